package com.belnotra.weather.app.util;

import android.os.Looper;
import android.text.TextUtils;

import com.belronor.mapsdk.log.MLogOut;

/*
 * log level and message on each level
 * usage: DLog.v.tagMsg(this, "msg1", "msg2");
 *      will log msg if level high enough
 * notes:    first argument is a tag string or an object with a name unique to
 *      each class, to identify the message in trace
 */
public enum DLog {
    /**
     * The levels from v to a use the same numbers as the android.util.Log priorities VERBOSE (2)
     * through ASSERT (7). none(1) sits below them.
     */
    none(1),
    v(2),
    d(3),
    i(4),
    w(5),
    e(6),
    a(7);

    public static final String TAG_PREFIX = "TWCdemo_";
    public static final String PROPERTY_TAG = "TWCDLog";
    public static final int PROPERTY_LEVEL = 3;
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    /**
     * NOLOGGING (8) is above every enum level. While minLevel keeps this default, tagMsg logs
     * nothing.
     */
    public static final int NOLOGGING = 8;

    // the minimum level to be logged
    public static int minLevel = NOLOGGING;
    private final MLogOut mOut = new MLogOut();
    private  final  int mLevel;

    DLog(int level) {
        mLevel = level;
    }

    //*********************************************** Variable Arguments

    /*
     * Logs the tag and the concatenation of all given arguments,
     * if this level is at least minLevel.
     */
    public void tagMsg(Object tagObj, Object... args) {
        // The arguments are joined only after the level check, so a disabled level builds no
        // string.
        if (mLevel >= DLog.minLevel) {
            final String s = TextUtils.join("", args);
            println(tagStr(tagObj), s);
        }
    }

    /**
     * resolve a given object to a string for tagging a log message
     * prints the object's simple class name and identity hash at the beginning of the tag string
     * followed by '#', thread ID, to be able to consolidate logs by threads.
     */
    public static String tagStr(Object obj) {
        // A String is used as the tag unchanged. Any other object gives "SimpleName@hexhash". A
        // null obj throws NullPointerException from getClass.
        String s = (obj instanceof String) ? obj.toString()
                : obj.getClass().getSimpleName()
                        + "@"
                        + Integer.toHexString(System.identityHashCode(obj));
        // The thread suffix is "#Tmain" on the UI thread and otherwise "#T" plus the thread id,
        // e.g. "#T42".
        return (Looper.getMainLooper().getThread() == Thread.currentThread()) ? s
                + "#Tmain" : s + "#T" + Thread.currentThread().getId();
    }

    /**
     * actual handling of the message, adds TAG_PREFIX to the tag,
     * or moves the tag into the message if the tag would be too long.
     */
    protected void println(String tag, String msg) {
        try { // try with original tag first, if too long for log print,
            // add prefix to message
            if (TAG_PREFIX.length() + tag.length() > mOut.outPrn.maxTagLen()) {
                mOut.outPrn.println(mLevel, TAG_PREFIX, tag + ": " + msg);
            } else {
                mOut.outPrn.println(mLevel, TAG_PREFIX + tag, msg);
            }
        } catch (IllegalArgumentException e) { // tag too long,
            // continue anyway, remove tag, and show exception message
            mOut.outPrn.println(mLevel, TAG_PREFIX,
                    e.getMessage());
        }
    }

}
