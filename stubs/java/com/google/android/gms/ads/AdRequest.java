/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): an ad request. It carries nothing, since no ad is fetched.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final class Builder {
        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
