/*
 * Top-level response of a remove-from-cart call: Gson reads success as an Integer, error as a
 * string list and data as a RemoveFromCartData. Each field has a getter, a setter and a chaining
 * with method that returns this.
 */
package com.elvobex.models.RemoveFromCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseRemoveFromCart implements Serializable {

    private static final long serialVersionUID = -8952355432009713076L;
    /**
     * success is boxed; comparing it with an int literal unboxes it and throws
     * NullPointerException when the JSON lacked the key.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    /**
     * Null when the JSON has no data key.
     */
    @SerializedName("data")
    @Expose
    private RemoveFromCartData data;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public ResponseRemoveFromCart withSuccess(Integer success) {
        this.success = success;
        return this;
    }

    public List<String> getError() {
        return error;
    }

    public void setError(List<String> error) {
        this.error = error;
    }

    public ResponseRemoveFromCart withError(List<String> error) {
        this.error = error;
        return this;
    }

    public RemoveFromCartData getData() {
        return data;
    }

    public void setData(RemoveFromCartData data) {
        this.data = data;
    }

    public ResponseRemoveFromCart withData(RemoveFromCartData data) {
        this.data = data;
        return this;
    }

}
