/*
 * Holds a reply with success, the error strings and a single message text; unlike
 * ResponseNotifyMe, the extra string sits under the message key.
 */
package com.elvobex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseReOrder implements Serializable {

    private static final long serialVersionUID = 4617535222224861188L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    /**
     * Null when the reply carries no message.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
