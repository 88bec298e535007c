/*
 * Envelope for a product-list reply: besides success and error, it carries a list of Datum
 * products under data and a Filters object, whose nested FiltersData lists the FilterGroup
 * entries.
 */
package com.elvobex.models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseProductList implements Serializable {

    private static final long serialVersionUID = -2057755387918446849L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    /**
     * Groups are reached through two levels, getFilters().getData().getFilterGroups(), and each
     * step may return null.
     */
    @SerializedName("filters")
    @Expose
    private Filters filters;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<Datum> getData() {
        return data;
    }

    public Filters getFilters() {
        return filters;
    }
}
