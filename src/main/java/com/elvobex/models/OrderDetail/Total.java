/*
 * One labelled amount in an order detail, pairing a title with its value; unlike the
 * order-confirmation Total, the amount sits under the value key, not text.
 */
package com.elvobex.models.OrderDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Total implements Serializable {

    private static final long serialVersionUID = 7819871145986918337L;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("value")
    @Expose
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
