package com.belnotra.weather.app.model.response.WSIPushPayload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One NWS alert of the alerts endpoint's array: its type, start and end time and text.
 */
public class NWSAlertDetails {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("start")
    @Expose
    private String start;
    @SerializedName("end")
    @Expose
    private String end;
    @SerializedName("txt")
    @Expose
    private String txt;

    public String getType() {
        return type;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getTxt() {
        return txt;
    }
}
