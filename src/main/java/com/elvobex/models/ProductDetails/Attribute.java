/*
 * A single name and text pair describing one product attribute; AttributeGroup collects these
 * under its attribute key in the product-details reply.
 */
package com.elvobex.models.ProductDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attribute implements Serializable {

    private static final long serialVersionUID = 6294430891911723478L;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("text")
    @Expose
    private String text;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
