/*
 * Wraps the coupons array of the coupon-list reply; it is null, not an empty list, when that key
 * is missing.
 */
package com.elvobex.models.CouponList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = -7856113724353856457L;
    @SerializedName("coupons")
    @Expose
    private List<Coupon> coupons = null;

    public List<Coupon> getCoupons() {
        return coupons;
    }
}
