/*
 * One name and value pair describing a chosen option on an ordered product, listed under Product's
 * option key; both arrive as plain strings.
 */
package com.elvobex.models.OrderDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Option implements Serializable {

    private static final long serialVersionUID = 189278366003208216L;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
