/*
 * Tracks whether any of the app's activities is started by keeping a count. The first get() call
 * creates the single instance and registers it with the Application. onActivityStarted and
 * onActivityStopped then raise and lower the count, and listeners hear only when it moves between
 * zero and one. The other lifecycle callbacks do nothing.
 */
package com.belnotra.weather.app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops).
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static Foreground instance;

    /**
     * Iteration runs over a snapshot, so a listener can be added while another callback is
     * notifying listeners.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private int startedActivities = 0;

    /**
     * Synchronized, so concurrent first calls create and register only one instance. Going through
     * getApplicationContext lets any Context be passed.
     */
    public static synchronized Foreground get(Context context) {
        if (instance == null) {
            instance = new Foreground();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the step from zero to one notifies. A second activity starting before the first
        // stops (count 1 to 2) sends nothing.
        if (startedActivities == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before get() registered the callbacks can still report a stop. The
        // guard keeps the count from going below zero in that case.
        if (startedActivities > 0) {
            startedActivities--;
            if (startedActivities == 0) {
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
