/*
 * Carries the order-confirmation payload that ResponseOrderConfirm wraps under its data key: the
 * order id, the payment method and a list of Total rows, all filled by Gson and read back through
 * getters.
 */
package com.elvobex.models.OrderConfirm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = 6118310118432664072L;
    @SerializedName("order_id")
    @Expose
    private String orderId;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    /**
     * Null, not empty, when the JSON has no totals key.
     */
    @SerializedName("totals")
    @Expose
    private List<Total> totals = null;

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public List<Total> getTotals() {
        return totals;
    }
}
