/*
 * Static table, filled once when the class loads, from the 13 upper-case Canadian province and
 * territory codes to their display names.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

public class ProvinceChoiceMappingConstant {

    private static final HashMap<String, String> hashMapOfProvinceName = new HashMap<String, String>();

    static {
        hashMapOfProvinceName.put("AB","Alberta");
        hashMapOfProvinceName.put("BC","British Columbia");
        hashMapOfProvinceName.put("MB","Manitoba");
        hashMapOfProvinceName.put("NB","New Brunswick");
        hashMapOfProvinceName.put("NL","Newfoundland and Labrador");
        hashMapOfProvinceName.put("NT","Northwest Territories");
        hashMapOfProvinceName.put("NS","Nova Scotia");
        hashMapOfProvinceName.put("NU","Nunavut");
        hashMapOfProvinceName.put("ON","Ontario");
        hashMapOfProvinceName.put("PE","Prince Edward Island");
        hashMapOfProvinceName.put("QC","Quebec");
        hashMapOfProvinceName.put("SK","Saskatchewan");
        hashMapOfProvinceName.put("YT","Yukon");
    }

    /**
     * Gets the full province name for an abbreviation
     *
     * @param key abbreviated name
     * @return the full province name, or null if unknown
     */
    public static String getProvinceName(String key) {
        // Lookup is exact and case-sensitive, so "on" gives null; every code getNormalizedProvince
        // returns is a key here, so chaining the two turns "p.e.i." into "Prince Edward Island".
        return hashMapOfProvinceName.get(key);
    }
}
