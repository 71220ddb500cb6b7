/*
 * Builds 28 hourly entries starting at 22:00 today, with one entry whose time does not parse. It
 * then calls the interactor's private makeTodayData and makeTomorrowData by reflection to check
 * where each split falls. Today holds 22:00 and 23:00. Tomorrow holds the next day's 24 hours
 * minus the unparseable 03:00, which gives 23 entries; the last two entries fall on the day after
 * and belong to neither list.
 */
package com.belnotra.weather.app.presenter;

import static org.junit.Assert.assertEquals;

import com.belnotra.weather.app.model.response.Hourly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** How the interactor splits the hourly forecast into today's and tomorrow's hours. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataInteractorTest {

    @Test
    public void todayEndsAtTheFirstMidnightAndTomorrowIsTheNextCalendarDay() throws Exception {
        // 22:00 today to 01:00 the day after tomorrow, with an entry that does not parse
        Calendar start = Calendar.getInstance();
        // Milliseconds are left as they are because the pattern does not print them.
        start.set(Calendar.HOUR_OF_DAY, 22);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        // Z adds the local zone offset to each string, for example +0000.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        List<Hourly> hours = new ArrayList<>();
        for (int i = 0; i < 28; i++) {
            Hourly hour = new Hourly();
            // Index 5 is 22:00 plus five hours, which is 03:00 tomorrow. Its absence moves 04:00
            // to tomorrow's index 3.
            hour.setDatetime(i == 5 ? "NA" : local.format(start.getTime()));
            hours.add(hour);
            start.add(Calendar.HOUR_OF_DAY, 1);
        }

        WeatherDataInteractor interactor = new WeatherDataInteractor(WeatherDataPresenter.newInstance());
        List<Hourly> today = split(interactor, "makeTodayData", hours);
        assertEquals(2, today.size());
        assertEquals(22, today.get(0).getLocalTime());
        assertEquals(23, today.get(1).getLocalTime());

        List<Hourly> tomorrow = split(interactor, "makeTomorrowData", hours);
        assertEquals(23, tomorrow.size());
        assertEquals(0, tomorrow.get(0).getLocalTime());
        assertEquals(4, tomorrow.get(3).getLocalTime());
        assertEquals(23, tomorrow.get(22).getLocalTime());
    }

    @SuppressWarnings("unchecked")
    private static List<Hourly> split(WeatherDataInteractor interactor, String name, List<Hourly> hours) throws Exception {
        // getDeclaredMethod matches only a method whose parameter is declared exactly as List.
        Method method = WeatherDataInteractor.class.getDeclaredMethod(name, List.class);
        method.setAccessible(true);
        return (List<Hourly>) method.invoke(interactor, hours);
    }
}
