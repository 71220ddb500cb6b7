/*
 * Groups one weather result: lists of Daily, Hourly and Alert entries plus one Current snapshot,
 * each stored by reference and null until its setter is called.
 */
package com.belnotra.weather.app.model.response;

import java.util.List;

public class Response {

    private List<Daily> dailies;
    private List<Hourly> hourlies;
    private List<Alert> alerts;
    private Current current;


    /**
     * The getters return the stored lists themselves, so a caller that changes a list changes this
     * object too.
     */
    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }

    public List<Daily> getDailies() {
        return dailies;
    }

    public void setDailies(List<Daily> dailies) {
        this.dailies = dailies;
    }

    public List<Hourly> getHourlies() {
        return hourlies;
    }

    public void setHourlies(List<Hourly> hourlies) {
        this.hourlies = hourlies;
    }
}
