/*
 * Holds one entry of the brand list: a manufacturer id, a display name and an image string.
 */
package com.elvobex.models.BrandList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrandList implements Serializable {

    private static final long serialVersionUID = -5552605600705261495L;
    /**
     * Declared as an Integer, so an absent id reads back as null, not zero.
     */
    @SerializedName("manufacturer_id")
    @Expose
    private Integer manufacturerId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
