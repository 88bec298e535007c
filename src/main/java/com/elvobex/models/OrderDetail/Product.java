/*
 * Represents one line item inside an order detail: Gson fills the product name, manufacturer,
 * image reference, quantity, price and the list of chosen Option pairs.
 */
package com.elvobex.models.OrderDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    private static final long serialVersionUID = 1557210896616526488L;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Quantity and price are kept as strings, so code doing arithmetic on them must parse them
     * first and handle text that is not a number.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("option")
    @Expose
    private List<Option> option = null;

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getImage() {
        return image;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public List<Option> getOption() {
        return option;
    }
}
