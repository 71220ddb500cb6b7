/*
 * Web-content headline: the base headline fields plus one web content URL. It is parcelled as the
 * parameters, then the base fields from writeHeadlineFields, then that URL, and its Parcel
 * constructor reads them in the same sequence.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import org.joda.time.DateTime;

public class WxWebContentHeadlines extends WxBaseHeadLine implements WxWebContentHeadline {

    private String webContentUrl;

    public WxWebContentHeadlines(HeadLineFeedItemParameters parameters) {
        super(parameters);
    }

    @Override
    public String getWebContentUrl() {
        return webContentUrl;
    }

    public void setWebContentUrl(String webContentUrl) {
        this.webContentUrl = webContentUrl;
    }

    @Override
    public int compareTo(WxHeadline o) {
        // Uses the base ordering unchanged, so web and video headlines sort together by the same
        // rules.
        return super.compareTo(o);
    }

    public WxWebContentHeadlines(Parcel in) {
        // Reading the parameters inside the super call matches super.writeToParcel writing them
        // first.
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
        // Read last, after the ten base fields, because writeToParcel appends it after
        // writeHeadlineFields.
        this.webContentUrl  = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeHeadlineFields(dest);
        dest.writeString(webContentUrl);
    }

    /**
     * Static creator the platform uses to rebuild web-content headlines, and arrays of them, from
     * parcels.
     */
    public static final Parcelable.Creator<WxWebContentHeadlines> CREATOR = new Parcelable.Creator<WxWebContentHeadlines>() {
        public WxWebContentHeadlines createFromParcel(Parcel in) { return new WxWebContentHeadlines(in); }

        public WxWebContentHeadlines[] newArray(int size) { return new WxWebContentHeadlines[size]; }
    };
}
