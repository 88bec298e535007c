/*
 * Wraps the SharedPreferences file named by PREF_NAME for login, token, language and flag values.
 * The constructor opens the file and one editor that every instance setter reuses, committing each
 * write synchronously. getPrefValue defaults to an empty string and getPrefBooleanValue to false.
 * The static helpers open the file themselves, so they need no instance.
 */
package com.elvobex.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvobex.models.Token.ResponseToken;

import java.util.Date;

public class Session {
    public static final String TOKEN = "token";
    public static final String SEARCHES = "searches";
    public static final String USERID = "userid";
    public static final String ISLOGIN = "isLogin";
    public static final String ISINTRO = "isIntro";
    public static final String BACKFIRSTTIME = "backFirstTime";
    public static final String IS_PHONE_NOTIFICATION = "is_phone_notification";
    public static final String ISTOKENEXPIRED = "isTokenExpired";
    public static final String MENUCLICK = "menuClick";
    private static final String PREF_NAME = "FFG";
    private final int PRIVATE_MODE = 0;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context mContext;

    public Session(Context context) {
        // With a null context, pref, editor and mContext all stay null, so later calls other than
        // checkSessionKeyExist throw NullPointerException.
        if (context != null) {
            this.mContext = context;
            pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = pref.edit();
        }
    }

    /**
     * The static helpers open the same FFG file with MODE_PRIVATE, so they share data with instances.
     */
    public static void setIsPhoneNotification(Context mContext, boolean isPhoneNotification) {
        mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_PHONE_NOTIFICATION, isPhoneNotification).apply();
    }

    public static boolean isPhoneNotification(Context mContext) {
        // Defaults to true until a value is stored.
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(IS_PHONE_NOTIFICATION, true);
    }

    public void setUser(ResponseToken user) {
        setPrefValue(TOKEN, user.getData().getAccessToken());
        String currentDate = ServerUtility.changeDateformat("dd-MM-yyyy", new Date());
        // The token is stored together with today's date, formatted by
        // ServerUtility.changeDateformat with the dd-MM-yyyy pattern.
        setPrefValue("tokenDate", currentDate);
    }

    public boolean isTokenExpired() {
        return getPrefBooleanValue(ISTOKENEXPIRED);
    }

    public boolean menuClick() {
        return getPrefBooleanValue(MENUCLICK);
    }

    public boolean backFirstTime() {
        return getPrefBooleanValue(BACKFIRSTTIME);
    }

    public String getLanguage() {
        return pref.getString("language", "1");
    }

    public void setLanguage(String val) {
        setPrefValue("language", val);
        ServerUtility.setLocale(mContext);
    }

    public void changeLanguage() {
        // Toggles between codes 1 and 3; any stored code other than 1, including 3, switches to 1.
        if (getLanguage().equals("1")) {
            setLanguage("3");
        } else {
            setLanguage("1");
        }
    }

    public String getToken() {
        // With no stored token this still returns the prefix alone, since getPrefValue yields an
        // empty string.
        return "Bearer " + getPrefValue(TOKEN);
    }

    public void logOut() {
        // TOKEN names the same key, so the stored token is read before clear() and written back
        // after it, together with the intro flag.
        String deviceToken = getPrefValue("token");
        editor.clear().commit();
        setPrefValue(TOKEN, deviceToken);
        setPrefValue(ISINTRO, true);
    }

    public boolean isLogin() {
        return getPrefBooleanValue(ISLOGIN);
    }

    public String getUserId() {
        return getPrefValue(USERID);
    }

    public String getPrefValue(String key) {
        // Reopens the file only if the constructor skipped it but a context exists.
        if (pref == null && mContext != null) {
            pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = pref.edit();
        }
        return pref.getString(key, "");
    }

    public void setPrefValue(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void setPrefValue(String key, Boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public boolean getPrefBooleanValue(String key) {
        return pref.getBoolean(key, false);
    }

    public boolean checkSessionKeyExist(String key) {
        if (pref != null) {
            return pref.contains(key);
        }
        return false;
    }
}
