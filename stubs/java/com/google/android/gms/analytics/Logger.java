/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics): the only served build, 8.4.0, fails
 * at run time beside play-services-basement 18 (GoogleAnalytics.getInstance throws NoSuchMethodError).
 * An analytics service, so a plain stand-in: the log level of the hits written to the log.
 */
package com.google.android.gms.analytics;

public final class Logger {

    private volatile int logLevel;

    Logger() {
    }

    /** 0 (verbose) writes every hit to the log; higher levels write none. */
    public void setLogLevel(int level) {
        logLevel = level;
    }

    boolean isVerbose() {
        return logLevel == 0;
    }
}
