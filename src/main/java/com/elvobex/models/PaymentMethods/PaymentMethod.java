/*
 * Describes one selectable payment method entry: Gson reads its code, title, descriptive text,
 * icon reference and token from JSON, all as strings, and the getters return them unchanged.
 */
package com.elvobex.models.PaymentMethods;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

    private static final long serialVersionUID = 97557286670375429L;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Null when a method's JSON carries no token key.
     */
    @SerializedName("token")
    @Expose
    private String token;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getToken() {
        return token;
    }
}
