/*
 * Works out an upper-case ISO region code for the device by trying, in turn, the SIM's line
 * number, the network country and the locale country. Telephony data is used only when
 * READ_PHONE_STATE is granted; otherwise the locale decides alone.
 */
package com.elvobex.CountrySpinner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneUtils {
    public static String getCountryRegionFromPhone(Context context) {
        TelephonyManager tm = null;

        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        String countryRegion = null;

        if (tm != null) {
            String phone = tm.getLine1Number();
            if (!TextUtils.isEmpty(phone)) {
                // A number made only of zeros, such as "0000", is skipped because it carries no
                // region.
                if (!phone.matches("^0*$")) {
                    countryRegion = PhoneUtils.parseNumber(phone);
                }
            }
        }

        if (countryRegion == null) {
            if (tm != null) {
                // Also reached when a number was present but parsing gave no region.
                countryRegion = tm.getNetworkCountryIso();
            }
            if (TextUtils.isEmpty(countryRegion)) {
                countryRegion = context.getResources().getConfiguration().locale.getCountry();
            }
        }

        return countryRegion != null ? countryRegion.toUpperCase() : null;
    }

    private static String parseNumber(String rawNumber) {
        if (rawNumber == null) {
            return null;
        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber = null;

        try {
            // With no default region, the library parses only numbers written with a leading "+"
            // country code. A local "5551234" therefore throws and yields null.
            phoneNumber = phoneUtil.parse(rawNumber, null);
        } catch (NumberParseException e) {
            return null;
        }

        String regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);

        return regionCode;
    }
}
