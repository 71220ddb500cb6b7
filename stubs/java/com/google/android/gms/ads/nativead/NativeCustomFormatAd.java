/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): a native custom-format ad. None is ever made, as no load succeeds.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {

    NativeAd.Image getImage(String assetName);

    CharSequence getText(String assetName);

    void performClick(String assetName);

    void recordImpression();

    interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
    }

    interface OnCustomClickListener {
    }
}
