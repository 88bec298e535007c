/*
 * Holds the full product record of a product-details reply, which ResponseProductDetails wraps
 * under data. Gson fills each field from its key: texts and prices as strings, manufacturer id and
 * quantity as boxed integers, and nested lists of image references, Option choices, AttributeGroup
 * blocks and Related products. No setter exists, so the getters return what the reply held.
 */
package com.elvobex.models.ProductDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A product; special "BHD 0.000" means no offer, manufacturer_id 0 means no brand.
 */
public class Data implements Serializable {

    private static final long serialVersionUID = 1952808125614432371L;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    /**
     * Boxed Integer, so a missing key leaves null, and comparing it with an int literal unboxes it
     * and throws NullPointerException.
     */
    @SerializedName("manufacturer_id")
    @Expose
    private Integer manufacturerId;
    @SerializedName("manufacturer_image")
    @Expose
    private String manufacturerImage;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Null when the images key is missing; the main image has its own separate field.
     */
    @SerializedName("images")
    @Expose
    private List<String> images = null;
    /**
     * The price comes pre-formatted as text for display; special and special_formated are separate
     * keys read side by side.
     */
    @SerializedName("price_formated")
    @Expose
    private String priceFormated;
    @SerializedName("special")
    @Expose
    private String special;
    @SerializedName("special_formated")
    @Expose
    private String specialFormated;
    /**
     * Also boxed, so it is null when the key is missing.
     */
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    @SerializedName("share_link")
    @Expose
    private String shareLink;
    /**
     * Boxed Boolean, so it is null when absent, which is not the same as false.
     */
    @SerializedName("power_options")
    @Expose
    private Boolean powerOptions;
    @SerializedName("options")
    @Expose
    private List<Option> options = null;
    @SerializedName("attribute_groups")
    @Expose
    private List<AttributeGroup> attributeGroups = null;
    @SerializedName("related")
    @Expose
    private List<Related> related = null;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public String getManufacturerImage() {
        return manufacturerImage;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImages() {
        return images;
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

    public Integer getQuantity() {
        return quantity;
    }

    public String getShareLink() {
        return shareLink;
    }

    public Boolean getPowerOptions() {
        return powerOptions;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<AttributeGroup> getAttributeGroups() {
        return attributeGroups;
    }

    public List<Related> getRelated() {
        return related;
    }
}
