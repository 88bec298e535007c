/*
 * Reply listing the wishlist; unlike the other envelopes, "data" is a JSON array parsed straight
 * into WishListData items, with success and error as elsewhere.
 */
package com.elvobex.models.WishList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseGetWishList implements Serializable {

    private static final long serialVersionUID = 8192320997420988967L;
    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("error")
    @Expose
    private List<String> error = null;
    /**
     * Null, not empty, when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<WishListData> data = null;

    public Integer getSuccess() {
        return success;
    }

    public List<String> getError() {
        return error;
    }

    public List<WishListData> getData() {
        return data;
    }
}
