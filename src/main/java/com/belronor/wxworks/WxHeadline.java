package com.belronor.wxworks;

import android.os.Parcelable;

import org.joda.time.DateTime;

/**
 * One headline of the WxWorks feed. A lower priority number means a more important headline.
 * Times are null when the feed does not give them.
 */
public interface WxHeadline extends Comparable<WxHeadline>, Parcelable {

    String getUniqueId();

    String getTitle();

    String getDescription();

    /** An image URL for video headlines, an icon code (such as "headlinenews") for web headlines. */
    String getThumbnailUrl();

    int getPriority();

    DateTime getStartTime();

    DateTime getExpirationTime();

    DateTime getBindToDateStart();

    DateTime getBindToDateEnd();

    DateTime getBindToDateEndTimeStart();

    DateTime getBindToDateEndTimeEnd();
}
