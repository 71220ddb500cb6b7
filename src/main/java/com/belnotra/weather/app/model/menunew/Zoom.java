/*
 * Holds three nullable zoom values, mapped from the JSON keys zoom_x, zoom_y and zoom_level by the
 * Gson annotations, and lets them be passed in an Android Parcel. The Parcel constructor and
 * writeToParcel must stay in step. Each field is written and read in the same order (zoomX, zoomY,
 * zoomLevel), as a flag byte of 0 for null or 1 for present, followed by the value only when it is
 * present. CREATOR is the entry point the platform uses to rebuild instances from that stream.
 */
package com.belnotra.weather.app.model.menunew;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Zoom implements Parcelable{

    @SerializedName("zoom_x")
    @Expose
    private Integer zoomX;
    @SerializedName("zoom_y")
    @Expose
    private Integer zoomY;
    @SerializedName("zoom_level")
    @Expose
    private Double zoomLevel;

    protected Zoom(Parcel in) {
        // Reads must follow the write order exactly, because a zero flag means no value follows;
        // reading one anyway would shift every later field.
        if (in.readByte() == 0) {
            zoomX = null;
        } else {
            zoomX = in.readInt();
        }
        if (in.readByte() == 0) {
            zoomY = null;
        } else {
            zoomY = in.readInt();
        }
        if (in.readByte() == 0) {
            zoomLevel = null;
        } else {
            zoomLevel = in.readDouble();
        }
    }

    /**
     * newArray only allocates, so every slot of the returned array starts out null.
     */
    public static final Creator<Zoom> CREATOR = new Creator<Zoom>() {
        @Override
        public Zoom createFromParcel(Parcel in) {
            return new Zoom(in);
        }

        @Override
        public Zoom[] newArray(int size) {
            return new Zoom[size];
        }
    };

    /**
     * @return The zoomX
     */
    public Integer getZoomX() {
        return zoomX;
    }

    /**
     * @param zoomX The zoom_x
     */
    public void setZoomX(Integer zoomX) {
        this.zoomX = zoomX;
    }

    /**
     * @return The zoomY
     */
    public Integer getZoomY() {
        return zoomY;
    }

    /**
     * @param zoomY The zoom_y
     */
    public void setZoomY(Integer zoomY) {
        this.zoomY = zoomY;
    }

    /**
     * @return The zoomLevel
     */
    public Double getZoomLevel() {
        return zoomLevel;
    }

    /**
     * @param zoomLevel The zoom_level
     */
    public void setZoomLevel(Double zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: zoomX 3, zoomY null and zoomLevel 2.5 write byte 1, int 3, byte 0, byte 1, double
     * 2.5. The flag byte is what lets a null Integer or Double through, since writeInt and
     * writeDouble take primitives and unboxing null would throw NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (zoomX == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(zoomX);
        }
        if (zoomY == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(zoomY);
        }
        if (zoomLevel == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(zoomLevel);
        }
    }
}
