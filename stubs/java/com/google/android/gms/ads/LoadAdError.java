/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): the error a failed load hands on.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    public static final String NO_FILL = "No fill.";

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
