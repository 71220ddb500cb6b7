package com.belnotra.weather.app.presenter.listeners;

import java.util.List;

/** Receives the push channels the device is subscribed to. */
public interface SubscriptionListener {
    void onRefreshStatus(List<String> channels);
}
