/*
 * Holds one option value read from JSON by Gson. The two fields get values only from
 * deserialization, because the class has no setters.
 */
package com.elvobex.models.Options;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value implements Serializable {

    private static final long serialVersionUID = 2602364843598924227L;
    /**
     * Stays null when the response omits this key.
     */
    @SerializedName("product_option_value_id")
    @Expose
    private String productOptionValueId;
    @SerializedName("name")
    @Expose
    private String name;

    public String getProductOptionValueId() {
        return productOptionValueId;
    }

    public String getName() {
        return name;
    }
}
