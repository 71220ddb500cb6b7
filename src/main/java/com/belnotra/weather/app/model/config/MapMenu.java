/*
 * Describes one map menu entry: its screen, title, layer and category, a list of overlays,
 * transparency and loop settings, a legend, submenus, app launch and install details, ad settings,
 * and a map position and zoom level. It travels between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in exactly the same
 * order, and CREATOR is how Android rebuilds it from the parcel.
 */
package com.belnotra.weather.app.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MapMenu implements Parcelable {

    private String mScreen;
    private String mTitle;
    private String mLayer;
    private String mCategory;
    /**
     * Written with writeList and read back into a fresh ArrayList, so a null list comes back as an
     * empty list.
     */
    private List<MapOverlay> mOverlayList;
    private String mTransparency;
    /**
     * Sent through the parcel as a single byte.
     */
    private boolean mLoop;
    private String mLegendName;
    private String mLegendTransparency;
    private String androidOpenUrl;
    /**
     * Sent through the parcel as a typed list, so it is read back with SubMenu.CREATOR.
     */
    private List<SubMenu> subMenuList;
    private String openUrl;
    private String mAppSchema;
    private String appName;
    private String androidInstallUrl;
    private String packageName;
    private String mInstallPreview;
    private String url;
    private String adUnitID;
    private String sectionAdTag;
    /**
     * Latitude, longitude and zoom are kept as text and are never parsed in this class.
     */
    private String lat;
    private String lon;
    private String zoomLevel;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAndroidInstallUrl() {
        return androidInstallUrl;
    }

    public void setAndroidInstallUrl(String androidInstallUrl) {
        this.androidInstallUrl = androidInstallUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getmInstallPreview() {
        return mInstallPreview;
    }

    public void setmInstallPreview(String mInstallPreview) {
        this.mInstallPreview = mInstallPreview;
    }

    public String getmAppSchema() {
        return mAppSchema;
    }

    public void setmAppSchema(String mAppSchema) {
        this.mAppSchema = mAppSchema;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public List<SubMenu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<SubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }

    public String getAndroidOpenUrl() {
        return androidOpenUrl;
    }

    public void setAndroidOpenUrl(String androidOpenUrl) {
        this.androidOpenUrl = androidOpenUrl;
    }

    public String getmScreen() {
        return mScreen;
    }

    public void setmScreen(String mScreen) {
        this.mScreen = mScreen;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmLayer() {
        return mLayer;
    }

    public void setmLayer(String mLayer) {
        this.mLayer = mLayer;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public List<MapOverlay> getmOverlay() {
        return mOverlayList;
    }

    public void setmOverlay(List<MapOverlay> mOverlayList) {
        this.mOverlayList = mOverlayList;
    }

    public String getmTransparency() {
        return mTransparency;
    }

    public void setmTransparency(String mTransparency) {
        this.mTransparency = mTransparency;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean mLoop) {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public void setAdUnitID(String adUnitID) {
        this.adUnitID = adUnitID;
    }

    public String getSectionAdTag() {
        return sectionAdTag;
    }

    public void setSectionAdTag(String sectionAdTag) {
        this.sectionAdTag = sectionAdTag;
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
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format. A new field must be written and read at
        // the same place in both methods, or every later field is read into the wrong member.
        dest.writeString(this.mScreen);
        dest.writeString(this.mTitle);
        dest.writeString(this.mLayer);
        dest.writeString(this.mCategory);
        // writeList records each element's class, which is why reading needs MapOverlay's class
        // loader.
        dest.writeList(this.mOverlayList);
        dest.writeString(this.mTransparency);
        // true is written as 1 and false as 0. Reading treats any non-zero byte as true.
        dest.writeByte(this.mLoop ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLegendName);
        dest.writeString(this.mLegendTransparency);
        dest.writeString(this.androidOpenUrl);
        // writeTypedList writes no class names, so reading depends on the matching
        // SubMenu.CREATOR. A null list is read back as null.
        dest.writeTypedList(this.subMenuList);
        dest.writeString(this.openUrl);
        dest.writeString(this.mAppSchema);
        dest.writeString(this.appName);
        dest.writeString(this.androidInstallUrl);
        dest.writeString(this.packageName);
        dest.writeString(this.mInstallPreview);
        dest.writeString(this.url);
        dest.writeString(this.adUnitID);
        dest.writeString(this.sectionAdTag);
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeString(this.zoomLevel);
    }

    /**
     * Leaves every field null and the loop flag false until the setters fill them.
     */
    public MapMenu() {
    }

    /**
     * Private so that instances are only rebuilt from a parcel through CREATOR. Its reads mirror
     * writeToParcel one for one.
     */
    private MapMenu(Parcel in) {
        this.mScreen = in.readString();
        this.mTitle = in.readString();
        this.mLayer = in.readString();
        this.mCategory = in.readString();
        this.mOverlayList = new ArrayList<>();
        in.readList(this.mOverlayList, MapOverlay.class.getClassLoader());
        this.mTransparency = in.readString();
        this.mLoop = in.readByte() != 0;
        this.mLegendName = in.readString();
        this.mLegendTransparency = in.readString();
        this.androidOpenUrl = in.readString();
        this.subMenuList = in.createTypedArrayList(SubMenu.CREATOR);
        this.openUrl = in.readString();
        this.mAppSchema = in.readString();
        this.appName = in.readString();
        this.androidInstallUrl = in.readString();
        this.packageName = in.readString();
        this.mInstallPreview = in.readString();
        this.url = in.readString();
        this.adUnitID = in.readString();
        this.sectionAdTag = in.readString();
        this.lat = in.readString();
        this.lon = in.readString();
        this.zoomLevel = in.readString();
    }

    /**
     * Android uses this to rebuild MapMenu objects and to create typed arrays of them.
     */
    public static final Parcelable.Creator<MapMenu> CREATOR = new Parcelable.Creator<MapMenu>() {
        @Override
        public MapMenu createFromParcel(Parcel source) {
            return new MapMenu(source);
        }

        @Override
        public MapMenu[] newArray(int size) {
            return new MapMenu[size];
        }
    };
}
