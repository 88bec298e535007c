/*
 * Holds one entry of an order's history list, from which Gson reads only the comment text; a
 * missing key leaves it null.
 */
package com.elvobex.models.OrderDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class History implements Serializable {

    private static final long serialVersionUID = -920146357216914668L;
    @SerializedName("comment")
    @Expose
    private String comment;

    public String getComment() {
        return comment;
    }
}
