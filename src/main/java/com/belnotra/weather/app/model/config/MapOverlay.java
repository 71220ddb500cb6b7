/*
 * Wraps a single overlay string as a Parcelable: writeToParcel writes that string and the Parcel
 * constructor reads it back, and MapMenu carries a list of these.
 */
package com.belnotra.weather.app.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class MapOverlay implements Parcelable {
    private String mOverlay;

    public String getmOverlay() {
        return mOverlay;
    }

    public void setmOverlay(String mOverlay) {
        this.mOverlay = mOverlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOverlay);
    }

    public MapOverlay() {
    }

    /**
     * Package-private, so code outside this package rebuilds instances through CREATOR.
     */
    MapOverlay(Parcel in) {
        this.mOverlay = in.readString();
    }

    public static final Parcelable.Creator<MapOverlay> CREATOR = new Parcelable.Creator<MapOverlay>() {
        @Override
        public MapOverlay createFromParcel(Parcel source) {
            return new MapOverlay(source);
        }

        @Override
        public MapOverlay[] newArray(int size) {
            return new MapOverlay[size];
        }
    };
}
