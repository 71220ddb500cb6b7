package com.belronor.wxworks;

/** A point in time of WxWorks data. */
public class WxTime {

    private final long millis;

    private WxTime(long millis) {
        this.millis = millis;
    }

    public static WxTime now() {
        return new WxTime(System.currentTimeMillis());
    }
}
