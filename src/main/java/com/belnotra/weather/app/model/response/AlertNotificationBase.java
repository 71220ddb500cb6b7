package com.belnotra.weather.app.model.response;

import java.io.Serializable;

/**
 * Common type of the rows of the alert and notification lists: a weather Alert or a station
 * Notification. Serializable because a Notification travels as an intent extra.
 */
public interface AlertNotificationBase extends Serializable {
}
