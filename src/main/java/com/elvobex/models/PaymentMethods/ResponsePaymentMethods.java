/*
 * Envelope for the payment-methods reply: Gson fills the success flag, any error strings and a
 * Data object whose one list holds the PaymentMethod entries.
 */
package com.elvobex.models.PaymentMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponsePaymentMethods implements Serializable {

    private static final long serialVersionUID = 1311451881167367379L;
    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Null rather than empty when no error key is sent.
     */
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public Data getData() {
        return data;
    }
}
