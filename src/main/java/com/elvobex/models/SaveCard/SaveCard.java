/*
 * Declares a Serializable type with no fields beyond its serialVersionUID.
 */
package com.elvobex.models.SaveCard;

import java.io.Serializable;

public class SaveCard implements Serializable {

    private static final long serialVersionUID = 7992127855725306284L;

}
