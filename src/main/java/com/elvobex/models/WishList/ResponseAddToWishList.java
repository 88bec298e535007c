/*
 * Reply to adding a wishlist item: only the success Integer and the server's error strings, with
 * no data payload; absent keys leave the fields null.
 */
package com.elvobex.models.WishList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseAddToWishList implements Serializable {

    private static final long serialVersionUID = -1368017100170237191L;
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
