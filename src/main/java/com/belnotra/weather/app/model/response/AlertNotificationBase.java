package com.belnotra.weather.app.model.response;

import java.io.Serializable;

/**
 * Common type of the items the alert and notification lists show: an {@link Alert} or a {@link Notification}.
 */
public interface AlertNotificationBase extends Serializable {
}
