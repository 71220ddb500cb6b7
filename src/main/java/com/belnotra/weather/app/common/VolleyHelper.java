/*
 * The first getInstance call creates the one instance from the application context, so any
 * activity passed in is not kept alive by it. The image loader sends its requests through the same
 * queue that getRequestQueue returns.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue and image loader (with an in-memory bitmap cache). */
public class VolleyHelper {
    /**
     * LruCache counts entries here because sizeOf is not overridden, so the cache holds up to 20
     * bitmaps whatever their byte size.
     */
    private static final int IMAGE_CACHE_ENTRIES = 20;

    private static VolleyHelper mInstance;

    private final RequestQueue mRequestQueue;

    private final ImageLoader mImageLoader;

    private VolleyHelper(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_ENTRIES);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads calling at once cannot create two queues.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
