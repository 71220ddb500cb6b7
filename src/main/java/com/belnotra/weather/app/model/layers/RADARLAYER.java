/*
 * Pairs a title with its Map settings, filled by Gson from the title and map keys and passed
 * between components as a Parcelable.
 */
package com.belnotra.weather.app.model.layers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RADARLAYER implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("map")
    @Expose
    private Map map;

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     * The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     * The map
     */
    public Map getMap() {
        return map;
    }

    /**
     *
     * @param map
     * The map
     */
    public void setMap(Map map) {
        this.map = map;
    }

    protected RADARLAYER(Parcel in) {
        title = in.readString();
        // Rebuilds the nested Map through its CREATOR using Map's class loader; this must follow
        // the title read because writeToParcel writes title first.
        map = in.readParcelable(Map.class.getClassLoader());
    }

    public RADARLAYER() {
    }

    public static final Creator<RADARLAYER> CREATOR = new Creator<RADARLAYER>() {
        @Override
        public RADARLAYER createFromParcel(Parcel in) {
            return new RADARLAYER(in);
        }

        @Override
        public RADARLAYER[] newArray(int size) {
            return new RADARLAYER[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeParcelable records Map's class name before its fields so readParcelable can find
        // its CREATOR, and a null map is written as null.
        dest.writeParcelable(map, flags);
    }

    public int describeContents() {
        return 0;
    }

}
