/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): a full-screen ad. None is ever made, as no load succeeds.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** Tells the callback, on the main thread after the caller returns, that no ad came. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL)));
    }

    public abstract void show(Activity activity);
}
