/*
 * Holds the cart contents as Gson reads them: product lines, gift vouchers, total rows, the
 * overall product count and the shipping flag. Each list stays null when its key is missing.
 */
package com.elvobex.models.CartView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The cart; has_shipping is 1 when the cart needs a delivery address.
 */
public class Data implements Serializable {

    private static final long serialVersionUID = 15259612369459465L;
    @SerializedName("products")
    @Expose
    private List<Product> products = null;
    @SerializedName("vouchers")
    @Expose
    private List<Voucher> vouchers = null;
    /**
     * Totals arrive as title and text pairs rather than numbers, in the order of the reply's
     * array.
     */
    @SerializedName("totals")
    @Expose
    private List<Total> totals = null;
    @SerializedName("total_product_count")
    @Expose
    private Integer totalProductCount;
    /**
     * An Integer, so check it for null before comparing it with 1 as an int.
     */
    @SerializedName("has_shipping")
    @Expose
    private Integer hasShipping;

    public List<Product> getProducts() {
        return products;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<Total> getTotals() {
        return totals;
    }

    public Integer getTotalProductCount() {
        return totalProductCount;
    }

    public Integer getHasShipping() {
        return hasShipping;
    }
}
