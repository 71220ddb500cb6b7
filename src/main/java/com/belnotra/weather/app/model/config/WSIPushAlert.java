package com.belnotra.weather.app.model.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the push alert config. The annotations map JSON keys onto field names that differ
 * from them, such as ANDROID_SITE_CODE onto siteCode. Any field that is absent from the JSON stays
 * null.
 */
public class WSIPushAlert {

    @SerializedName("ANDROID_SITE_CODE")
    @Expose
    private String siteCode;
    @SerializedName("DATA_URL")
    @Expose
    private String dataUrl;
    @SerializedName("PROJECT_ID")
    @Expose
    private String projectId;
    @SerializedName("REGISTRATION_URL")
    @Expose
    private String registrationUrl;
    /**
     * Kept as a raw JsonObject, so its inner keys are not bound to a type. It is null unless
     * "registration" is present.
     */
    @SerializedName("registration")
    @Expose
    private JsonObject registration = null;
    @SerializedName("ENGAGE_DATA_URL")
    @Expose
    private String engageDataURL;

    /**
     *
     * @return
     *     The registrationUrl
     */
    public String getRegistrationUrl() {
        return registrationUrl;
    }

    /**
     *
     * @param registrationUrl
     *     The REGISTRATION_URL
     */
    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    /**
     * The with* variants set the field and return this for chaining. Only the registration URL,
     * site code and registration have one.
     */
    public WSIPushAlert withRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
        return this;
    }

    /**
     *
     * @return
     *     The siteCode
     */
    public String getSiteCode() {
        return siteCode;
    }

    /**
     *
     * @param siteCode
     *     The ANDROID_SITE_CODE
     */
    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public WSIPushAlert withSiteCode(String siteCode) {
        this.siteCode = siteCode;
        return this;
    }

    /**
     *
     * @return
     *     The projectId
     */
    public String getProjectId() {
        return projectId;
    }

    /**
     *
     * @param projectId
     *     The PROJECT_ID
     */
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

   /**
     *
     * @return
     *     The dataUrl
     */
    public String getDataUrl() {
        return dataUrl;
    }

    /**
     *
     * @param dataUrl
     *     The DATA_URL
     */
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    /**
     *
     * @return
     *     The registration
     */
    public JsonObject getRegistration() {
        return registration;
    }

    /**
     *
     * @param registration
     *     The registration
     */
    public void setRegistration(JsonObject registration) {
        this.registration = registration;
    }

    public WSIPushAlert withRegistration(JsonObject registration) {
        this.registration = registration;
        return this;
    }

    public String getEngageDataURL() {
        return engageDataURL;
    }

    public void setEngageDataURL(String engageDataURL) {
        this.engageDataURL = engageDataURL;
    }
}
