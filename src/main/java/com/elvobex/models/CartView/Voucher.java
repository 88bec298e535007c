/*
 * Holds a gift voucher line of the cart: its key, manufacturer, thumbnail and amount, all Strings
 * filled by Gson.
 */
package com.elvobex.models.CartView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A gift voucher in the cart; key identifies it for removal.
 */
public class Voucher implements Serializable {

    private static final long serialVersionUID = -4680705486910691472L;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("manufacturer")
    @Expose
    private String manufacturer;
    @SerializedName("thumb")
    @Expose
    private String thumb;
    /**
     * Kept as text, so any sum over the vouchers has to parse each amount first.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getKey() {
        return key;
    }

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
