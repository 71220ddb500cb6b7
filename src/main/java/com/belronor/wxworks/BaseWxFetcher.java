package com.belronor.wxworks;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches data of type T and hands each result to its listeners on the main thread. Auto-fetch
 * fetches at once and then every AUTO_FETCH_INTERVAL_MS until it is stopped.
 */
public abstract class BaseWxFetcher<T extends BaseData> {

    static final long AUTO_FETCH_INTERVAL_MS = 60_000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<WxFetcher.Listener<T>> listeners = new CopyOnWriteArrayList<>();
    private boolean autoFetching;

    private final Runnable autoFetch = new Runnable() {
        @Override
        public void run() {
            fetch();
            mainHandler.postDelayed(this, AUTO_FETCH_INTERVAL_MS);
        }
    };

    /** Starts one fetch; its result is given to deliver(), from any thread. */
    protected abstract void fetch();

    public void addFetchListener(WxFetcher.Listener<T> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startAutoFetch() {
        if (!autoFetching) {
            autoFetching = true;
            mainHandler.post(autoFetch);
        }
    }

    public void stopAutoFetch() {
        autoFetching = false;
        mainHandler.removeCallbacks(autoFetch);
    }

    protected void deliver(T data, Throwable error) {
        mainHandler.post(() -> {
            for (WxFetcher.Listener<T> listener : listeners) {
                listener.onFetchCompleted(this, data, error);
            }
        });
    }
}
