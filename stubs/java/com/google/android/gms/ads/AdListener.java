/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): the listener of a banner or native ad load.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
