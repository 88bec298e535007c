/*
 * Holds the country-list reply: a success flag, the error messages, and data read directly as an
 * array of Country. data is null when the key is missing.
 */
package com.elvobex.models.CountryList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseCountryList implements Serializable {

    private static final long serialVersionUID = -2849899137549992277L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    @SerializedName("data")
    @Expose
    private List<Country> data = null;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<Country> getData() {
        return data;
    }
}
