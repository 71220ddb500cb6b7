package com.belnotra.weather.app.common;

import okhttp3.OkHttpClient;

/** The shared OkHttp client; callers derive per-call settings from it with newBuilder(). */
public class OkHttpClientManager {
    private static OkHttpClient mClient;

    private OkHttpClientManager() {
    }

    public static synchronized OkHttpClient getInstance() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        return mClient;
    }
}
