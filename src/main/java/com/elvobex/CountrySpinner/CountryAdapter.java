package com.elvobex.CountrySpinner;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner rows showing Country.toString(); filled with addAll once countries.dat is read.
 */
public class CountryAdapter extends ArrayAdapter<Country> {
    public CountryAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
