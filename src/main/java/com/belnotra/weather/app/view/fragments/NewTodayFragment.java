/*
 * Shows today's weather: the current conditions, the first daily entry for sunrise and sunset, and
 * a horizontal list of today's hourly forecasts. onAttach copies all three from a
 * WeatherDataPresenter before onCreateView runs, so the data is in place when the view is built.
 * onCreateView finds the views and then fills them, but only when current, daily and hourly are
 * all present; otherwise the screen stays empty. Two buttons swap the left drawer content for the
 * tomorrow or week fragment through the activity's fragment manager, reusing an instance already
 * registered under the same tag.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.adapters.TodayHourlyAdapter;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NewTodayFragment extends Fragment implements View.OnClickListener {
    private Current current;
    private Daily daily;
    private List<Hourly> hourly;
    private ImageView imageViewWeatherIcon;
    private TextView textViewCityName, textViewTemp, textViewFeelLike, textViewWind, textViewHumidity, textViewSunset;
    private RecyclerView recyclerViewHourly;
    private RelativeLayout relativeLayoutHourly;
    /**
     * True from onCreateView and onResume until onStop or onDetach, and read by callers through
     * isVisibleToUser().
     */
    private boolean isVisibleToUser = false;
    /**
     * The activity's support fragment manager, captured in initializeViewData and used for tag
     * lookups and for replaceFragment's transaction.
     */
    FragmentManager manager;
    private Button next48Hours,next10Days;

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    /**
     * The arguments bundle stays empty; the weather data comes from the presenter in onAttach, not
     * from arguments.
     */
    public static NewTodayFragment newInstance() {
        NewTodayFragment fragment = new NewTodayFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isVisibleToUser = true;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_today, container, false);
        // initializeViewData must run first, since initializeViewsData writes into the views it
        // finds.
        initializeViewData(view);
        initializeViewsData();
        return view;
    }

    private void initializeViewData(View view) {
        // requireNonNull throws if the fragment has no activity at this point.
        manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        textViewCityName = view.findViewById(R.id.textViewCityName);
        textViewTemp = view.findViewById(R.id.textViewTemp);
        textViewFeelLike = view.findViewById(R.id.textViewFeelLike);
        textViewWind = view.findViewById(R.id.textViewWind);
        textViewHumidity = view.findViewById(R.id.textViewHumidity);
        textViewSunset = view.findViewById(R.id.textViewSunset);
        imageViewWeatherIcon = view.findViewById(R.id.imageViewWeatherIcon);
        recyclerViewHourly = view.findViewById(R.id.recyclerViewHourly);
        relativeLayoutHourly = view.findViewById(R.id.hourlyHolder);
        next48Hours = view.findViewById(R.id.next48hours);
        next10Days = view.findViewById(R.id.next10days);
    }

    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
    }

    public void onStop() {
        super.onStop();
        isVisibleToUser = false;
    }

    private void initializeViewsData() {
        // daily stays null when the presenter returns no daily entries, so in that case nothing is
        // filled, no button listener is set and only a debug line is logged.
        if (current != null && daily != null && hourly != null) {
            TodayHourlyAdapter hourlyAdapter = new TodayHourlyAdapter(hourly, getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewHourly.getContext(), layoutManager.getOrientation());
            recyclerViewHourly.addItemDecoration(dividerItemDecoration);
            recyclerViewHourly.setLayoutManager(layoutManager);
            recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
            recyclerViewHourly.setAdapter(hourlyAdapter);
            // An empty hourly list hides the whole hourly holder instead of showing an empty
            // strip.
            if (hourly == null || hourly.size() == 0)
                relativeLayoutHourly.setVisibility(View.GONE);

            // Any sky condition containing "Snow" or "snow" takes the snow drawable whatever the
            // icon code says. Otherwise the code is parsed as an int and looked up, and the icon
            // is hidden when the lookup gives null. A non-numeric code makes parseInt throw
            // NumberFormatException.
            if (current != null && (current.getSkyConditions().contains("Snow") || current.getSkyConditions().contains("snow"))) {
                imageViewWeatherIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_snow));
            } else if (WeatherAppConstants.getWeatherIconFromCode(getContext(), Integer.parseInt(current.getIconCode())) != null) {
                imageViewWeatherIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(getContext(), Integer.parseInt(current.getIconCode())));
            } else {
                imageViewWeatherIcon.setVisibility(View.GONE);
            }
            // The city name comes from the application object, not from the presenter's weather
            // data.
            textViewCityName.setText(WeatherAppApplication.getInstance().getmCurrentSelectedCity());
            // A temperature of 72 becomes "72" followed by the degree string resource.
            textViewTemp.setText(String.format("%s%s", current.getTemperature(), getString(R.string.degree)));
            textViewFeelLike.setText(String.format("Feels like %s%s", current.getFeelsLike(), getString(R.string.degree)));
            textViewWind.setText(String.format("Wind: %s %s %s", current.getWindDirection(), current.getWindSpeed(), "mph"));
            // The doubled percent sign prints a literal one, so a humidity of 65 gives "Humidity:
            // 65%".
            textViewHumidity.setText(String.format("Humidity: %s%%", current.getRelativeHumidity()));
            try {
                // If either time fails to parse, the sunset view keeps its layout text and the
                // stack trace is printed.
                textViewSunset.setText(setTodaySunUpdates());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The listeners are set only on this data branch, so without data the buttons do
            // nothing.
            next10Days.setOnClickListener(this);
            next48Hours.setOnClickListener(this);
        } else {
            Log.d("NewTodayFragment", "initializeViewsData: No Today data fetched for city,empty screen");
        }
    }


    /**
     * Reads the weather API's local times and shows them as 12-hour times. For example,
     * "2025-06-01T06:45:12-0500" and "2025-06-01T19:58:03-0500" become
     * "Sunrise  06:45 AM  Sunset 07:58 PM". Locale.US keeps AM/PM independent of the device language.
     */
    private String setTodaySunUpdates() throws ParseException {
        String sunsetFormat = "%s  Sunset %s";
        SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
        Date sunrise = sdf.parse(daily.getSunrise());
        Date sunset = sdf.parse(daily.getSunset());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        return String.format("Sunrise  " + sunsetFormat, timeFormat.format(sunrise), timeFormat.format(sunset));
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // Only references are taken here; they are read later in initializeViewsData and
        // setTodaySunUpdates.
        current = presenter.getCurrent();
        List<Daily> dailyList = presenter.getDailies();
        if (dailyList != null && dailyList.size() > 0) {
            // Only the first daily entry is used, as today's sunrise and sunset source.
            daily = presenter.getDailies().get(0);
        }
        hourly = presenter.getTodayHourlies();
    }

    public void onDetach() {
        super.onDetach();
        isVisibleToUser = false;
    }

    @Override
    public void onClick(View view) {
        // Each case first looks for a fragment already registered under the drawer option's string
        // tag and creates a new one only when none exists. It then passes the same tag on, so the
        // next tap finds the same instance.
        switch (view.getId()) {
            case R.id.next10days:
                Fragment radarWeekFragment;
                if (manager.findFragmentByTag(getString(R.string.drawer_days_option)) == null) {
                    radarWeekFragment = new WeekFragment();
                } else {
                    radarWeekFragment = manager.findFragmentByTag(getString(R.string.drawer_days_option));
                }
                replaceFragment(radarWeekFragment, getString(R.string.drawer_days_option));
                break;
            case R.id.next48hours:
                Fragment radarTomorrow;
                if (manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option)) == null) {
                    radarTomorrow = new TomorrowFragment();
                } else {
                    radarTomorrow = manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option));
                }
                replaceFragment(radarTomorrow, getString(R.string.drawer_tomorrow_option));

                break;
        }
    }

    /**
     * The top back stack entry is popped synchronously first, so the previous drawer fragment is
     * removed instead of stacking under this one. The pop puts back what that entry replaced, which
     * can be the fragment found by tag: replace keeps that instance shown where add would add it a
     * second time. commitAllowingStateLoss lets the commit run after state is saved, but the
     * transaction can be lost on restore.
     */
    private void replaceFragment(Fragment fragment, String title) {
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
        // The pop removes this fragment, so the transaction goes through the manager kept in onCreateView.
        FragmentTransaction ft = manager.beginTransaction();
        // The tag stored with the replace is the one onClick looks up on the next tap.
        ft.replace(R.id.radar_left_drawer_wrapper, fragment, title);
        // A null name is enough because the next replaceFragment pops only the top entry and does
        // not search by name.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }
}
