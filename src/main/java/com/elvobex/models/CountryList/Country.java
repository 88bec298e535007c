/*
 * Holds one country of the country list: an Integer id and a display name.
 */
package com.elvobex.models.CountryList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {

    private static final long serialVersionUID = 4974190449749012567L;
    /**
     * An Integer here, while AddressList keeps country_id as a String.
     */
    @SerializedName("country_id")
    @Expose
    private Integer countryId;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }
}
