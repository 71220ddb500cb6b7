/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): an Ad Manager request. It carries nothing, since no ad is fetched.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {

    public static final class Builder {
        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
