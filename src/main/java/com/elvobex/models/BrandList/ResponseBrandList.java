/*
 * Holds the brand-list reply. Unlike the replies that use a Data wrapper, its data key is itself
 * the array of BrandList entries.
 */
package com.elvobex.models.BrandList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseBrandList implements Serializable {

    private static final long serialVersionUID = -8936825452982514962L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    /**
     * Null, not an empty list, when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<BrandList> data = null;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<BrandList> getData() {
        return data;
    }
}
