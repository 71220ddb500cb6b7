/*
 * Room maps each field to the column named in its ColumnInfo and builds rows through the
 * no-argument constructor and setters. The unique place_id index allows one row per place, and
 * LocationDao's REPLACE insert relies on it. The recent, favourite and registration flags are
 * independent, so one row can be both a recent search and a favourite. Serializable lets a row be
 * put whole into an Intent or Bundle.
 */
package com.belnotra.weather.app.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A saved city: a recent search and/or a favourite, with its last known weather and its push-alert
 * registration. Place id "123" is the synthetic current-location row.
 */
@Entity(indices = {@Index(value = "place_id", unique = true)})
public class LocationEntity implements Serializable {
    // Left at 0, the id is assigned on insert; it also gives the newest-first order of recent
    // searches.
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "city_name")
    private String cityName;

    // Stays 0 until updateWeatherUpdateData writes a value, so 0 can mean either unset or a real
    // reading.
    @ColumnInfo(name = "temperature")
    private int temperature;

    @ColumnInfo(name = "weather_condition")
    private String weatherCondition;

    @ColumnInfo(name = "weather_alert_enabled")
    private boolean isAlertEnabled;

    @ColumnInfo(name = "is_selected")
    private boolean isSelected;

    // Coordinates are kept as text, so callers convert them before any numeric use.
    @ColumnInfo(name = "lat")
    private String latitude;

    // The column is named "long", so raw queries refer to it by that name, not "longitude".
    @ColumnInfo(name = "long")
    private String longitude;

    // Read by the favourite queries and by getCount, and written by updateIsFavFlag and
    // updateIsFavAndWSIFLagRow.
    @ColumnInfo(name = "is_fav")
    private boolean is_fav;

    // Unique across rows, and the key that every update query in LocationDao matches on.
    @ColumnInfo(name = "place_id")
    private String placeId;

    @ColumnInfo(name = "address")
    private String address;

    // Written by updateWsiRegistrationFlag and updateIsFavAndWSIFLagRow without touching the other
    // columns.
    @ColumnInfo(name = "is_wsi_registered")
    private boolean registeredWithWSI;

    // Only rows with this flag set are returned by getAllRecentSearchCities.
    @ColumnInfo(name = "is_recent_search")
    private boolean isRecentSearch;

    public LocationEntity() {
    }

    public int getId() {
        return id;
    }

    // Setting the id of an existing row before update or delete is what lets Room match it by
    // primary key.
    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(String weatherCondition) {
        this.weatherCondition = weatherCondition;
    }

    public boolean isAlertEnabled() {
        return isAlertEnabled;
    }

    public void setAlertEnabled(boolean alertEnabled) {
        isAlertEnabled = alertEnabled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRegisteredWithWSI() {
        return registeredWithWSI;
    }

    public void setRegisteredWithWSI(boolean registeredWithWSI) {
        this.registeredWithWSI = registeredWithWSI;
    }

    public boolean isRecentSearch() {
        return isRecentSearch;
    }

    public void setRecentSearch(boolean recentSearch) {
        isRecentSearch = recentSearch;
    }
}
