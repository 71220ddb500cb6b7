/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): the options of a native ad load.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;

    public static final class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
