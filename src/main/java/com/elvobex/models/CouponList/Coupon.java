/*
 * Holds one coupon offer: its code, type, discount, end date and the categories it covers.
 */
package com.elvobex.models.CouponList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * type "P" means discount is a percentage.
 */
public class Coupon implements Serializable {

    private static final long serialVersionUID = -1307787752499899351L;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * A String, so a percentage or an amount has to be parsed before it is used in a calculation.
     */
    @SerializedName("discount")
    @Expose
    private String discount;
    /**
     * The raw date text from the reply; it is not parsed here.
     */
    @SerializedName("date_end")
    @Expose
    private String dateEnd;
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
