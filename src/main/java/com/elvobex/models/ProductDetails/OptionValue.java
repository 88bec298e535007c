/*
 * One selectable value of a product option: Gson reads its value id, display name and a formatted
 * price excluding tax, all as strings.
 */
package com.elvobex.models.ProductDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionValue implements Serializable {

    private static final long serialVersionUID = -2354613961127709584L;
    /**
     * Uses the same key and type as the value id in Options.Value, but the two classes are
     * separate and not interchangeable.
     */
    @SerializedName("product_option_value_id")
    @Expose
    private String productOptionValueId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price_excluding_tax_formated")
    @Expose
    private String priceExcludingTaxFormated;

    public String getProductOptionValueId() {
        return productOptionValueId;
    }

    public String getName() {
        return name;
    }

    public String getPriceExcludingTaxFormated() {
        return priceExcludingTaxFormated;
    }
}
