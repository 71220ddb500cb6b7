package com.belronor.wxworks;

/** Unit of measurement of WxWorks data. */
public enum WxUnit {
    Undefined
}
