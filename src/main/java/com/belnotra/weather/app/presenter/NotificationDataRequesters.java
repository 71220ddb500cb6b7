package com.belnotra.weather.app.presenter;

/** Told by {@link NotificationDataPresenter} what to do with a newly fetched station notification. */
public interface NotificationDataRequesters {
    void onPushNotificationArrived(String message, boolean shouldShowPush);

    void onTrayNotificationArrived();

    void onNotificationDataReceived();
}
