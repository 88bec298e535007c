/*
 * Serializable type with no fields beyond its fixed serialization version.
 */
package com.elvobex.models.ForgotPassword;

import java.io.Serializable;

public class Data implements Serializable {

    private final static long serialVersionUID = -7126516132283975779L;

}
