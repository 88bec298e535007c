/*
 * Static helpers for checkout flags kept in the CHECKOUT_PREF file: a booking message, a payment
 * status, a refresh flag and a voucher refresh flag. Every method first calls getSharedPreferences
 * to cache the file in a static field. Reads then default to an empty string or false, and writes
 * use apply, which saves in the background.
 */
package com.elvobex.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionCheckout {
    private static final String BOOK_MESSAGE = "booking_extraMessage";
    private static final String BOOK_PAYMENT = "booking_paymentStatus";
    private static final String REFRESH_VOUCHER = "booking_shouldRefreshVoucher";
    private static final String BOOK_REFRESH = "booking_shouldRefresh";
    /**
     * Cached on the first call with a non-null context and reused after that; while it is still
     * null, the following access throws NullPointerException.
     */
    private static SharedPreferences sharedPref;

    private static void getSharedPreferences(Context context) {
        if (sharedPref == null && context != null) {
            sharedPref = context.getSharedPreferences("CHECKOUT_PREF", Context.MODE_PRIVATE);
        }
    }

    public static void setBookingExtraMessageShared(Context context, String extraMessage) {
        getSharedPreferences(context);
        sharedPref.edit().putString(BOOK_MESSAGE, extraMessage).apply();
    }

    public static String getBookingExtraMessageShared(Context context) {
        getSharedPreferences(context);
        return sharedPref.getString(BOOK_MESSAGE, "");
    }

    public static void setBookingPaymentStatusShared(Context context, Boolean paymentStatus) {
        getSharedPreferences(context);
        // A null Boolean is unboxed by putBoolean and throws NullPointerException.
        sharedPref.edit().putBoolean(BOOK_PAYMENT, paymentStatus).apply();
    }

    public static Boolean getBookingPaymentStatusShared(Context context) {
        getSharedPreferences(context);
        // The primitive result is boxed, so this never returns null.
        return sharedPref.getBoolean(BOOK_PAYMENT, false);
    }

    public static void setBookingShouldRefreshShared(Context context, Boolean shouldRefresh) {
        getSharedPreferences(context);
        sharedPref.edit().putBoolean(BOOK_REFRESH, shouldRefresh).apply();
    }

    public static Boolean getRefreshVoucher(Context context) {
        getSharedPreferences(context);
        return sharedPref.getBoolean(REFRESH_VOUCHER, false);
    }

    public static void setRefreshVoucher(Context context, Boolean shouldRefresh) {
        getSharedPreferences(context);
        sharedPref.edit().putBoolean(REFRESH_VOUCHER, shouldRefresh).apply();
    }


    public static Boolean getBookingShouldRefreshShared(Context context) {
        getSharedPreferences(context);
        return sharedPref.getBoolean(BOOK_REFRESH, false);
    }
}
