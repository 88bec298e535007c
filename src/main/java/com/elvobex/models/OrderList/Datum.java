/*
 * Summarises one order in the order list: Gson fills the id, date added, status and total, all as
 * strings, and OrderResponse carries a list of them under data.
 */
package com.elvobex.models.OrderList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Datum implements Serializable {

    private static final long serialVersionUID = 7593361968804526622L;
    /**
     * Kept as a string, so comparing ids as numbers needs a parse first.
     */
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("total")
    @Expose
    private String total;

    public String getOrderId() {
        return orderId;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }
}
