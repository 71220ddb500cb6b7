/*
 * Stand-in for the BlueConic Android SDK (a customer-data service that no registry here serves): hands
 * out the one client of the process. Events are only logged, and there are no plugins to destroy.
 */
package com.blueconic;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class BlueConicClientFactory {

    private static final BlueConicClient CLIENT = new BlueConicClient() {
        @Override
        public void createEvent(String eventType, Map<String, String> properties) {
            Log.d("BlueConic", "event " + eventType + " " + properties);
        }

        @Override
        public void destroyPlugins() {
        }
    };

    private BlueConicClientFactory() {
    }

    public static BlueConicClient getInstance(Context context) {
        return CLIENT;
    }
}
