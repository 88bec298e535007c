package com.elvobex.models.BrandDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of a brand page: a product-list item with its unformatted price as well.
 */
public class Product extends com.elvobex.models.Productist.Datum {

    private static final long serialVersionUID = 1342654780462744624L;
    @SerializedName("price")
    @Expose
    private String price;

    public String getPrice() {
        return price;
    }
}
