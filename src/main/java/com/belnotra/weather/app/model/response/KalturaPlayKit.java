/*
 * Builds a set of player and ad settings from a JSONObject. The constructor copies five values as
 * text and two as long ids, and the getters return them afterwards. The SerializedName keys match
 * the keys the constructor reads.
 */
package com.belnotra.weather.app.model.response;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold the values of Kaltura PlayKit Configuration.
 */

public class KalturaPlayKit {

    @SerializedName("URL")
    private String url;

    @SerializedName(value = "AD_URL")
    private String adUrl;

    @SerializedName("AD_BASE")
    private String adBaseUrl;

    @SerializedName("AD_NETWORK")
    private String adNetwork;

    @SerializedName("AD_PREFIX")
    private String adPrefix;

    @SerializedName("PARTNER_ID")
    private long partnerId;

    @SerializedName("PLAYER_ID")
    private long playerId;

    public KalturaPlayKit(JSONObject jsonObject) throws JSONException {
        // get throws JSONException when a key is missing, and String.valueOf turns a JSON null
        // into the text "null" rather than a Java null.
        url = String.valueOf(jsonObject.get("URL"));
        adUrl = String.valueOf(jsonObject.get("AD_URL"));
        adBaseUrl = String.valueOf(jsonObject.get("AD_BASE"));
        adNetwork = String.valueOf(jsonObject.get("AD_NETWORK"));
        adPrefix = String.valueOf(jsonObject.get("AD_PREFIX"));
        // A JSON number 12345 and the text "12345" both parse, but 12345.0 or any non-numeric
        // value throws NumberFormatException.
        partnerId = Long.parseLong(String.valueOf(jsonObject.get("PARTNER_ID")));
        playerId = Long.parseLong(String.valueOf(jsonObject.get("PLAYER_ID")));
    }

    public String getUrl() {
        return url;
    }

    public String getAdBaseUrl() {
        return adBaseUrl;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdPrefix() {
        return adPrefix;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public long getPlayerId() {
        return playerId;
    }

    public String getAdUrl() {
        return adUrl;
    }


    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }


}
