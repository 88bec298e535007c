/*
 * Holds the body of an order-detail reply that ResponseOrderHistory exposes through getData():
 * scalar order fields as strings, plus four lists of Product, Voucher, Total and History entries
 * from the same package. Gson fills every field from its @SerializedName key. No setter exists, so
 * after parsing the object changes only through the lists the getters return.
 */
package com.elvobex.models.OrderDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * order_status_id carries the status text shown to the user.
 */
public class Data implements Serializable {

    private static final long serialVersionUID = 607629860041861591L;
    @SerializedName("order_status_id")
    @Expose
    private String orderStatusId;
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;
    @SerializedName("shipping_address")
    @Expose
    private String shippingAddress;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * Each list getter returns this same list object rather than a copy, so a caller that adds or
     * removes entries changes the model itself.
     */
    @SerializedName("products")
    @Expose
    private List<Product> products = null;
    @SerializedName("vouchers")
    @Expose
    private List<Voucher> vouchers = null;
    @SerializedName("totals")
    @Expose
    private List<Total> totals = null;
    @SerializedName("histories")
    @Expose
    private List<History> histories = null;

    public String getOrderStatusId() {
        return orderStatusId;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public String getComment() {
        return comment;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<Total> getTotals() {
        return totals;
    }

    public List<History> getHistories() {
        return histories;
    }
}
