/*
 * Passed to UiEventListener.handleEvent with an optional payload; AlertAdapter, for example, sends
 * SHOW_ALERT with null.
 */
package com.belnotra.weather.app.common;

/** The screens MainActivity.handleEvent can show. */
public enum UiEvent {
    SHOW_WEBVIEW,
    SHOW_SETTINGS,
    SHOW_TODAY_LIST,
    SHOW_TOMORROW_LIST,
    SHOW_WEEK_LIST,
    SHOW_NEWS,
    SHOW_NOTIFICATION,
    SHOW_SEARCH,
    SHOW_LIVE_RADAR,
    SHOW_ALERT,
    SHOW_HOME,
    SHOW_STORMPINS,
    SHOW_MORE,
    SHOW_MET_UPDATES,
    SHOW_AD_HOC_ALERT
}
