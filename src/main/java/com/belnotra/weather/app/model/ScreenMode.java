package com.belnotra.weather.app.model;

/**
 * EventBus payload telling screens what just happened (feeds loaded, player closed or rotated,
 * favourites changed, location updated, no caption track).
 */
public enum ScreenMode {
    CC_NOT_PRESENT,
    LIVESTREAM_RESPONSE,
    MARK_FAV_CITY,
    MET_VIDEO_RESPONSE,
    ON_LOCATION_UPDATE,
    PLAYKIT_FRAGMENT_CLOSE,
    PLAYKIT_FRAGMENT_ORIENTATION_CHANGED,
    UPDATE_DONE_BUTTON,
    UPDATE_FAVORITE_LIST
}
