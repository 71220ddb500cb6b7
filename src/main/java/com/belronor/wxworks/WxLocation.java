package com.belronor.wxworks;

/** The location WxWorks data belongs to. Headlines have none. */
public class WxLocation {
}
