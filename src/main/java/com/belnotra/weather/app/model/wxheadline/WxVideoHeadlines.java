/*
 * Video headline: the base headline fields plus a phone ad tag and a video content URL. Its parcel
 * layout is the parameters, then the base fields from writeHeadlineFields, then its two own
 * strings, and the Parcel constructor reads them back in that same order.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;

import org.joda.time.DateTime;

public class WxVideoHeadlines extends WxBaseHeadLine implements WxVideoHeadline {

    private String adTagPhone;
    private String videoContentUrl;

    public WxVideoHeadlines(HeadLineFeedItemParameters parameters) {
        super(parameters);
    }

    public String getAdTagPhone() {
        return adTagPhone;
    }

    public void setAdTagPhone(String adTagPhone) {
        this.adTagPhone = adTagPhone;
    }

    @Override
    public String getVideoContentUrl() {
        return videoContentUrl;
    }

    public void setVideoContentUrl(String videoContentUrl) {
        this.videoContentUrl = videoContentUrl;
    }

    /**
     * Delegates to the base ordering, with no extra video criteria.
     */
    @Override
    public int compareTo(WxHeadline o) {
        return super.compareTo(o);
    }

    public WxVideoHeadlines(Parcel in) {
        // The parameters must be read first, because writeToParcel writes them first and the super
        // call has to open the constructor.
        super(in.readParcelable(HeadLineFeedItemParameters.class.getClassLoader()));
        this.uniqueId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.thumbnailURL = in.readString();
        this.priority = in.readInt();
        this.expirationTime = (DateTime) in.readSerializable();
        this.bindEndDate = (DateTime) in.readSerializable();
        this.bindEndDateTime = (DateTime) in.readSerializable();
        this.bindStartDateTime = (DateTime) in.readSerializable();
        this.bindStartDate = (DateTime) in.readSerializable();
        // Own fields come last, after the ten base fields, matching the two writes at the end of
        // writeToParcel.
        this.adTagPhone  = in.readString();
        this.videoContentUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeHeadlineFields(dest);
        dest.writeString(adTagPhone);
        dest.writeString(videoContentUrl);
    }

    /**
     * Android finds this creator by reflection to rebuild video headlines from parcels.
     */
    public static final Parcelable.Creator<WxVideoHeadlines> CREATOR = new Parcelable.Creator<WxVideoHeadlines>() {
        public WxVideoHeadlines createFromParcel(Parcel in) { return new WxVideoHeadlines(in); }

        public WxVideoHeadlines[] newArray(int size) { return new WxVideoHeadlines[size]; }
    };
}
