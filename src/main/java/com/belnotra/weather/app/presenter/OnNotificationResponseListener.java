package com.belnotra.weather.app.presenter;

import com.belnotra.weather.app.model.response.Notification;

/** Receives the parsed station notification from {@link NotificationDataInteractor}. */
public interface OnNotificationResponseListener {
    void onNotificationResponseReceived(Notification notification);
}
