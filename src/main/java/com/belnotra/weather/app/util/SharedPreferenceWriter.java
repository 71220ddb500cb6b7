/*
 * A lazily created singleton that writes strings into the app's default shared preferences. That
 * file is separate from the named file that SharedPrefUtils uses, so values written here are not
 * read there.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Writes values into the app's default shared preferences. */
public class SharedPreferenceWriter {
    private static SharedPreferenceWriter mInstance;

    private final SharedPreferences sharedPreferences;

    private SharedPreferenceWriter(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized SharedPreferenceWriter getInstance(Context context) {
        if (mInstance == null) {
            // Only the application context is kept, and the context passed on the first call fixes
            // the instance for the whole process.
            mInstance = new SharedPreferenceWriter(context.getApplicationContext());
        }
        return mInstance;
    }

    public void writeStringValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
