/*
 * Stand-in for Google Mobile Ads (an ad service; no registry here serves the API the app uses): the state handed to the initialization listener.
 * No ad is ever fetched: every load answers "no fill" through the listener the app passes.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
