/*
 * Holds one saved address as Gson parses it from an address-list entry: its id and title, a mobile
 * number with a country code, the street parts from flat to area, and country and zone ids. Every
 * value is a String except the default marker, which is an Integer. The getters return the fields
 * unchanged, and nothing is checked or formatted here.
 */
package com.elvobex.models.AddressList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved address; default is 1 for the default address.
 */
public class AddressList implements Serializable {

    private static final long serialVersionUID = 4113218418046243738L;
    @SerializedName("address_id")
    @Expose
    private String addressId;
    @SerializedName("address_title")
    @Expose
    private String addressTitle;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("country_code")
    @Expose
    private String country_code;
    @SerializedName("flat")
    @Expose
    private String flat;
    @SerializedName("road")
    @Expose
    private String road;
    @SerializedName("building")
    @Expose
    private String building;
    @SerializedName("block")
    @Expose
    private String block;
    @SerializedName("landmark")
    @Expose
    private String landmark;
    @SerializedName("area")
    @Expose
    private String area;
    /**
     * country_id and zone_id are Strings here, while Country.countryId is an Integer, so matching
     * an address to the country list needs a conversion.
     */
    @SerializedName("country_id")
    @Expose
    private String country_id;
    @SerializedName("zone_id")
    @Expose
    private String zone_id;
    /**
     * The field is named _default because default is a Java keyword; SerializedName maps it back
     * to the JSON key.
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

    public String getMobile() {
        return mobile;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getFlat() {
        return flat;
    }

    public String getRoad() {
        return road;
    }

    public String getBuilding() {
        return building;
    }

    public String getBlock() {
        return block;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getArea() {
        return area;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getZone_id() {
        return zone_id;
    }

    /**
     * Returns null when the key is absent; comparing that result with an int unboxes it and throws
     * NullPointerException.
     */
    public Integer getDefault() {
        return _default;
    }
}
