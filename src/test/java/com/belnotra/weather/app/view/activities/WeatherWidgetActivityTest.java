package com.belnotra.weather.app.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget: the host's broadcasts to the provider, the service's fetch, and the drawn values. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.HostGeocoder.class, WeatherWidgetActivityTest.HostWidgets.class})
public class WeatherWidgetActivityTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Test
    public void anUpdateDrawsTheServersWeatherAndDisablingCancelsTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(WeatherWidgetActivity.class, R.layout.widget_weather);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, WeatherWidgetActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());

        // the alarm's update goes to the provider, which hands it to the service as the host runs enqueued work
        TestSupport.HostGeocoder.city = "Kansas City";
        WeatherDataPresenter.instance = null;
        CustomLocationManager.getInstance().removeUpdate(true);
        Intent update = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        WeatherWidgetService service = Robolectric.buildService(WeatherWidgetService.class).create().get();
        service.onHandleWork(new Intent(app, WeatherWidgetService.class));
        TestSupport.waitFor("the widget's weather", () -> !new SharedPrefUtils(app).getString("city").isEmpty()
                && "Kansas City".equals(text(widgets, id, R.id.header_title)));
        Current current = WeatherDataPresenter.newInstance().getCurrent();
        assertEquals(current.getTemperature() + "°", text(widgets, id, R.id.current_temperature));
        assertEquals("This Hour: " + WeatherDataPresenter.newInstance().getHourlies().get(0).getPOP() + "%", text(widgets, id, R.id.feelsLike));
        assertTrue(text(widgets, id, R.id.max).contains(WeatherDataPresenter.newInstance().getDailies().get(0).getMaxTemp()));
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals(Color.argb(90, 10, 10, 10), ((ColorDrawable) widget.findViewById(R.id.weather_widget).getBackground()).getColor());

        // the settings button opens the widget's settings; a new transparency redraws it
        widget.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        new SharedPrefUtils(app).putInt("widget_transparency", 200);
        app.sendBroadcast(new Intent("android.intent.action.WIDGETUPDATED").setClass(app, WeatherWidgetActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        widget = shadowOf(widgets).getViewFor(id);
        assertEquals(200, Color.alpha(((ColorDrawable) widget.findViewById(R.id.weather_widget).getBackground()).getColor()));
        widget.findViewById(R.id.weather_widget).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WeatherWidgetActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private static String text(AppWidgetManager widgets, int id, int viewId) {
        TextView view = shadowOf(widgets).getViewFor(id).findViewById(viewId);
        assertNotNull(view);
        return view.getText().toString();
    }

    /** The launcher's side: an update for the provider goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HostWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
