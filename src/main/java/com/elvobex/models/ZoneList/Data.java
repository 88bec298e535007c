/*
 * Wraps the "zone" array of a zone list reply into Zone items; getZone returns null when that key
 * is missing.
 */
package com.elvobex.models.ZoneList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

    private static final long serialVersionUID = 828233704549672006L;
    @SerializedName("zone")
    @Expose
    private List<Zone> zone = null;

    public List<Zone> getZone() {
        return zone;
    }
}
