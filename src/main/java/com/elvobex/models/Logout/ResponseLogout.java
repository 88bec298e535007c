/*
 * Holds the logout reply: a success flag and the error messages, with no payload, so success is
 * the only outcome to check.
 */
package com.elvobex.models.Logout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseLogout implements Serializable {

    private static final long serialVersionUID = 9003784738338893160L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }
}
