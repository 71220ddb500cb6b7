/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): a native ad; only its image type is used.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads.nativead;

import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
