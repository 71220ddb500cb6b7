package com.belronor.wxworks;

/** Language of WxWorks data. */
public enum WxLanguage {
    UNDEFINED
}
