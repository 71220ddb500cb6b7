/*
 * Holds the connection settings (base URL, organization, site and environment), built either from
 * a JSON object or from three strings.
 */
package com.belnotra.weather.app.model.config;

import org.json.JSONException;
import org.json.JSONObject;

public class ArcConfig {
    private String baseUrl;
    private String orgName;
    private String site;
    private String environment;

    public String getOrgName() {
        return orgName;
    }

    public String getSite() {
        return site;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * opt returns null for a missing key, and String.valueOf turns that into the text "null", so a
     * missing key never leaves a field null here.
     */
    public ArcConfig(JSONObject object) throws JSONException {
        this.orgName = String.valueOf(object.opt("ORG_NAME"));
        this.site = String.valueOf(object.opt("SITE"));
        this.environment = String.valueOf(object.opt("ENVIRONMENT"));
        this.baseUrl = String.valueOf(object.opt("BASE_URL"));
    }

    /**
     * This constructor does not set the base URL, so getBaseUrl returns null.
     */
    public ArcConfig(String orgName, String site, String environment) {
        this.orgName = orgName;
        this.site = site;
        this.environment = environment;
    }
}
