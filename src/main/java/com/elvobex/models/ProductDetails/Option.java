/*
 * Describes one configurable option of a product in the details reply: its id, name, a level
 * number and the list of OptionValue choices, all filled by Gson.
 */
package com.elvobex.models.ProductDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Option implements Serializable {

    private static final long serialVersionUID = -8158658015081928327L;
    @SerializedName("product_option_id")
    @Expose
    private Integer productOptionId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Level is a boxed Integer, null when the key is absent.
     */
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("option_value")
    @Expose
    private List<OptionValue> optionValue = null;

    public Integer getProductOptionId() {
        return productOptionId;
    }

    public String getName() {
        return name;
    }

    public Integer getLevel() {
        return level;
    }

    public List<OptionValue> getOptionValue() {
        return optionValue;
    }
}
