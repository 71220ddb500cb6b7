/*
 * Gson model for the optional Parameters block of a feed item: six date and date-time bindings
 * kept as unparsed strings, plus nested player parameters. It is parcelled as part of its parent
 * item, with writeToParcel and the Parcel constructor sharing one field order, and the player
 * parameters are written with writeValue rather than as a direct Parcelable. Equality and hashing
 * cover all seven fields through the null-tolerant Objects helpers.
 */
package com.belnotra.weather.app.model.wxheadline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class HeadLineFeedItemParameters implements Parcelable {

    /**
     * Date bindings arrive as raw JSON strings; nothing here parses or validates their format, and
     * any of them may be null.
     */
    @SerializedName("BindToDate")
    @Expose
    private String bindToDate;
    @SerializedName("BindToDateStart")
    @Expose
    private String bindToDateStart;
    @SerializedName("BindToDateEnd")
    @Expose
    private String bindToDateEnd;
    @SerializedName("BindToDateAndTime")
    @Expose
    private String bindToDateAndTime;
    @SerializedName("BindToDateAndTimeStart")
    @Expose
    private String bindToDateAndTimeStart;
    @SerializedName("BindToDateAndTimeEnd")
    @Expose
    private String bindToDateAndTimeEnd;

    /**
     * Nested object; null when the JSON has no PlayerParameters entry.
     */
    @SerializedName("PlayerParameters")
    @Expose
    private HeadLineFeedItemPlayerParameters playerParameters;

    /**
     * No-arg constructor used by Gson before it sets fields by reflection; it leaves every field
     * null.
     */
    public HeadLineFeedItemParameters() {
    }

    public String getBindToDate() {
        return bindToDate;
    }

    public String getBindToDateStart() {
        return bindToDateStart;
    }

    public String getBindToDateEnd() {
        return bindToDateEnd;
    }

    public String getBindToDateAndTime() {
        return bindToDateAndTime;
    }

    public String getBindToDateAndTimeStart() {
        return bindToDateAndTimeStart;
    }

    public String getBindToDateAndTimeEnd() {
        return bindToDateAndTimeEnd;
    }

    public HeadLineFeedItemPlayerParameters getPlayerParameters() {
        return playerParameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeadLineFeedItemParameters)) return false;
        HeadLineFeedItemParameters that = (HeadLineFeedItemParameters) o;
        if (!Objects.equals(bindToDate, that.bindToDate)) return false;
        if (!Objects.equals(bindToDateStart, that.bindToDateStart)) return false;
        if (!Objects.equals(bindToDateEnd, that.bindToDateEnd)) return false;
        if (!Objects.equals(bindToDateAndTime, that.bindToDateAndTime)) return false;
        if (!Objects.equals(bindToDateAndTimeStart, that.bindToDateAndTimeStart))
            return false;
        if (!Objects.equals(bindToDateAndTimeEnd, that.bindToDateAndTimeEnd)) return false;
        if (!Objects.equals(playerParameters, that.playerParameters)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(bindToDate, bindToDateStart, bindToDateEnd, bindToDateAndTime,
                bindToDateAndTimeStart, bindToDateAndTimeEnd, playerParameters);
    }

    @Override
    public String toString() {
        return "HeadlineFeedItemParameters{" +
                "bindToDate=" + bindToDate +
                ", bindToDateStart=" + bindToDateStart +
                ", bindToDateEnd=" + bindToDateEnd +
                ", bindToDateAndTime=" + bindToDateAndTime +
                ", bindToDateAndTimeStart=" + bindToDateAndTimeStart +
                ", bindToDateAndTimeEnd=" + bindToDateAndTimeEnd +
                ", playerParameters=" + playerParameters +
                '}';
    }

    /**
     * Reads the six strings in the order writeToParcel writes them, then the player parameters;
     * reordering either side would misalign every later field.
     */
    protected HeadLineFeedItemParameters(Parcel in) {
        bindToDate = in.readString();
        bindToDateStart = in.readString();
        bindToDateEnd = in.readString();
        bindToDateAndTime = in.readString();
        bindToDateAndTimeStart = in.readString();
        bindToDateAndTimeEnd = in.readString();
        // readValue returns Object, hence the cast; the class loader lets the parcel locate the
        // Parcelable's CREATOR, and a null written by writeValue reads back as null.
        playerParameters = (HeadLineFeedItemPlayerParameters) in.readValue(HeadLineFeedItemPlayerParameters.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bindToDate);
        dest.writeString(bindToDateStart);
        dest.writeString(bindToDateEnd);
        dest.writeString(bindToDateAndTime);
        dest.writeString(bindToDateAndTimeStart);
        dest.writeString(bindToDateAndTimeEnd);
        // writeValue tags the value's type before its data, so a null and a Parcelable can both be
        // stored here and are recognised by readValue in the constructor.
        dest.writeValue(playerParameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static creator Android uses when the parent item's readParcelable reaches this nested
     * object.
     */
    public static final Creator<HeadLineFeedItemParameters> CREATOR = new Creator<HeadLineFeedItemParameters>() {
        @Override
        public HeadLineFeedItemParameters createFromParcel(Parcel in) {
            return new HeadLineFeedItemParameters(in);
        }

        @Override
        public HeadLineFeedItemParameters[] newArray(int size) {
            return new HeadLineFeedItemParameters[size];
        }
    };
}
