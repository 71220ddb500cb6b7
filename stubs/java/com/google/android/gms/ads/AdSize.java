/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): the size of a banner slot, in dp.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** A size that follows the ad's content; -1 stands for "as the content needs". */
    public static final AdSize FLUID = new AdSize(-1, -1);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner of the given width whose height follows the ad's content. */
    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, -1);
    }
}
