package com.belnotra.weather.app.model.response;

import java.util.List;

/**
 * Groups daily, hourly, alert and current data. Each list is kept as passed, not copied, and stays
 * null until its setter is called.
 */
public class Response {

    private List<Daily> dailys;
    private List<Hourly> hourlys;
    private List<Alert> alerts;
    private Current current;


    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> mAlerts) {
        alerts = mAlerts;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current mCurrent) {
        current = mCurrent;
    }

    public List<Daily> getDailies() {
        return dailys;
    }

    public void setDailies(List<Daily> mDailies) {
        dailys = mDailies;
    }

    public List<Hourly> getHourlies() {
        return hourlys;
    }

    public void setHourlies(List<Hourly> mHourlies) {
        hourlys = mHourlies;
    }
}
