/*
 * Reads just the success flag and the error list, so Gson can parse any reply in that shape and
 * skips every other key it contains.
 */
package com.elvobex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope with only success and error.
 */
public class ResponseError implements Serializable {

    private static final long serialVersionUID = -3274724864943045951L;
    /**
     * Null if the key is missing.
     */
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
