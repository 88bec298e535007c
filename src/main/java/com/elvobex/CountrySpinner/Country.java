package com.elvobex.CountrySpinner;

import android.content.Context;

/**
 * One line of assets/countries.dat: name,iso,calling code,priority. Priority 0 marks the main
 * country of a calling code; for +1, Canada is 1, Dominican Republic 2 and Puerto Rico 3.
 */
public class Country {
    private final String name;
    private final String iso;
    private final int countryCode;
    private final int priority;
    private final int num;

    public Country(Context context, String line, int num) {
        String[] parts = line.split(",");
        this.name = parts[0];
        this.iso = parts[1];
        this.countryCode = Integer.parseInt(parts[2]);
        this.priority = Integer.parseInt(parts[3]);
        this.num = num;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeStr() {
        return "+" + countryCode;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The line index in countries.dat, which is also the spinner position.
     */
    public int getNum() {
        return num;
    }

    @Override
    public String toString() {
        return name + " (" + iso + ") " + getCountryCodeStr();
    }
}
