/*
 * Response of an update-cart call that carries only a success Integer and a list of error strings,
 * with no data payload. Gson fills both from their JSON keys; the with methods set a field and
 * return this for chained building.
 */
package com.elvobex.models.UpdateCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseUpdateCart implements Serializable {

    private static final long serialVersionUID = -1696305388459843018L;
    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Null when the JSON has no error key.
     */
    @SerializedName("error")
    @Expose
    private List<String> error = null;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public ResponseUpdateCart withSuccess(Integer success) {
        this.success = success;
        return this;
    }

    public List<String> getError() {
        return error;
    }

    public void setError(List<String> error) {
        this.error = error;
    }

    public ResponseUpdateCart withError(List<String> error) {
        this.error = error;
        return this;
    }

}
