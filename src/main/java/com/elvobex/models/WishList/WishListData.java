/*
 * One wishlist product as the server sends it. Every field is a String, so prices arrive as the
 * server formats them, and nothing here parses them into numbers.
 */
package com.elvobex.models.WishList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WishListData implements Serializable {

    private static final long serialVersionUID = -2023393163681099325L;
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
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Stays null when the reply omits the key, while price may still be set.
     */
    @SerializedName("special")
    @Expose
    private String special;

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

    public String getPrice() {
        return price;
    }

    public String getSpecial() {
        return special;
    }
}
