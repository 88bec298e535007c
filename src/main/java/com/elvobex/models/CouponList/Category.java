/*
 * Holds one category a coupon applies to; only its name is kept.
 */
package com.elvobex.models.CouponList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

    private static final long serialVersionUID = 6566939515799478439L;
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
