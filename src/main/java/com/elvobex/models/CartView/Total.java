/*
 * Holds one row of the cart totals: a title and its amount text, both Strings taken as the reply
 * formats them.
 */
package com.elvobex.models.CartView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Total implements Serializable {

    private static final long serialVersionUID = 7948004936834343572L;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
