/*
 * Holds one cart line as Gson parses it: the line key, product id, name, manufacturer, thumbnail,
 * quantity, price and chosen options. Quantity and price stay as the Strings that were sent, so
 * any arithmetic on them needs parsing first.
 */
package com.elvobex.models.CartView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One cart line; key identifies the line for update and remove.
 */
public class Product implements Serializable {

    private static final long serialVersionUID = -5369015766393170589L;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("thumb")
    @Expose
    private String thumb;
    /**
     * A String, so a quantity change has to parse it first, and parsing fails on a non-numeric
     * value.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * The list of Option name and value pairs; null when the line has no option key.
     */
    @SerializedName("option")
    @Expose
    private List<Option> option = null;

    public String getKey() {
        return key;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getThumb() {
        return thumb;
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
