/*
 * Drives MainActivity through the home, hour-by-hour, 10-day and today screens and compares what
 * they show with the presenter's fetched forecast. Most tests reset the presenter, start the
 * activity, poll until the daily list is filled, then switch screens with UiEvents or clicks and
 * idle the main looper so each fragment is drawn. Other tests check that hour rows keep their own
 * icons whatever order they are bound in, that RecyclerSectionItemDecoration gives a section
 * starting at row 45 its header gap, and that a headline starting in the evening at the city's
 * offset is listed under that day rather than the next.
 */
package com.belnotra.weather.app.view.fragments;

import static com.belnotra.weather.app.TestSupport.boundRow;
import static com.belnotra.weather.app.TestSupport.homeRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItemParameters;
import com.belnotra.weather.app.model.wxheadline.WxWebContentHeadlines;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.CustomView.RecyclerSectionItemDecoration;
import com.belnotra.weather.app.view.activities.MainActivity;

import org.joda.time.DateTime;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home, then the hour-by-hour, 10-day and today screens, with the stand-in server's forecast. */
@RunWith(RobolectricTestRunner.class)
public class ForecastScreensTest {

    /**
     * A class rule: one server serves every test in this class.
     */
    @ClassRule
    public static final ExternalResource SERVER = TestSupport.standInServer();

    /**
     * A new activities rule for each test, so no activity carries over between tests.
     */
    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    @Test
    public void homeAndTheForecastScreensShowTheFetchedForecast() {
        // Clears the static presenter so that newInstance gives the one created for this
        // activity's fetch.
        WeatherDataPresenter.instance = null;
        MainActivity activity = activities.start(MainActivity.class).get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // Screens are only checked after the daily forecast has arrived.
        TestSupport.waitFor("the forecast", () -> !presenter.getDailies().isEmpty());
        Current current = presenter.getCurrent();

        TextView temperature = activity.findViewById(R.id.current_temperature);
        // Home shows the current temperature as the raw value followed by a degree sign.
        assertEquals(current.getTemperature() + "°", temperature.getText().toString());
        TextView thisHour = activity.findViewById(R.id.hourly_condition);
        // "This Hour" takes its chance of rain from the first of today's hourly entries.
        assertEquals("This Hour: " + presenter.getTodayHourlies().get(0).getPOP() + "%", thisHour.getText().toString());
        RecyclerView home = activity.findViewById(R.id.forecast_recycler_view);
        // The home list must have at least four rows.
        assertTrue(home.getAdapter().getItemCount() >= 4);

        activity.handleEvent(UiEvent.SHOW_TOMORROW_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hours = activity.findViewById(R.id.view_hourly_list);
        // The hour-by-hour list must hold more than 30 rows.
        assertTrue(hours.getAdapter().getItemCount() > 30);

        activity.handleEvent(UiEvent.SHOW_WEEK_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = activity.findViewById(R.id.view_week_list);
        // The 10-day list shows at most 10 days; with fewer dailies it shows all of them.
        assertEquals(Math.min(10, presenter.getDailies().size()), days.getAdapter().getItemCount());

        // a snowy day shows the snow icon
        current.setSkyConditions("Light Snow");
        activity.handleEvent(UiEvent.SHOW_TODAY_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(current.getTemperature() + "°", ((TextView) activity.findViewById(R.id.textViewTemp)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.textViewSunset)).getText().toString().startsWith("Sunrise"));
        RecyclerView today = activity.findViewById(R.id.recyclerViewHourly);
        // Today lists at most six of today's hourly entries.
        assertEquals(Math.min(6, presenter.getTodayHourlies().size()), today.getAdapter().getItemCount());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewWeatherIcon)).getDrawable());

