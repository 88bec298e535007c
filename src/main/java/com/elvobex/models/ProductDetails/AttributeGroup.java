/*
 * Groups product attributes: Gson reads only the attribute array into a list of Attribute pairs,
 * and the group carries no name or id of its own.
 */
package com.elvobex.models.ProductDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttributeGroup implements Serializable {

    private static final long serialVersionUID = 5566878465917046989L;
    @SerializedName("attribute")
    @Expose
    private List<Attribute> attribute = null;

    public List<Attribute> getAttribute() {
        return attribute;
    }
}
