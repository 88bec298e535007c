/*
 * Wraps the "addresses" array of a shipping address reply; getAddresses returns null, not an empty
 * list, when the key is absent.
 */
package com.elvobex.models.ShippingAddress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = 289335400369588085L;
    @SerializedName("addresses")
    @Expose
    private List<Address> addresses = null;

    public List<Address> getAddresses() {
        return addresses;
    }
}
