package com.belronor.wxworks;

/** A headline that links to a web page (feed type "URLHeadline"). */
public interface WxWebContentHeadline extends WxHeadline {

    String getWebContentUrl();
}
