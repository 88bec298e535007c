/*
 * Fixed user-facing texts for contact and transaction results, kept as public static non-final
 * strings.
 */
package com.elvobex.utility;

public class Messages {
    public static String ContactUsSuccess = "Information submitted successfully";
    public static String TransctionSuccess = "Your transaction has been successfully completed";
    public static String TransctionFailed = "Something went wrong, Please try again after some time.";
}
