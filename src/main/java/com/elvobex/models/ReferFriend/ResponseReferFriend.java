/*
 * Holds a reply that carries only the numeric success flag and a list of error strings; Gson
 * ignores any other keys in the JSON because no field maps them.
 */
package com.elvobex.models.ReferFriend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseReferFriend implements Serializable {

    private static final long serialVersionUID = -3675117373300351876L;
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
