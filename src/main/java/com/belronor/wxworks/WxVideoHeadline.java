package com.belronor.wxworks;

/** A headline that plays a video (feed type "MRSSHeadline"). */
public interface WxVideoHeadline extends WxHeadline {

    String getVideoContentUrl();
}
