/*
 * Holds the list of FilterGroup entries read from filter_groups; the list is null when that key is
 * missing from the reply.
 */
package com.elvobex.models.Productist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FiltersData implements Serializable {

    private static final long serialVersionUID = -1778174712495755828L;
    @SerializedName("filter_groups")
    @Expose
    private List<FilterGroup> filterGroups = null;

    public List<FilterGroup> getFilterGroups() {
        return filterGroups;
    }
}
