/*
 * Describes one related product listed in the product-details reply: its id, name, manufacturer,
 * thumbnail reference, and both formatted and special prices. Its fields and keys match
 * Productist.Datum, except that the picture sits under thumb instead of image.
 */
package com.elvobex.models.ProductDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Related implements Serializable {

    private static final long serialVersionUID = -710372102623901516L;
    /**
     * Boxed Integer id, null when missing, unlike the string ids of the order models.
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
    @SerializedName("thumb")
    @Expose
    private String thumb;
    @SerializedName("price_formated")
    @Expose
    private String priceFormated;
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

    public String getThumb() {
        return thumb;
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
