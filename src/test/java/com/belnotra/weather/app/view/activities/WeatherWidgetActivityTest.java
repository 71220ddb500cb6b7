package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/** The home-screen widget: the host's broadcasts to the provider, the service's fetch, the drawn views and the alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WeatherWidgetActivityTest.Launcher.class, TestSupport.HostGeocoder.class})
public class WeatherWidgetActivityTest {

    /** The launcher that hosts the widget: it draws the views a provider sends for its component on each placed widget. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Test
    public void updateFetchesAndDrawsTheWidgetAndDisablingCancelsTheAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherWidgetActivity provider = new WeatherWidgetActivity();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager host = shadowOf(manager);
        int id = host.createWidget(WeatherWidgetActivity.class, R.layout.widget_weather);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Placed: the 15-minute alarm broadcasts APPWIDGET_UPDATE to the provider.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(15 * 60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().interval);
        Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, alarm.getAction());
        assertEquals(WeatherWidgetActivity.class.getName(), alarm.getComponent().getClassName());

        // The update enqueues the service (no location permission: the default location); run its work.
        TestSupport.freshSharedResources();
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        WeatherWidgetService service = Robolectric.buildService(WeatherWidgetService.class).create().get();
        service.onHandleWork(new Intent(app, WeatherWidgetService.class));
        SharedPrefUtils prefs = new SharedPrefUtils(app);
        TestSupport.waitFor("widget values", () -> !prefs.getString("city").isEmpty());

        // The service tells the provider to redraw; deliver that broadcast as the system would.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent updated = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.WIDGETUPDATED", updated.getAction());
        new WeatherWidgetActivity().onReceive(app, updated);

        // The host shows what the provider drew: the server's numbers in the chosen units, on the default transparency.
        View drawn = host.getViewFor(id);
        assertEquals("Kansas City", text(drawn, R.id.header_title));
        assertEquals(WeatherUtility.getConvertedTemperature(prefs.getString("temperature"), app) + "°", text(drawn, R.id.current_temperature));
        assertEquals(prefs.getString("condition"), text(drawn, R.id.current_weather_condition));
        assertTrue(text(drawn, R.id.max).contains(WeatherUtility.getConvertedTemperature(prefs.getString("maxTemp"), app) + "°"));
        assertEquals(90, Color.alpha(((ColorDrawable) drawn.findViewById(R.id.weather_widget).getBackground()).getColor()));

        // Removed: the alarm is cancelled.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
