package com.belnotra.weather.app.model.response;

import java.util.Objects;

/**
 * A city the user was in (tracked list) or found by search. Stored with Gson under its field
 * names. Two cities with the same values are equal, so search results drop duplicates.
 */
public class CityModel {

    private String name;
    private String state;
    private String country;
    private String timeStamp;
    private Double lat;
    private Double lon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CityModel)) return false;
        CityModel that = (CityModel) o;
        return Objects.equals(name, that.name) && Objects.equals(state, that.state)
                && Objects.equals(country, that.country) && Objects.equals(timeStamp, that.timeStamp)
                && Objects.equals(lat, that.lat) && Objects.equals(lon, that.lon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, state, country, timeStamp, lat, lon);
    }
}
