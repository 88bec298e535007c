/*
 * Data payload of a remove-from-cart response, as ResponseRemoveFromCart holds it: Gson fills a
 * total string, a product count and a total price from the matching JSON keys. Setters assign a
 * field; the with methods assign it and return this for chaining.
 */
package com.elvobex.models.RemoveFromCart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoveFromCartData implements Serializable {

    private static final long serialVersionUID = 1485153913982422689L;
    /**
     * total and totalPrice are both kept as unparsed strings; this class does not relate them.
     */
    @SerializedName("total")
    @Expose
    private String total;
    /**
     * Boxed Integer, null when the key is absent, so unboxing it to int then throws
     * NullPointerException.
     */
    @SerializedName("total_product_count")
    @Expose
    private Integer totalProductCount;
    @SerializedName("total_price")
    @Expose
    private String totalPrice;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public RemoveFromCartData withTotal(String total) {
        this.total = total;
        return this;
    }

    public Integer getTotalProductCount() {
        return totalProductCount;
    }

    public void setTotalProductCount(Integer totalProductCount) {
        this.totalProductCount = totalProductCount;
    }

    public RemoveFromCartData withTotalProductCount(Integer totalProductCount) {
        this.totalProductCount = totalProductCount;
        return this;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public RemoveFromCartData withTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
        return this;
    }

}
