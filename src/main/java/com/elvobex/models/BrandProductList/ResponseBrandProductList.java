/*
 * Holds the brand product-list reply. Its data key is read directly as an array of Datum, each of
 * which is a product-list item.
 */
package com.elvobex.models.BrandProductList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseBrandProductList implements Serializable {

    private static final long serialVersionUID = 8863184139825852385L;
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
    private List<Datum> data = null;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<Datum> getData() {
        return data;
    }
}
