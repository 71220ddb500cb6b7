/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): the listener of MobileAds.initialize.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
