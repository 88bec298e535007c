/*
 * Summarises one product in a product-list reply: Gson fills the id, name, manufacturer, image
 * reference and three price strings. ResponseProductList holds these in the list under its data
 * key, next to the filter groups.
 */
package com.elvobex.models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * special is the formatted special price; "BHD 0.000" means no offer.
 */
public class Datum implements Serializable {

    private static final long serialVersionUID = -6679403058123226872L;
    /**
     * Boxed Integer, null if the key is absent.
     */
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("price_formated")
    @Expose
    private String priceFormated;
    /**
     * Kept as text, so any check for an offer is a string comparison and depends on the exact
     * format the server sends.
     */
    @SerializedName("special")
    @Expose
    private String special;
    @SerializedName("special_formated")
    @Expose
    private String specialFormated;

    public Integer getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getImage() {
        return image;
    }

    public String getPriceFormated() {
        return priceFormated;
    }

    public String getSpecial() {
        return special;
    }

    public String getSpecialFormated() {
        return specialFormated;
    }
}
