package com.belnotra.weather.app.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppConstants;

/**
 * The delete intent of the WSI alert notifications: when the user dismisses one, the list of
 * alerts already posted is emptied, so the next inbox notification starts afresh.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WeatherAppConstants.NOTIFICATION_CANCEL.equals(intent.getAction())) {
            WSIPushManager.getInstance().clearNotificationList();
        }
    }
}
