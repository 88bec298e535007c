/*
 * Response body for an account info call: Gson maps the success, error and data JSON keys onto an
 * Integer flag, a list of error strings and an AccountData payload. The with methods assign a
 * field and return this, so a response can be set up in one chained expression.
 */
package com.elvobex.models.GetAccountInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseGetAccountInfo implements Serializable {

    private static final long serialVersionUID = 2558394591868172055L;
    @SerializedName("success")
    @Expose
    private Integer success;
    /**
     * Stays null, not empty, when the JSON has no error key.
     */
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    @SerializedName("data")
    @Expose
    private AccountData data;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public ResponseGetAccountInfo withSuccess(Integer success) {
        this.success = success;
        return this;
    }

    public List<String> getError() {
        return error;
    }

    public void setError(List<String> error) {
        this.error = error;
    }

    public AccountData getData() {
        return data;
    }

    public void setData(AccountData data) {
        this.data = data;
    }

    public ResponseGetAccountInfo withData(AccountData data) {
        this.data = data;
        return this;
    }

}
