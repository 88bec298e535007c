/*
 * Holds the user name returned on login: first and last name Strings, each null when the reply
 * leaves it out.
 */
package com.elvobex.models.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    private static final long serialVersionUID = -1945340307518283091L;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }
}
