/*
 * Holds the brand page payload: name, description, a main image string, further image strings and
 * the brand's products. Each Product extends Productist.Datum with a price string, so it can be
 * passed wherever a Datum is expected.
 */
package com.elvobex.models.BrandDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = -5390116966785337669L;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * images and products keep their null initial values when their keys are absent, so check them
     * for null before iterating.
     */
    @SerializedName("images")
    @Expose
    private List<String> images = null;
    @SerializedName("products")
    @Expose
    private List<Product> products = null;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImages() {
        return images;
    }

    public List<Product> getProducts() {
        return products;
    }
}
