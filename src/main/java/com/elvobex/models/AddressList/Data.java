/*
 * Wraps the address_list array of the get-address reply; getAddressList returns null, not an empty
 * list, when that key is missing.
 */
package com.elvobex.models.AddressList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = -8161358557080479285L;
    @SerializedName("address_list")
    @Expose
    private List<AddressList> addressList = null;

    public List<AddressList> getAddressList() {
        return addressList;
    }
}
