/*
 * One product hit in a search reply, holding only its boxed Integer id and its name; fuller
 * product fields live in other models.
 */
package com.elvobex.models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    private static final long serialVersionUID = -2770534068033010887L;
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }
}
