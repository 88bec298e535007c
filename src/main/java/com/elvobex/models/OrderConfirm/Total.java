/*
 * One labelled line of an order-confirmation summary, pairing a title with display text, both kept
 * as the strings the JSON gives.
 */
package com.elvobex.models.OrderConfirm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Total implements Serializable {

    private static final long serialVersionUID = 4715213073820248042L;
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
