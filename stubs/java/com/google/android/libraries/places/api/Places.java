/*
 * Stand-in for the Google Places SDK entry point (com.google.android.libraries.places.api.Places, 2.x/3.x API).
 * The served Places 6.x has another API, so this small replacement answers from the places listed in
 * stubs/resources/standin/places/places.tsv instead of Google's servers. Only the members the app calls.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /** The key is kept only to mark the SDK as initialized: the local place list needs none. */
    public static void initialize(Context context, String key) {
        apiKey = key == null ? "" : key;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
