/*
 * Shows a short forecast of up to five days that fall after a given date in a RecyclerView, and
 * opens the week screen when a row is tapped. The constructor filters the incoming days once
 * against the date string, so the adapter's list is fixed after construction and the item count is
 * that list capped at five. Each holder registers itself as its row's click listener. A tap builds
 * the arguments, reuses or creates the week fragment by its tag, selects tab 4 on MainActivity and
 * swaps the fragment into the drawer container. The context must be a MainActivity for taps to
 * work.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.WeekFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("ConstantConditions")
public class NextFiveDaysAdapter extends RecyclerView.Adapter<NextFiveDaysAdapter.DayViewHolder> {

    /**
     * Holds only the days strictly after currentDate; prepareDataList is the only code that fills
     * it, and nothing changes it afterwards.
     */
    private final ArrayList<Daily> dailiesList = new ArrayList<>();
    private String currentDate;
    private final Context context;
    private FragmentManager manager;
    private boolean is100dMilesAway;

    public NextFiveDaysAdapter(FragmentManager manager, ArrayList<Daily> dailies, String dateTime, Context context, boolean is100dMilesAway) {
        this.currentDate = dateTime;
        // With an empty or null date nothing is added, so the list stays empty and getItemCount
        // returns 0.
        if (!TextUtils.isEmpty(dateTime)) {
            prepareDataList(dailies);
        }
        this.context = context;
        this.is100dMilesAway = is100dMilesAway;
        this.manager = manager;
    }

    private void prepareDataList(ArrayList<Daily> dailies) {
        try {
            // The current date and each day's date are parsed with the same pattern so they
            // compare as instants; a day equal to currentDate is dropped because after() is
            // strict.
            SimpleDateFormat sdf = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0));
            Date currentDay = sdf.parse(currentDate);
            for (Daily daily : dailies) {
                Date dayDate = sdf.parse(daily.getDate());
                if (dayDate.after(currentDay)) {
                    dailiesList.add(daily);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unparseable date, ends the loop: days kept before it remain,
            // and the rest are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_next5days, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        Daily daily = dailiesList.get(position);
        if (daily != null) {
            holder.dayName.setText(daily.getDayname());
            // The icon code must be a numeric string, since Integer.parseInt throws on anything
            // else.
            holder.imageView.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(context, Integer.parseInt(daily.getIconCode())));
            holder.tempMax.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(daily.getMaxTemp(), context), context.getString(R.string.degree)));
            holder.tempMin.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(daily.getMinTemp(), context), context.getString(R.string.degree)));
            holder.weatherCondition.setText(daily.getSkyText());
            holder.pop.setText(String.format("%s%%", daily.getPOP()));
            holder.popicon.setColorFilter(ContextCompat.getColor(context, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);
            // Row 4 is the last of at most five rows, so its divider is hidden; other rows set it
            // visible again because a recycled holder may still be GONE from an earlier bind.
            if (position == 4) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Caps the filtered list at five: 7 kept days give 5, 3 give 3, and none give 0.
        return dailiesList.size() > 0 ? (dailiesList.size() > 5 ? 5 : dailiesList.size()) : 0;
    }

    class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View view;
        private TextView dayName, weatherCondition, tempMax, tempMin, pop;
        private ImageView imageView, popicon;

        /**
         * Constructor
         *
         * @param view The inflated layout for this view
         */
        DayViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);
            dayName = view.findViewById(R.id.day_name);
            weatherCondition = view.findViewById(R.id.weather_condition);
            tempMax = view.findViewById(R.id.temp_max);
            tempMin = view.findViewById(R.id.temp_min);
            imageView = view.findViewById(R.id.weather_icon);
            pop = view.findViewById(R.id.pop);
            popicon = view.findViewById(R.id.icon_pop);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is100dMilesAway", is100dMilesAway);
            bundle.putString("screen", "home");
            bundle.putString("title", context.getResources().getString(R.string.heading_next10hours));
            WeekFragment mWeekFragment;
            // A week fragment already registered under the drawer tag is reused and given the new
            // arguments; otherwise a new one is created.
            if (manager.findFragmentByTag(context.getResources().getString(R.string.drawer_days_option)) == null) {
                mWeekFragment = new WeekFragment();
            } else {
                mWeekFragment = (WeekFragment) manager.findFragmentByTag(context.getResources().getString(R.string.drawer_days_option));
            }
            mWeekFragment.setArguments(bundle);
            ((MainActivity) context).lastSelectedTabPosition = 4;
            ((MainActivity) context).markTabAsSelected(4);
            addFragment(mWeekFragment, context.getResources().getString(R.string.drawer_days_option));
        }
    }

    private void addFragment(Fragment fragment, String tagFragmentName) {
        // Uses the activity's own support fragment manager, not the manager field that onClick
        // uses for the tag lookup.
        FragmentManager mFragmentManager = ((MainActivity) context).getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Replaces whatever is in the drawer container and tags the fragment so the lookup in
        // onClick can find it later; the back stack entry lets Back return here, and
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        mFragmentTransaction.replace(R.id.radar_left_drawer_wrapper, fragment, tagFragmentName);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commitAllowingStateLoss();
    }
}
