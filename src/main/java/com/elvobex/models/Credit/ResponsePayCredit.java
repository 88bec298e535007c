/*
 * Holds the card-payment reply: a success flag, the error messages and the gateway_response text.
 */
package com.elvobex.models.Credit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * gateway_response is the card issuer's page (HTML), empty when none is needed.
 */
public class ResponsePayCredit implements Serializable {

    private static final long serialVersionUID = 2449662166609225022L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    /**
     * Null when the key is absent, which is a different case from empty, so a check needs to cover
     * both before the text is used.
     */
    @SerializedName("gateway_response")
    @Expose
    private String gatewayResponse;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public String getGatewayResponse() {
        return gatewayResponse;
    }
}
