package com.elvobex.CountrySpinner;

/**
 * Notifies the parent view when the phone number is changed.
 */
public interface OnPhoneChangedListener {
    void onPhoneChanged(String phoneNumber);
}
