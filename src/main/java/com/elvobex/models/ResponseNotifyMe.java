/*
 * Holds a reply with the success flag, the error list and one extra text_success string, which is
 * null whenever that key is omitted.
 */
package com.elvobex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseNotifyMe implements Serializable {

    private static final long serialVersionUID = 6934772971147739440L;
    /**
     * Boxed, so an absent key yields null.
     */
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    @SerializedName("text_success")
    @Expose
    private String textSuccess;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public String getTextSuccess() {
        return textSuccess;
    }
}
