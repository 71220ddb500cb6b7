package com.belronor.wxworks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;

/**
 * Entry point of the WxWorks headline SDK. The service key it is initialized with is the base URL
 * of the headline service (ending in "/"); the fetchers read their data below it.
 */
public class WxWorks {

    private static final WxWorks INSTANCE = new WxWorks();

    static boolean loggingEnabled;

    private volatile HttpUrl serviceUrl;

    public interface InitializationListener {
        void onWxWorksInitializationSucceeded();

        void onWxWorksInitializationFailed(WxWorksInitializationException exception);
    }

    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static WxWorks getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main thread: success when the key is an http(s) URL, else failure. Each call
     * replaces the previous key.
     */
    public void initialize(Context context, String serviceKey, InitializationListener listener) {
        HttpUrl url = serviceKey == null ? null : HttpUrl.parse(serviceKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            serviceUrl = url;
            if (url == null) {
                listener.onWxWorksInitializationFailed(
                        new WxWorksInitializationException("The service key is not a service URL: " + serviceKey));
            } else {
                listener.onWxWorksInitializationSucceeded();
            }
        });
    }

    /** The address of a resource of the service, relative to the service key. */
    HttpUrl serviceUrl(String relative) throws WxWorksInitializationException {
        HttpUrl base = serviceUrl;
        if (base == null) {
            throw new WxWorksInitializationException("WxWorks is not initialized");
        }
        return base.resolve(relative);
    }
}
