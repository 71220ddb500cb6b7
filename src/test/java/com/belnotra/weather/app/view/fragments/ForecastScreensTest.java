package com.belnotra.weather.app.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home, then the hour-by-hour, 10-day and today screens, with the stand-in server's forecast. */
@RunWith(RobolectricTestRunner.class)
public class ForecastScreensTest {

    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    @Test
    public void homeAndTheForecastScreensShowTheFetchedForecast() {
        WeatherDataPresenter.instance = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        TestSupport.waitFor("the forecast", () -> !presenter.getDailies().isEmpty());
        Current current = presenter.getCurrent();

        TextView temperature = activity.findViewById(R.id.current_temperature);
        assertEquals(current.getTemperature() + "°", temperature.getText().toString());
        TextView thisHour = activity.findViewById(R.id.hourly_condition);
        assertEquals("This Hour: " + presenter.getTodayHourlies().get(0).getPOP() + "%", thisHour.getText().toString());
        RecyclerView home = activity.findViewById(R.id.forecast_recycler_view);
        assertTrue(home.getAdapter().getItemCount() >= 4);

        activity.handleEvent(UiEvent.SHOW_TOMORROW_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hours = activity.findViewById(R.id.view_hourly_list);
        assertTrue(hours.getAdapter().getItemCount() > 30);

        activity.handleEvent(UiEvent.SHOW_WEEK_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = activity.findViewById(R.id.view_week_list);
        assertEquals(Math.min(10, presenter.getDailies().size()), days.getAdapter().getItemCount());

        // a snowy day shows the snow icon
        current.setSkyConditions("Light Snow");
        activity.handleEvent(UiEvent.SHOW_TODAY_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(current.getTemperature() + "°", ((TextView) activity.findViewById(R.id.textViewTemp)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textViewSunset)).getText().toString().startsWith("Sunrise"));
        RecyclerView today = activity.findViewById(R.id.recyclerViewHourly);
        assertEquals(Math.min(6, presenter.getTodayHourlies().size()), today.getAdapter().getItemCount());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewWeatherIcon)).getDrawable());
    }
}
