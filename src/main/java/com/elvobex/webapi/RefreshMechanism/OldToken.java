package com.elvobex.webapi.RefreshMechanism;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the token refresh call: the access token the server refused.
 */
public class OldToken {
    @SerializedName("old_token")
    @Expose
    private final String oldToken;

    public OldToken(String oldToken) {
        this.oldToken = oldToken;
    }
}