        // from Today, the next 48 hours
        activity.findViewById(R.id.next48hours).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RecyclerView) activity.findViewById(R.id.view_hourly_list)).getAdapter().getItemCount() > 30);
    }

    @Test
    public void todaysNext10DaysShowsThe10DayScreenOpenedJustBeforeFromMore() {
        WeatherDataPresenter.instance = null;
        MainActivity activity = activities.start(MainActivity.class).get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        TestSupport.waitFor("the forecast", () -> !presenter.getDailies().isEmpty());
        // MenuFragmentTest.choose opens 10 Day and then Today, so the 10-day screen was opened
        // just before Today.
        MenuFragmentTest.choose(activity, "10 Day");
        MenuFragmentTest.choose(activity, "Today");

        activity.findViewById(R.id.next10days).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment shown in the main container must be a WeekFragment after the tap.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        assertTrue(shown instanceof WeekFragment);
        RecyclerView days = shown.requireView().findViewById(R.id.view_week_list);
        assertEquals(Math.min(10, presenter.getDailies().size()), days.getAdapter().getItemCount());
    }

    @Test
    public void rowsBoundAgainShowTheirOwnTimesAndIcons() {
        WeatherDataPresenter.instance = null;
        MainActivity activity = activities.start(MainActivity.class).get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        TestSupport.waitFor("the forecast", () -> !presenter.getDailies().isEmpty());

        // a day without a sunset: the parser gives "NA"
        presenter.getCurrent().setSunset("NA");
        assertEquals("NA", ((TextView) boundRow(homeRows(activity), 0).findViewById(R.id.sunset_text)).getText().toString());

        // scrolling back up binds the hours from the bottom: each keeps the icon it had
        activity.handleEvent(UiEvent.SHOW_TOMORROW_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView hours = activity.findViewById(R.id.view_hourly_list);
        List<Integer> order = new ArrayList<>();
        // Builds the positions 0 to n-1 so that the same hours can be bound top-down and then
        // bottom-up.
        for (int position = 0; position < hours.getAdapter().getItemCount(); position++) {
            order.add(position);
        }
        List<Integer> downwards = hourIcons(hours, order);
        Collections.reverse(order);
        List<Integer> upwards = hourIcons(hours, order);
        // Reversing the bottom-up results lines them up with the top-down list position by
        // position. A mismatch would mean one binding depends on an earlier one.
        Collections.reverse(upwards);
        assertEquals(downwards, upwards);
    }

    /** The resource of the icon each hour row shows when the rows are bound in the given order (0 for none). */
    @SuppressWarnings("unchecked")
    private static List<Integer> hourIcons(RecyclerView hours, List<Integer> order) {
        // An unchecked cast lets the test call createViewHolder and bindViewHolder directly,
        // outside of layout.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) hours.getAdapter();
        List<Integer> icons = new ArrayList<>();
        for (int position : order) {
            // Every position gets a new holder, so a leftover icon can only come from the
            // adapter's state and not from a reused view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(hours, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            ImageView icon = holder.itemView.findViewById(R.id.view_today_temperature_image);
            // Rows without a drawable record 0. Otherwise the Robolectric shadow gives the
            // resource the drawable was created from.
            icons.add(icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    @Test
    public void aDaySectionStartingAtRow45GetsItsHeaderGap() {
        // 45 hour rows (48 hours less the three day-header hours), then the later days' summary rows
        Activity activity = activities.start(Activity.class).get();
        // A bare RecyclerView in a plain Activity checks the decoration without any forecast data.
        RecyclerView hours = new RecyclerView(activity);
        hours.setLayoutManager(new LinearLayoutManager(activity));
        hours.addItemDecoration(new RecyclerSectionItemDecoration(activity, 120, 100, 40, true,
                new RecyclerSectionItemDecoration.SectionCallback() {
                    @Override
                    public boolean isSection(int position) {
                        // Sections start at rows 0 and 45, as in a list of 45 hour rows followed
                        // by day summaries.
                        return position == 0 || position == 45;
                    }

                    @Override
                    public Hourly getSectionHeader(int position) {
                        // No header object is given and isAdded reports false, so the decoration
                        // can only work from positions.
                        return null;
                    }

                    @Override
                    public boolean isAdded() {
                        return false;
                    }

                    @Override
                    public void setIsAdded(boolean isAdded) {
                    }
                }, new ArrayList<>()));
        hours.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is a blank View 10 px high.
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Fifty rows: positions 0 to 49.
                return 50;
            }
        });
        // Fifty rows of 10 px take 500 px plus the section gaps, well within 2000 px, so layout
        // creates row 45 and the lookup below finds it.
        hours.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        hours.layout(0, 0, 500, 2000);

        View row45 = hours.findViewHolderForAdapterPosition(45).itemView;
        // The gap above row 45 must be 40, the decoration's third size argument.
        assertEquals(40, hours.getLayoutManager().getTopDecorationHeight(row45));
    }

    /** A headline starting in the evening, the city's time, is listed under that day. */
    @Test
    public void aHeadlineIsListedUnderTheDayItStartsOnAtTheCity() throws Exception {
        // Starts from new SharedResources so the headlines below are not mixed with ones from
        // another test.
        TestSupport.freshSharedResources();
        MainActivity activity = activities.start(MainActivity.class).get();
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        SharedResources shared = SharedResources.newInstance();
        TestSupport.waitFor("the forecast and the headlines", () -> !presenter.getDailies().isEmpty() && shared.getHighestPriorityHeadline() != null);
        // 20:30 on the second day at the city's offset (the stand-in's days are "...T07:00:00-0600" at Kansas City)
        OffsetDateTime evening = OffsetDateTime.parse(presenter.getDailies().get(1).getDate(),
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")).withHour(20).withMinute(30);
        // The headline's start time is set from epoch milliseconds, so only the instant is kept
        // and the offset comes from whoever reads it.
        WxWebContentHeadlines headline = new WxWebContentHeadlines(new HeadLineFeedItemParameters());
        headline.setTitle("School closings");
        headline.setThumbnailURL("headlineschool");
        headline.setPriority(120);
        headline.setStartTime(new DateTime(evening.toInstant().toEpochMilli()));
        shared.setHeadlineData(new ArrayList<>(List.of(headline)));
        // Resets the highest-priority pick made from the fetched feed. The assertions below only
        // look at each day's headline list.
        shared.setHighestPriorityHeadline(null);

        activity.handleEvent(UiEvent.SHOW_WEEK_LIST, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Listed under day 1, the day it starts on at the city's offset. Grouping by UTC would
        // place it under day 2, which must stay empty.
        assertEquals(List.of(headline), presenter.getDailies().get(1).getHeadline());
        assertTrue(presenter.getDailies().get(2).getHeadline().isEmpty());
    }
}
