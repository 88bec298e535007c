/*
 * Holds the access_token string from a token reply's data object; it is null when the reply has no
 * such key.
 */
package com.elvobex.models.Token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    private static final long serialVersionUID = -6185195948481397191L;
    @SerializedName("access_token")
    @Expose
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
