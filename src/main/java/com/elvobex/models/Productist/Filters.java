/*
 * Wraps the filter payload of a product-list reply: one FiltersData object under data, which in
 * turn holds the filter groups.
 */
package com.elvobex.models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Filters implements Serializable {

    private static final long serialVersionUID = 1316171490240634628L;
    @SerializedName("data")
    @Expose
    private FiltersData data;

    public FiltersData getData() {
        return data;
    }
}
