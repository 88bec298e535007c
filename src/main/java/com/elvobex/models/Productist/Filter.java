/*
 * Holds one filter choice from a product-list reply and, unlike most models here, is mutable:
 * setSelected lets code record a choice on the same object.
 */
package com.elvobex.models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * selected is the screen's choice; the server may leave it out.
 */
public class Filter implements Serializable {

    private static final long serialVersionUID = -3775914896671733648L;
    @SerializedName("filter_id")
    @Expose
    private String filterId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Primitive boolean, so a missing key leaves false rather than null.
     */
    @SerializedName("selected")
    @Expose
    private boolean selected;

    public String getFilterId() {
        return filterId;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
