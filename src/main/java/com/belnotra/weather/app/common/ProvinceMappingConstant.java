/*
 * Static table, filled once when the class loads, that folds the many ways a Canadian province or
 * territory may be written into one of 13 upper-case codes. Lookup is a plain HashMap get, so the
 * caller must lowercase and trim the text first; "Ontario" or " on" returns null.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

/**
 * Maps province names and abbreviations to the normalized province abbreviation
 */

public class ProvinceMappingConstant {

    /**
     * Several keys lead to one code, including older abbreviations such as "pq" for QC, "nf" for
     * NL and "yk" for YT.
     */
    private static final HashMap<String, String> hashMapOfNormalizedProvince = new HashMap<String, String>();

    static {
        // keys are lowercase
        hashMapOfNormalizedProvince.put("ab", "AB");
        hashMapOfNormalizedProvince.put("alberta", "AB");

        hashMapOfNormalizedProvince.put("bc", "BC");
        // Dots are part of the key, so "b.c." matches but "b.c" does not.
        hashMapOfNormalizedProvince.put("b.c.", "BC");
        hashMapOfNormalizedProvince.put("british columbia", "BC");

        hashMapOfNormalizedProvince.put("mb", "MB");
        hashMapOfNormalizedProvince.put("manitoba", "MB");

        hashMapOfNormalizedProvince.put("nb", "NB");
        hashMapOfNormalizedProvince.put("new brunswick", "NB");

        hashMapOfNormalizedProvince.put("nf", "NL");
        hashMapOfNormalizedProvince.put("nl", "NL");
        hashMapOfNormalizedProvince.put("newfoundland", "NL");
        hashMapOfNormalizedProvince.put("newfoundland and labrador", "NL");

        hashMapOfNormalizedProvince.put("nt", "NT");
        hashMapOfNormalizedProvince.put("northwest territories", "NT");

        hashMapOfNormalizedProvince.put("ns", "NS");
        hashMapOfNormalizedProvince.put("nova scotia", "NS");

        hashMapOfNormalizedProvince.put("nu", "NU");
        hashMapOfNormalizedProvince.put("nunavut", "NU");

        hashMapOfNormalizedProvince.put("on", "ON");
        hashMapOfNormalizedProvince.put("ontario", "ON");

        hashMapOfNormalizedProvince.put("pe", "PE");
        hashMapOfNormalizedProvince.put("pei", "PE");
        // Likewise "p.e.i." matches, while "p.e.i" without the last dot gives null.
        hashMapOfNormalizedProvince.put("p.e.i.", "PE");
        hashMapOfNormalizedProvince.put("prince edward island", "PE");

        hashMapOfNormalizedProvince.put("pq", "QC");
        hashMapOfNormalizedProvince.put("qc", "QC");
        hashMapOfNormalizedProvince.put("quebec", "QC");

        hashMapOfNormalizedProvince.put("sk", "SK");
        hashMapOfNormalizedProvince.put("saskatchewan", "SK");

        hashMapOfNormalizedProvince.put("yk", "YT");
        hashMapOfNormalizedProvince.put("yt", "YT");
        hashMapOfNormalizedProvince.put("yukon", "YT");
        hashMapOfNormalizedProvince.put("yukon territory", "YT");
    }

    /**
     * Gets the normalized province abbreviation given a key
     *
     * @param key the province name or abbreviation, in lowercase
     * @return the normalized province abbreviation, or null if unknown
     */
    public static String getNormalizedProvince(final String key) {
        // Example: "Prince Edward Island" lowercased is "prince edward island", which returns
        // "PE"; a null key also returns null.
        return hashMapOfNormalizedProvince.get(key);
    }
}
