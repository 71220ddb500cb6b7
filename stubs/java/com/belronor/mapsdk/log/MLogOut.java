// Stand-in for the map renderer SDK (not served by any registry): log output to android.util.Log.
package com.belronor.mapsdk.log;

import android.util.Log;

public class MLogOut {
    public final Printer outPrn = new Printer();

    public static class Printer {
        private static final int MAX_TAG_LEN = 23;

        public int maxTagLen() {
            return MAX_TAG_LEN;
        }

        /**
         * Throws IllegalArgumentException for a tag longer than maxTagLen().
         */
        public void println(int priority, String tag, String msg) {
            if (tag.length() > MAX_TAG_LEN) {
                throw new IllegalArgumentException("Log tag too long: " + tag);
            }
            Log.println(priority, tag, msg);
        }
    }
}
