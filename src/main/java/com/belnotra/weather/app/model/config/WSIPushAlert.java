package com.belnotra.weather.app.model.config;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the push alert config. The annotations map JSON keys onto field names that differ
 * from them, such as ANDROID_SITE_CODE onto sITECODE. Any field that is absent from the JSON stays
 * null.
 */
public class WSIPushAlert {

    @SerializedName("ANDROID_SITE_CODE")
    @Expose
    private String sITECODE;
    @SerializedName("DATA_URL")
    @Expose
    private String dATAURL;
    @SerializedName("PROJECT_ID")
    @Expose
    private String pROJECTID;
    @SerializedName("REGISTRATION_URL")
    @Expose
    private String rEGISTRATIONURL;
    /**
     * Kept as a raw JsonObject, so its inner keys are not bound to a type. It is null unless
     * "registration" is present.
     */
    @SerializedName("registration")
    @Expose
    private JsonObject REGISTRATION = null;
    @SerializedName("ENGAGE_DATA_URL")
    @Expose
    private String engageDataURL;

    /**
     *
     * @return
     *     The rEGISTRATIONURL
     */
    public String getREGISTRATIONURL() {
        return rEGISTRATIONURL;
    }

    /**
     *
     * @param rEGISTRATIONURL
     *     The REGISTRATION_URL
     */
    public void setREGISTRATIONURL(String rEGISTRATIONURL) {
        this.rEGISTRATIONURL = rEGISTRATIONURL;
    }

    /**
     * The with* variants set the field and return this for chaining. Only the registration URL,
     * site code and registration have one.
     */
    public WSIPushAlert withREGISTRATIONURL(String rEGISTRATIONURL) {
        this.rEGISTRATIONURL = rEGISTRATIONURL;
        return this;
    }

    /**
     *
     * @return
     *     The sITECODE
     */
    public String getSITECODE() {
        return sITECODE;
    }

    /**
     *
     * @param sITECODE
     *     The ANDROID_SITE_CODE
     */
    public void setSITECODE(String sITECODE) {
        this.sITECODE = sITECODE;
    }

    public WSIPushAlert withSITECODE(String sITECODE) {
        this.sITECODE = sITECODE;
        return this;
    }

    /**
     *
     * @return
     *     The pROJECTID
     */
    public String getpROJECTID() {
        return pROJECTID;
    }

    /**
     *
     * @param pROJECTID
     *     The PROJECT_ID
     */
    public void setpROJECTID(String pROJECTID) {
        this.pROJECTID = pROJECTID;
    }

   /**
     *
     * @return
     *     The dATAURL
     */
    public String getdATAURL() {
        return dATAURL;
    }

    /**
     *
     * @param dATAURL
     *     The DATA_URL
     */
    public void setdATAURL(String dATAURL) {
        this.dATAURL = dATAURL;
    }

    /**
     *
     * @return
     *     The REGISTRATION
     */
    public JsonObject getREGISTRATION() {
        return REGISTRATION;
    }

    /**
     *
     * @param REGISTRATION
     *     The REGISTRATION
     */
    public void setREGISTRATION(JsonObject REGISTRATION) {
        this.REGISTRATION = REGISTRATION;
    }

    public WSIPushAlert withREGISTRATION(JsonObject REGISTRATION) {
        this.REGISTRATION = REGISTRATION;
        return this;
    }

    public String getEngageDataURL() {
        return engageDataURL;
    }

    public void setEngageDataURL(String engageDataURL) {
        this.engageDataURL = engageDataURL;
    }
}
