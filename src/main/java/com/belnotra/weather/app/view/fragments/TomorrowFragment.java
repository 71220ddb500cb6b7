/*
 * Builds and shows a scrolling hour-by-hour forecast. When attached, the fragment reads the daily
 * and hourly lists from WeatherDataPresenter and turns them into one flat list of Hourly rows, and
 * onCreateView binds that list to a RecyclerView through HourAdapter. The first three days get one
 * row per hour plus Sunrise and Sunset rows, and the next days, up to three, get one summary row
 * each. The first hour of each hourly day goes into a separate header list, which the section
 * decoration receives with a callback that starts a new section wherever the header title changes.
 * A flag shared by the scroll listener and that callback records whether the user has dragged the
 * list away from its top.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.adapters.HourAdapter;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.CustomView.RecyclerSectionItemDecoration;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class TomorrowFragment extends Fragment {

  private RecyclerView mTomorrowList = null;
  private Context mContext = null;
  private boolean is100dMilesAway;
  /**
   * Flat row list given to the adapter and the section callback. It is filled in prepareHourlyData
   * during onAttach, so it exists before onCreateView reads its size.
   */
  private ArrayList<Hourly> hourlyList;
  private String pattern = "h:mm:ss aa";
  private SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
  private String sunTimePattern = "h:mm aa";
  private SimpleDateFormat sunTimeFormat = new SimpleDateFormat(sunTimePattern, Locale.US);
  /**
   * Parses the date, datetime, sunrise and sunset strings of both Daily and Hourly, with the
   * pattern from WeatherUtility.chooseDateFormat(0).
   */
  private SimpleDateFormat datesdf = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0));
  private String date_pattern = "MM/dd";
  /**
   * Formats a day as month/day, such as 03/07, for the Date field of rows.
   */
  private SimpleDateFormat date_sdf = new SimpleDateFormat(date_pattern, Locale.US);
  /**
   * One row per hourly day, built from that day's first hour. That hour is kept out of hourlyList
   * and reaches only the section decoration.
   */
  private ArrayList<Hourly> hourliesHeader;
  /**
   * True once the user drags the list, and false again when the first row is fully visible. The
   * section callback reads and writes it too.
   */
  private boolean isAdded = false;

  public TomorrowFragment() {
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onAttach(@NonNull Context context) {
    mContext = context;
    super.onAttach(context);
    // Arguments take priority, and without them the distance flag comes from WSIPushManager. It is
    // only passed on to HourAdapter.
    if (getArguments() != null) {
      is100dMilesAway = getArguments().getBoolean("is100dMilesAway");
    } else {
      is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
    }
    hourliesHeader = new ArrayList<>();
    // Rows are built here, before any view exists, and onCreateView relies on hourlyList being
    // set.
    prepareHourlyData();
    Window window = Objects.requireNonNull(requireActivity().getWindow());
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.nav_bar_bg_color));
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(false);
    ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
  }

  // Builds hourly rows (with sunrise/sunset entries) for the first three days and daily rows for the rest
  private void prepareHourlyData() {
    hourlyList = new ArrayList<>();
    WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
    if (weatherDataPresenter != null && weatherDataPresenter.getDailies() != null && weatherDataPresenter.getHourlies() != null) {
      ArrayList<Daily> dailyList = new ArrayList<>(weatherDataPresenter.getDailies());
      ArrayList<Hourly> hrlyList = new ArrayList<>(weatherDataPresenter.getHourlies());
      // At most six days are used. With ten dailies six are processed, and with two dailies both
      // are processed and no summary rows appear.
      int size = 6;
      if (dailyList.size() < size) {
        size = dailyList.size();
      }
      // Carries over between hours and days, so Sunrise, Sunset and hour rows take the title set
      // by their day's first hour.
      String dayName = "Today";
      for (int m = 0; m < size; m++) {
        Daily daily = dailyList.get(m);
        if (m < 3) {
          boolean sunriseSet = false, sunsetSet = false;
          boolean dayHeaderHourAdded = false;
          Date previousDate = null;
          // Scans every hour from the start for each day, and matches an hour to the day by day of
          // month alone. Hours of earlier days are passed over, and the first hour of a later day
          // ends the scan.
          for (Hourly hourly : hrlyList) {
            try {
              Date dailyDate = datesdf.parse(daily.getDate());
              Date hourlyDate = datesdf.parse(hourly.getDatetime());
              if (dailyDate.getDate() == hourlyDate.getDate()) {
                try {
                  // Only a day's first matching hour becomes the header row. The title is Today or
                  // Tomorrow against the device clock, and otherwise the weekday name, such as
                  // Friday.
                  if (!dayHeaderHourAdded) {
                    hourly.setDate(date_sdf.format(dailyDate));
                    if (DateUtils.isToday(dailyDate.getTime())) {
                      dayName = "Today";
                    } else if (DateUtils.isToday(dailyDate.getTime() - DateUtils.DAY_IN_MILLIS)) {
                      dayName = "Tomorrow";
                    } else {
                      dayName = (String) DateFormat.format("EEEE", dailyDate);
                    }
                    hourliesHeader.add(createDataObject(0, dayName, hourly, hourly.getSkyLong(), ""));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }

                try {
                  Date dailysunrise = datesdf.parse(daily.getSunrise());
                  Date dailysunset = datesdf.parse(daily.getSunset());
                  // An event row goes just before the first hour later than the event when the
                  // hour before was earlier. With sunrise at 6:42 and hours at 6:00 and 7:00, the
                  // 7:00 pass adds a Sunrise row showing 6:42 AM with 7:00's data. On a day's
                  // first hour previousDate is null, so an event before that hour gets no row.
                  if (dailysunrise.before(hourlyDate) && !sunriseSet) {
                    if (null != previousDate && dailysunrise.after(previousDate)) {
                      hourlyList.add(createDataObject(0, dayName, hourly, "Sunrise", sunTimeFormat.format(dailysunrise)));
                      sunriseSet = true;
                    }
                  }
                  if (dailysunset.before(hourlyDate) && !sunsetSet) {
                    if (null != previousDate && dailysunset.after(previousDate)) {
                      hourlyList.add(createDataObject(0, dayName, hourly, "Sunset", sunTimeFormat.format(dailysunset)));
                      sunsetSet = true;
                    }
                  }
                  // Updated only when sunrise and sunset both parse, so a parse failure keeps the
                  // earlier hour as the reference.
                  previousDate = hourlyDate;
                } catch (ParseException e) {
                  e.printStackTrace();
                }
                // The first hour is skipped here because it already went to hourliesHeader. Each
                // later hour becomes a plain row, placed after any event row added above.
                if (!dayHeaderHourAdded) {
                  dayHeaderHourAdded = true;
                } else {
                  hourlyList.add(createDataObject(0, dayName, hourly, hourly.getSkyLong(), ""));
                }
              } else if (dailyDate.before(hourlyDate)) {
                // past this day's hours
                break;
              }
            } catch (ParseException e) {
              e.printStackTrace();
            }
          }
        } else {
          // Days four to six get one summary row each, and a day whose date fails to parse gets no
          // row.
          try {
            Date dailyDate = datesdf.parse(daily.getDate());
            hourlyList.add(createHourlyObjectFromDailyObject(0, daily, date_sdf.format(dailyDate)));
          } catch (ParseException e) {
            e.printStackTrace();
          }
        }
      }

    }
  }


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    WeatherUtility.doAnalyticsScreenNameTracking("Tomorrow");

    // The list title joins the fixed prefix with the selected city name.
    String titleHdrTxt = "Hour-by-Hour: " + WeatherAppApplication.getInstance().getmCurrentSelectedCity();

    View view = inflater.inflate(R.layout.view_hourly_list, container, false);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    mTomorrowList = view.findViewById(R.id.view_hourly_list);
    mTomorrowList.setLayoutManager(linearLayoutManager);
    mTomorrowList.setItemAnimator(new DefaultItemAnimator());
    TextView headerTxt = view.findViewById(R.id.header_title);
    headerTxt.setText(titleHdrTxt);
    // With no rows, as when the presenter had no data, the list gets no adapter, decoration or
    // scroll listener.
    if (hourlyList.size() > 0)
      doTomorrowWeatherFunction(linearLayoutManager);
    return view;
  }


  private void doTomorrowWeatherFunction(LinearLayoutManager linearLayoutManager) {

    // The decoration takes three header heights, the section callback over hourlyList and the
    // per-day header rows, and it draws the section headers from them.
    RecyclerSectionItemDecoration sectionItemDecoration =
      new RecyclerSectionItemDecoration(getContext(),
        getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height),
        getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height_without_detail),
        getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height_without_child),
        true,
        getSectionCallback(hourlyList), hourliesHeader);
    mTomorrowList.addItemDecoration(sectionItemDecoration);
    HourAdapter mHourAdapter = new HourAdapter(mContext, hourlyList, (LinearLayoutManager) mTomorrowList.getLayoutManager(), R.layout.view_hourly_list_item, is100dMilesAway);
    mTomorrowList.setAdapter(mHourAdapter);
    // Scroll states only log, except dragging, which sets the shared flag.
    mTomorrowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          Log.d("scroll", "idle");
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
          Log.d("scroll", "settling");
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          Log.d("scroll", "dragging");
          isAdded = true;
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Reaching the top, with row 0 fully visible, clears the drag flag.
        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
          isAdded = false;
        }
      }
    });
  }

  /**
   * Copies an hour into a new row. The label argument names the row: "Sunrise" or "Sunset"
   * (any case) stores starttime as that event's time, and any other value is the sky text of a
   * plain hour.
   */
  private Hourly createDataObject(int what, String header, Hourly hourly, String label, String starttime) {
    // Collects the shared headlines, with the highest-priority one put first, for matching against
    // plain hours below.
    ArrayList<WxHeadline> wxHeadlines = new ArrayList<>();
    if (SharedResources.newInstance().getWxHeadlinesList() != null) {
      wxHeadlines.addAll(SharedResources.newInstance().getWxHeadlinesList());
    }
    if (SharedResources.newInstance().getHighestPriorityHeadline() != null) {
      wxHeadlines.add(0, SharedResources.newInstance().getHighestPriorityHeadline());
    }
    Hourly timeline = new Hourly();
    timeline.setItemType(what);
    timeline.setDate(hourly.getDate());
    // The label is compared ignoring case, so Sunrise or sunset stores starttime in the matching
    // field. The label also becomes the row's sky text.
    if (label.equalsIgnoreCase("Sunrise")) {
      timeline.setSunrise(starttime);
    }
    if (label.equalsIgnoreCase("sunset")) {
      timeline.setSunset(starttime);
    }
    timeline.setDatetime(hourly.getDatetime());
    timeline.setHeaderTitle(header);
    timeline.setWndSpdMph(hourly.getSkyLong());
    timeline.setTemperature(hourly.getTemperature());
    timeline.setIconCode(hourly.getIconCode());
    timeline.setSkyLong(label);
    timeline.setLocalTime(hourly.getLocalTime());
    Log.d("time====", "" + hourly.getLocalTime());
    timeline.setRelativeHumidity(hourly.getRelativeHumidity());
    timeline.setPOP(hourly.getPOP());
    timeline.setShouldSticky(true);

    // Only plain hours get a headline. A headline matches when its start, shifted to the device
    // time zone, falls on the date before T in the hour's datetime, and its hour of day, written
    // without a leading zero, equals getLocalTime. A start at 09:30 gives 9 and matches local time
    // 9. When several headlines match, the last one in the list is kept.
    if (!label.equalsIgnoreCase("Sunrise") && !label.equalsIgnoreCase("sunset")) {
      if (wxHeadlines.size() > 0) {
        for (WxHeadline wxHeadline : wxHeadlines) {
          DateTime wxHStartTme = wxHeadline.getStartTime();
          if (wxHStartTme != null) {
            DateTime dt = wxHStartTme.toDateTime(DateTimeZone.forTimeZone(Calendar.getInstance().getTimeZone()));
            LocalDate localDate = dt.toLocalDate();
            String wxDate = localDate.toString("yyyy-MM-dd");
            String[] dateTimeParts = hourly.getDatetime().split("T");
            if (wxDate.equalsIgnoreCase(dateTimeParts[0])) {
              try {
                LocalTime localTime = dt.toLocalTime();
                String startHour = localTime.toString("H");
                if (startHour.equalsIgnoreCase("" + hourly.getLocalTime())) {
                  timeline.setHourlyHeadline(wxHeadline);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    }
    return timeline;
  }

  /**
   * Builds a whole-day summary row from a Daily. Its header title is the day name, so it differs
   * from the hourly day titles.
   */
  private Hourly createHourlyObjectFromDailyObject(int what, Daily daily, String datetime) {
    Hourly timeline = new Hourly();
    // The sky text daily_data tags the row as a day summary rather than an hour.
    timeline.setSkyLong("daily_data");
    timeline.setTemperature(daily.getSkyText());
    timeline.setItemType(what);
    timeline.setDate(datetime);
    timeline.setHeaderTitle(daily.getDayname());
    timeline.setPOP(daily.getPOP());
    timeline.setIconCode(daily.getIconCode());
    return timeline;
  }


  /**
   * Gives the decoration its view of the rows and of the fragment's drag flag, reading the same
   * list the adapter shows.
   */
  private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final List<Hourly> rows) {
    return new RecyclerSectionItemDecoration.SectionCallback() {
      @Override
      public boolean isSection(int position) {
        // A row starts a section at position 0, or when its header title differs from the row
        // above, ignoring case. The hours of one day share a title, so each day forms one section.
        return position == 0
          || !rows.get(position).getHeaderTitle()
          .equalsIgnoreCase(rows.get(position - 1).getHeaderTitle());
      }

      @Override
      public Hourly getSectionHeader(int position) {
        return rows.get(position);
      }

      @Override
      public void setIsAdded(boolean isAdded) {
        // Writes the fragment's own field, so the decoration and the scroll listener share one
        // flag.
        TomorrowFragment.this.isAdded = isAdded;
      }

      @Override
      public boolean isAdded() {
        return isAdded;
      }
    };
  }
}
