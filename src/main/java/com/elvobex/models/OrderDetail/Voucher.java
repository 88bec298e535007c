/*
 * Holds one voucher entry of an order detail: the manufacturer, a thumbnail reference and the
 * amount, each read by Gson as a string.
 */
package com.elvobex.models.OrderDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Voucher implements Serializable {

    private static final long serialVersionUID = -4737623203606008553L;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("thumb")
    @Expose
    private String thumb;
    /**
     * The amount is text, not a number, so sums over vouchers need parsing.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getManufacturer() {
        return manufacturer;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAmount() {
        return amount;
    }
}
