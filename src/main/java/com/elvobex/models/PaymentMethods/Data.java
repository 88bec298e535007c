/*
 * Holds the payment-methods payload wrapped by ResponsePaymentMethods: a single list of
 * PaymentMethod entries read from the payment_methods key, null when that key is missing.
 */
package com.elvobex.models.PaymentMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = 5796101603500802952L;
    @SerializedName("payment_methods")
    @Expose
    private List<PaymentMethod> paymentMethods = null;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
