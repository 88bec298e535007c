/*
 * One zone entry that Gson reads from JSON, with id, country id, code, name and status all as
 * strings. Only zoneId and name have getters; the other three are filled but this class offers no
 * accessor for them.
 */
package com.elvobex.models.ZoneList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Zone implements Serializable {

    private static final long serialVersionUID = -9147931396547924833L;
    @SerializedName("zone_id")
    @Expose
    private String zoneId;
    @SerializedName("country_id")
    @Expose
    private String countryId;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("status")
    @Expose
    private String status;

    public String getZoneId() {
        return zoneId;
    }

    public String getName() {
        return name;
    }
}
