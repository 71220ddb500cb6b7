/*
 * Wraps one private preferences file. Each write goes through apply(), which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * Reads and writes the app's settings (map type, units, pre-roll count, location dialogue count)
 * and the values the home-screen widget shows.
 */
public class SharedPrefUtils {
    private static final String PREF_FILE = "weather_app_settings";

    private static final String KEY_LOCATION_DIALOGUE = "locationDialogueFlag";

    private final SharedPreferences sharedPreferences;

    public SharedPrefUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as an empty string, never null.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Both coordinates are saved in one edit, as decimal strings under "latitude" and "longitude".
     * Readers must parse them back into doubles.
     */
    public void saveLocation(Location location) {
        sharedPreferences.edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .apply();
    }

    /**
     * Stored under KEY_LOCATION_DIALOGUE through putInt, so it is applied the same way as the
     * other values.
     */
    public void setShouldShowLocationDialogue(int count) {
        putInt(KEY_LOCATION_DIALOGUE, count);
    }
}
