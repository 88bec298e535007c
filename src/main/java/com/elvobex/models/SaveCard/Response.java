/*
 * Wraps the data array of a saved-card response as a list of SaveCard objects, which stays null
 * when the JSON has no data key.
 */
package com.elvobex.models.SaveCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Response implements Serializable {

    private static final long serialVersionUID = 5425821651980206974L;
    @SerializedName("data")
    @Expose
    private List<SaveCard> data = null;

    public List<SaveCard> getData() {
        return data;
    }

    public void setData(List<SaveCard> data) {
        this.data = data;
    }

}
