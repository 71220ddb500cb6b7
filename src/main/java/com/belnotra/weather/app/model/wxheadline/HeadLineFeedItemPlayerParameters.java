/*
 * Gson model for the PlayerParameters block, holding two ad tag strings, one for phones and one
 * for tablets, bound to AdTagPhone and AdTagTablet. It is parcelled inside
 * HeadLineFeedItemParameters, and its constructor reads the two strings in the order writeToParcel
 * writes them.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class HeadLineFeedItemPlayerParameters implements Parcelable {

    @SerializedName("AdTagPhone")
    @Expose
    private String adTagPhone;
    @SerializedName("AdTagTablet")
    @Expose
    private String adTagTablet;

    /**
     * Used by Gson, which leaves a tag null when its JSON key is absent.
     */
    public HeadLineFeedItemPlayerParameters() {
    }

    public String getAdTagPhone() {
        return adTagPhone;
    }

    public String getAdTagTablet() {
        return adTagTablet;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeadLineFeedItemPlayerParameters)) return false;
        HeadLineFeedItemPlayerParameters that = (HeadLineFeedItemPlayerParameters) o;

        if (!Objects.equals(adTagPhone, that.adTagPhone)) return false;
        if (!Objects.equals(adTagTablet, that.adTagTablet)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(adTagPhone, adTagTablet);
    }

    @Override
    public String toString() {
        return "HeadlineFeedItemPlayerParameters{" +
                ", adTagPhone='" + adTagPhone + '\'' +
                ", adTagTablet='" + adTagTablet + '\'' +
                '}';
    }

    /**
     * Phone tag first, then tablet, matching writeToParcel; swapping either side would exchange
     * the two values on read.
     */
    protected HeadLineFeedItemPlayerParameters(Parcel in) {
        adTagPhone = in.readString();
        adTagTablet = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adTagPhone);
        dest.writeString(adTagTablet);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the enclosing parameters' readValue rebuild this object from its parcel.
     */
    public static final Creator<HeadLineFeedItemPlayerParameters> CREATOR = new Creator<HeadLineFeedItemPlayerParameters>() {
        @Override
        public HeadLineFeedItemPlayerParameters createFromParcel(Parcel in) {
            return new HeadLineFeedItemPlayerParameters(in);
        }

        @Override
        public HeadLineFeedItemPlayerParameters[] newArray(int size) {
            return new HeadLineFeedItemPlayerParameters[size];
        }
    };
}
