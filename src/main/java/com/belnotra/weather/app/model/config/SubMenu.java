/*
 * Carries the settings of one menu entry so it can be passed between Android components as a
 * Parcelable. These are map layer options and an overlay list, details for installing or opening
 * another app, a title and screen, an ad unit id, and latitude, longitude and zoom kept as
 * strings. Plain getters and setters fill it. writeToParcel flattens every field in one fixed
 * sequence, and the private Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence.
 */
package com.belnotra.weather.app.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SubMenu implements Parcelable {

    private String mLayer;
    private List<MapOverlay> mOverlayList;
    private boolean mLoop;
    private String mLegendName;
    private String mLegendTransparency;
    private String mTransparency;

    private String appName;
    private String androidInstallUrl;
    private String packageName;

    private String title;
    private String mScreen;

    private String mInstallPreview;
    private String openUrl;

    private String sectionAdUnitId;

    public String getAppSchema() {
        return mAppSchema;
    }

    public void setAppSchema(String mAppSchema) {
        this.mAppSchema = mAppSchema;
    }

    /**
     * Written to and read from the parcel between sectionAdUnitId and lat, not where it is
     * declared here; the constructor has to match the parcel sequence, not declaration order.
     */
    private String mAppSchema;
    private String lat;
    private String lon;
    private String zoomLevel;

    public String getmLayer() {
        return mLayer;
    }

    public void setmLayer(String mLayer) {
        this.mLayer = mLayer;
    }

    public List<MapOverlay> getmOverlayList() {
        return mOverlayList;
    }

    public void setmOverlayList(List<MapOverlay> mOverlayList) {
        this.mOverlayList = mOverlayList;
    }

    public boolean ismLoop() {
        return mLoop;
    }

    public void setmLoop(boolean mLoop) {
        this.mLoop = mLoop;
    }

    public String getmLegendName() {
        return mLegendName;
    }

    public void setmLegendName(String mLegendName) {
        this.mLegendName = mLegendName;
    }

    public String getmLegendTransparency() {
        return mLegendTransparency;
    }

    public void setmLegendTransparency(String mLegendTransparency) {
        this.mLegendTransparency = mLegendTransparency;
    }

    public String getmTransparency() {
        return mTransparency;
    }

    public void setmTransparency(String mTransparency) {
        this.mTransparency = mTransparency;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScreen() {
        return mScreen;
    }

    public void setScreen(String mScreen) {
        this.mScreen = mScreen;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String mAppName) {
        this.appName = mAppName;
    }

    public String getAndroidInstallUrl() {
        return androidInstallUrl;
    }

    public void setAndroidInstallUrl(String mAndroidInstallUrl) {
        this.androidInstallUrl = mAndroidInstallUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String mPackageName) {
        this.packageName = mPackageName;
    }

    public String getInstallPreview() {
        return mInstallPreview;
    }

    public void setInstallPreview(String installPreview) {
        this.mInstallPreview = installPreview;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String mOpenUrl) {
        this.openUrl = mOpenUrl;
    }

    public String getSectionAdUnitId() {
        return sectionAdUnitId;
    }

    public void setSectionAdUnitId(String sectionAdUnitId) {
        this.sectionAdUnitId = sectionAdUnitId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor.
        // Parcel stores values without names, so adding, removing or reordering a field on only
        // one side makes every later read pick up the wrong value.
        dest.writeString(this.mLayer);
        // writeList encodes each MapOverlay element through Parcel's generic value writing, which
        // the constructor undoes with readList.
        dest.writeList(this.mOverlayList);
        // The flag goes out as one byte, true as 1 and false as 0, and the constructor turns it
        // back into a boolean.
        dest.writeByte(this.mLoop ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLegendName);
        dest.writeString(this.mLegendTransparency);
        dest.writeString(this.mTransparency);
        dest.writeString(this.appName);
        dest.writeString(this.androidInstallUrl);
        dest.writeString(this.packageName);
        dest.writeString(this.title);
        dest.writeString(this.mScreen);
        dest.writeString(this.mInstallPreview);
        dest.writeString(this.openUrl);
        dest.writeString(this.sectionAdUnitId);
        dest.writeString(this.mAppSchema);
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeString(this.zoomLevel);
    }

    /**
     * Empty instance for code that fills the fields through the setters.
     */
    public SubMenu() {
    }

    private SubMenu(Parcel in) {
        this.mLayer = in.readString();
        // A fresh list is assigned before readList fills it in place, so a SubMenu built from a
        // parcel always holds a non-null overlay list object; MapOverlay's class loader lets
        // readList rebuild the elements.
        this.mOverlayList = new ArrayList<MapOverlay>();
        in.readList(this.mOverlayList, MapOverlay.class.getClassLoader());
        // Any nonzero byte reads back as true, matching the 1/0 encoding in writeToParcel.
        this.mLoop = in.readByte() != 0;
        this.mLegendName = in.readString();
        this.mLegendTransparency = in.readString();
        this.mTransparency = in.readString();
        this.appName = in.readString();
        this.androidInstallUrl = in.readString();
        this.packageName = in.readString();
        this.title = in.readString();
        this.mScreen = in.readString();
        this.mInstallPreview = in.readString();
        this.openUrl = in.readString();
        this.sectionAdUnitId = in.readString();
        this.mAppSchema = in.readString();
        this.lat = in.readString();
        this.lon = in.readString();
        this.zoomLevel = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild SubMenu objects.
     * createFromParcel hands the parcel to the private constructor, and newArray makes a typed
     * array of the requested length; for example, size 3 gives three null slots.
     */
    public static final Parcelable.Creator<SubMenu> CREATOR = new Parcelable.Creator<SubMenu>() {
        @Override
        public SubMenu createFromParcel(Parcel source) {
            return new SubMenu(source);
        }

        @Override
        public SubMenu[] newArray(int size) {
            return new SubMenu[size];
        }
    };
}
