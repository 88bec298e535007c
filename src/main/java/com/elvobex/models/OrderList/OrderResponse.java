/*
 * Envelope for the order-list reply; here the data key holds a JSON array, which Gson parses into
 * a list of Datum summaries next to success and error.
 */
package com.elvobex.models.OrderList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderResponse implements Serializable {

    private static final long serialVersionUID = 8317670386903620958L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    /**
     * Null when data is absent; an empty array gives an empty list instead.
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
