/*
 * One brand hit in a search reply: Gson reads its manufacturer id as a boxed Integer, null if
 * absent, and its name as a string.
 */
package com.elvobex.models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Brand implements Serializable {

    private static final long serialVersionUID = -214865267904478471L;
    @SerializedName("manufacturer_id")
    @Expose
    private Integer manufacturerId;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public String getName() {
        return name;
    }
}
