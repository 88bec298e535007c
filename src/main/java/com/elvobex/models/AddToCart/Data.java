package com.elvobex.models.AddToCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Cart state after the add; total_product_count feeds the cart badge.
 */
public class Data implements Serializable {

    private static final long serialVersionUID = -4444337044186010448L;
    @SerializedName("total_product_count")
    @Expose
    private Integer totalProductCount;

    public Integer getTotalProductCount() {
        return totalProductCount;
    }
}
