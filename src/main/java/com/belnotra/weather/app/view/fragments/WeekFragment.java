package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.NextTenDaysAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import javax.validation.constraints.NotNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Fragment Class for week weather detail view
 */
public class WeekFragment extends Fragment {
    
    //List of 10 weatherInfo Data
    private ArrayList<Daily> dailyArrayList = new ArrayList<>();
    TextView title;
    
    private boolean is100dMilesAway;
    
    // context of the fragment
    private Context mContext = null;

    //Adapter for RecyclerView Data
    private NextTenDaysAdapter mWeekAdapter = null;

    //whether the fragment is visible or not
    private boolean isVisibleToUser = false;

     /**
      * True from view creation or resume until the next pause, stop or view destruction.
      */
     public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    /**
     * To attach the fragment
     */
    @Override
    public void onAttach(@NotNull Context context) {
        mContext = context;
        super.onAttach(context);
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        // let the window draw the status bar background so its colour can be set
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.nav_bar_bg_color));
        // This call replaces every system UI flag with LAYOUT_STABLE alone, clearing any other
        // flags set before.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * To inflate the view
     *
     * @param inflater           instanceof of layout inflater
     * @param container          instance ViewGroup container
     * @param savedInstanceState instance of bundle
     * @return returns the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Recorded each time the view is created, not only on first display.
        WeatherUtility.doAnalyticsScreenNameTracking("7DayOutlook");
        isVisibleToUser = true;
        Log.v("PNSWeatherApp", "IN ON onCreateView OF WeekFragment FRAGMENT");
        if (getArguments() != null) {
            // getBoolean falls back to false when the key is absent.
            is100dMilesAway = getArguments().getBoolean("is100dMilesAway");
        }
        View rootView = inflater.inflate(R.layout.fragment_week_list, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // mWeekList must be set before setUpData, which hands it the adapter.
        mWeekList = rootView.findViewById(R.id.view_week_list);
        mWeekList.setLayoutManager(linearLayoutManager);
        mWeekList.setItemAnimator(new DefaultItemAnimator());
        setUpData(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Hides and then shows the bottom navigation, so it always ends up visible.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(true);
    }

    /**
     * To Set up the data to views
     *
     * @param rootView rootView of the fragment
     */
    private void setUpData(View rootView) {
        WeatherDataPresenter mPresenter = WeatherDataPresenter.newInstance();
        title = rootView.findViewById(R.id.week_header_title);
        title.setText(String.format("%s: %s", getResources().getString(R.string.heading_next10days), WeatherAppApplication.getInstance().getmCurrentSelectedCity()));
        if (mPresenter != null && mPresenter.getDailies() != null) {
            // A view created again starts from the presenter's days, not from the ones already held.
            dailyArrayList.clear();
            dailyArrayList.addAll(mPresenter.getDailies());

            if (dailyArrayList != null) {
                ArrayList<WxHeadline> wxHeadlinesList;
                if (SharedResources.newInstance().getWxHeadlinesList() != null) {
                    // A copy, so the insert below leaves the shared list unchanged.
                    wxHeadlinesList = new ArrayList<>(SharedResources.newInstance().getWxHeadlinesList());
                } else {
                    wxHeadlinesList = new ArrayList<>();
                }
                // The highest-priority headline goes first, so it leads every day it matches.
                if (SharedResources.newInstance().getHighestPriorityHeadline() != null) {
                    wxHeadlinesList.add(0, SharedResources.newInstance().getHighestPriorityHeadline());
                }

                // With no headlines at all, the days keep the headline lists they already had.
                if (wxHeadlinesList.size() > 0) {
                    for (int i = 0; i < dailyArrayList.size(); i++) {
                        ArrayList<WxHeadline> headlineModelArrayList = new ArrayList<>();
                        for (WxHeadline headline : wxHeadlinesList) {
                            DateTime dateTime = (headline.getStartTime());
                            // The day's own UTC offset, the text after its time (for example
                            // "-0500" in "2025-06-01T07:00:00-0500"), decides which calendar day a
                            // headline falls on; a date without one counts as GMT.
                            DateTimeZone dayTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT" + dailyArrayList.get(i).getDate().replaceAll("^[^T]*T[0-9:.]*", "")));
                            // Compares the headline's date at that offset with the text before the
                            // first "T" of the daily date. A start at 01:00 UTC on the 2nd is
                            // 20:00 on the 1st at -0500, so it is listed under the 1st.
                            if (dateTime != null && dateTime.toDateTime(dayTimeZone).toLocalDate().toString("yyyy-MM-dd").equalsIgnoreCase(dailyArrayList.get(i).getDate().split("T")[0])) {
                                headlineModelArrayList.add(headline);
                            }
                        }
                        // Each day gets a fresh list, which is empty when no headline matches,
                        // replacing any earlier one.
                        dailyArrayList.get(i).setHeadline(headlineModelArrayList);
                    }
                }
                doWeekWeatherFunction();
            }
        }
    }

    /**
     * To set Up the adapter for RecyclerView
     */
    private void doWeekWeatherFunction() {
        // onStop nulls the adapter, so a view created again gets a new adapter bound to its own
        // RecyclerView.
        if (mWeekAdapter == null || mWeekList == null) {
            mWeekAdapter = new NextTenDaysAdapter(mContext, dailyArrayList, is100dMilesAway);
            mWeekList.setAdapter(mWeekAdapter);
        } else {
            updateUI();
        }
    }



    @Override
    public void onResume() {
        isVisibleToUser = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isVisibleToUser = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        // Dropped so the next setUpData builds a new adapter rather than taking the updateUI path.
        mWeekAdapter = null;
        isVisibleToUser = false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        isVisibleToUser = false;
        super.onDestroyView();
    }


    public void updateUI() {
    }


    private RecyclerView mWeekList = null;
}
