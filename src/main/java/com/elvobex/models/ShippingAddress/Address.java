/*
 * Holds one saved shipping address from the server's JSON: its identifiers, title, the parts of
 * the street address and a default marker. The class has getters and no setters, so Gson sets the
 * fields by reflection.
 */
package com.elvobex.models.ShippingAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {

    private static final long serialVersionUID = 1016315642038691388L;
    @SerializedName("address_id")
    @Expose
    private String addressId;
    @SerializedName("address_title")
    @Expose
    private String addressTitle;
    @SerializedName("flat")
    @Expose
    private String flat;
    @SerializedName("building")
    @Expose
    private String building;
    @SerializedName("road")
    @Expose
    private String road;
    @SerializedName("block")
    @Expose
    private String block;
    @SerializedName("zone")
    @Expose
    private String zone;
    @SerializedName("country")
    @Expose
    private String country;
    /**
     * The JSON key is "default", which is a Java keyword, so the field takes another name and the
     * annotation maps it; a missing key leaves it null.
     */
    @SerializedName("default")
    @Expose
    private Integer _default;

    public String getAddressId() {
        return addressId;
    }

    public String getAddressTitle() {
        return addressTitle;
    }

    public String getFlat() {
        return flat;
    }

    public String getBuilding() {
        return building;
    }

    public String getRoad() {
        return road;
    }

    public String getBlock() {
        return block;
    }

    public String getZone() {
        return zone;
    }

    public String getCountry() {
        return country;
    }

    public Integer getDefault() {
        return _default;
    }
}
