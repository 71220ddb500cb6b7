package com.belnotra.weather.app.model.menunew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one menu entry's data. Each field is filled from the JSON key named in its
 * SerializedName, and a key missing from the payload leaves that field null.
 */
public class Data {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("appName")
    @Expose
    private String appName;
    @SerializedName("appSchema")
    @Expose
    private String appSchema;
    /**
     * The key keeps its mixed case, "iOSInstallURL"; the field may be renamed, but the annotation
     * value must match the payload exactly.
     */
    @SerializedName("iOSInstallURL")
    @Expose
    private String iOSInstallURL;
    @SerializedName("packageName")
    @Expose
    private String packageName;
    /**
     * This key starts with a capital A, unlike its neighbours. Gson matches keys case-sensitively,
     * so lowercasing it here would leave the field null.
     */
    @SerializedName("AndroidInstallURL")
    @Expose
    private String AndroidInstallURL;
    @SerializedName("installPreview")
    @Expose
    private String installPreview;

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return The appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName The appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return The appSchema
     */
    public String getAppSchema() {
        return appSchema;
    }

    /**
     * @param appSchema The appSchema
     */
    public void setAppSchema(String appSchema) {
        this.appSchema = appSchema;
    }

    /**
     * @return The iOSInstallURL
     */
    public String getiOSInstallURL() {
        return iOSInstallURL;
    }

    /**
     * @param iOSInstallURL The iOSInstallURL
     */
    public void setiOSInstallURL(String iOSInstallURL) {
        this.iOSInstallURL = iOSInstallURL;
    }

    /**
     * @return The packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName The packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return The AndroidInstallURL
     */
    public String getAndroidInstallURL() {
        return AndroidInstallURL;
    }

    /**
     * @param AndroidInstallURL The AndroidInstallURL
     */
    public void setAndroidInstallURL(String AndroidInstallURL) {
        this.AndroidInstallURL = AndroidInstallURL;
    }

    /**
     * @return The installPreview
     */
    public String getInstallPreview() {
        return installPreview;
    }

    /**
     * @param installPreview The installPreview
     */
    public void setInstallPreview(String installPreview) {
        this.installPreview = installPreview;
    }

}
