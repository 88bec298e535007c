/*
 * Holds the account profile as Gson parses it: first and last name, email, telephone and a country
 * code, each a String passed through unchanged by its getter.
 */
package com.elvobex.models.GetAccountInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountData implements Serializable {

    private static final long serialVersionUID = -3944071486520617287L;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    /**
     * The Java name keeps the JSON key's underscore, so the getter is getCountry_code.
     */
    @SerializedName("country_code")
    @Expose
    private String country_code;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getCountry_code() {
        return country_code;
    }
}
