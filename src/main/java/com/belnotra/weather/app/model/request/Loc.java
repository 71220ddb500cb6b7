/*
 * Gson writes these fields under the keys id, lat, lng and alias. The id is kept as a string, so
 * leading zeros in a postal code survive. Coordinates are primitive doubles, so a Loc whose lat
 * and lng are never set sends 0.0 for both rather than leaving them out.
 */
package com.belnotra.weather.app.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A location registered for push alerts: postal code id, coordinates and alias (city name).
 */
public class Loc {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("lat")
    @Expose
    private double lat;
    @SerializedName("lng")
    @Expose
    private double lng;
    @SerializedName("alias")
    @Expose
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

}
