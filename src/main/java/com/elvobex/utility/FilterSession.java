/*
 * Process-wide holder for sort and filter choices: getFilterSession creates one instance lazily,
 * without synchronization, and returns it on later calls. The fields are public and changed
 * directly.
 */
package com.elvobex.utility;

import java.util.ArrayList;

public class FilterSession {

    static FilterSession filterSession;
    public String selectedSortBy = "";
    public String selectedSortOrder = "";
    public int selectedSortByIndex = -1;
    public boolean isDataChanged = false;
    public ArrayList<String> selectedFilters = new ArrayList<>();

    public FilterSession() {
    }

    public static FilterSession getFilterSession() {
        if (filterSession == null) {
            filterSession = new FilterSession();
        }

        return filterSession;
    }

    public void resetFilter() {
        selectedSortBy = "";
        selectedSortOrder = "";
        selectedSortByIndex = -1;
        isDataChanged = false;
        // A new list rather than clear(), so a reference taken earlier keeps its old contents.
        selectedFilters = new ArrayList<>();
    }

}
