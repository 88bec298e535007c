/*
 * Holds the home-page payload: the maintenance flag, the banners and the top-level categories. The
 * two lists are null when their keys are absent.
 */
package com.elvobex.models.HomePageData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * maintenance_mode is "1" while the shop is under maintenance.
 */
public class Data implements Serializable {

    private static final long serialVersionUID = -1631606018594278000L;
    /**
     * A String, so the maintenance check is an equals against "1" and not an integer comparison.
     */
    @SerializedName("maintenance_mode")
    @Expose
    private String maintenanceMode;
    @SerializedName("banners")
    @Expose
    private List<Banner> banners = null;
    @SerializedName("categories")
    @Expose
    private List<CategoryHome> categories = null;

    public String getMaintenanceMode() {
        return maintenanceMode;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<CategoryHome> getCategories() {
        return categories;
    }
}
