/*
 * Holds a search reply's results: a brand count with its list of Brand entries and a product count
 * with its list of Product entries, all parsed by Gson.
 */
package com.elvobex.models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = 6011765791962262012L;
    /**
     * The counts are separate keys, so nothing here forces them to equal the list sizes.
     */
    @SerializedName("brand_count")
    @Expose
    private Integer brandCount;
    @SerializedName("brands")
    @Expose
    private List<Brand> brands = null;
    @SerializedName("product_count")
    @Expose
    private Integer productCount;
    @SerializedName("products")
    @Expose
    private List<Product> products = null;

    public Integer getBrandCount() {
        return brandCount;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public List<Product> getProducts() {
        return products;
    }
}
