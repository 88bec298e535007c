/*
 * Groups Filter choices under a group id and name; setFilter replaces the whole list, so the group
 * can hold a list other than the one Gson parsed.
 */
package com.elvobex.models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FilterGroup implements Serializable {

    private static final long serialVersionUID = -7940445046161272062L;
    @SerializedName("filter_group_id")
    @Expose
    private String filterGroupId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("filter")
    @Expose
    private List<Filter> filter = null;

    public String getFilterGroupId() {
        return filterGroupId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this group.
     */
    public List<Filter> getFilter() {
        return filter;
    }

    public void setFilter(List<Filter> filter) {
        this.filter = filter;
    }
}
