/*
 * Loads a previously saved map snapshot as a Bitmap on a background thread. It reads a URI string
 * from the private "map" preferences under the key "map0", opens that URI through the content
 * resolver and decodes it. The Uri arguments given to execute are not read. On the main thread the
 * bitmap, or null when nothing was stored or loading failed, goes to the callback unless the task
 * was cancelled.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class SnapshotLoader extends AsyncTask<Uri, Void, Bitmap> {
    private static final String TAG = "SnapshotLoader";
    /**
     * A weak reference lets the context be collected while the task is pending, so doInBackground
     * must check it for null.
     */
    private final WeakReference<Context> contextRef;
    private final OnSnapshotLoaderCallback doneCallback;

    public SnapshotLoader(Context context, OnSnapshotLoaderCallback onDone)
    {
        contextRef = new WeakReference<>(context);
        doneCallback = onDone;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        Context context = contextRef.get();
        // The context may be gone by the time the task runs; nothing can be loaded then.
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("map",
                Context.MODE_PRIVATE);
        // An empty default stands for "no snapshot stored", which falls through to the null result
        // below.
        String store = sp.getString(getKey(), "");
        if (!TextUtils.isEmpty(store)) {
            Uri snapShotUri = Uri.parse(store);
            try {
                InputStream is = context.getContentResolver().openInputStream(snapShotUri);
                // decodeStream returns null for data it cannot decode, so the callback can receive
                // null even after a successful open.
                Bitmap bm = BitmapFactory.decodeStream(is);
                is.close();
                return bm;
            } catch (Exception e) {
                Log.e(TAG, "Load Bitmap failed ", e);
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap is still delivered; only cancellation suppresses the callback.
        if (doneCallback != null && !isCancelled())
            doneCallback.onSnapshotLoaded(bitmap);
    }

    /**
     * The key is fixed, so there is a single snapshot slot that each save overwrites.
     */
    private String getKey() {
        return "map" + "0";
    }

    public interface OnSnapshotLoaderCallback {
        void onSnapshotLoaded(@Nullable Bitmap bitmap);
    }
}
