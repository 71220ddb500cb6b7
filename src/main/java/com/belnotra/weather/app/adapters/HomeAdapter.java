/*
 * Drives the home screen's scrolling list of cards: current conditions, a met update, today's
 * hours, next five days, radar, a live stream, headlines, content cards and up to three banner
 * ads. Each dataSet entry only picks a card type; onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills most cards from the WeatherDataPresenter and
 * SharedResources singletons rather than from the entry itself. Play taps from several cards go
 * through addVideoPlayer, which takes audio focus and then shows either a YouTube fragment or the
 * host HomeFragment's HLS player. The host calls stopMapView, pauseMapView and resumeMapView to
 * drive the radar map views, which are reachable only after a radar holder has been created.
 * addVideoPlayer sets the YouTube fragment and its manager, and stopVideo and the player's end
 * callback read them.
 */
package com.belnotra.weather.app.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.HomeViewTypeModel;
import com.belnotra.weather.app.model.adapters.TodayHourlyAdapter;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.AlertUtil;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.HomeRadarFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * Home screen Adapter.
 */
@SuppressWarnings("deprecation")
public class HomeAdapter extends RecyclerView.Adapter {
    /**
     * Event category and action names passed to GoogleEventTracker.logEvent by the YouTube player
     * listeners in getYouTubeFragment.
     */
    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    private static final String YOU_TUBE_PLAY = "Play";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_ERROR = "Error";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_RESUME = "Resume";
    private static final String YOU_TUBE_LOADED = "Loaded";
    /**
     * Decides the item count and the card type at each position; only the live stream card also
     * reads data from its entry, through getAsset.
     */
    private List<HomeViewTypeModel> dataSet = new ArrayList<>();
    private Context mContext;
    /**
     * The host's support fragment manager. It is handed to NextFiveDaysAdapter and used to look up
     * existing week and tomorrow fragments by tag. It is separate from the framework manager
     * below.
     */
    private androidx.fragment.app.FragmentManager manager;
    /**
     * The YouTube fragment made by the most recent getYouTubeFragment call; each call replaces it,
     * and stopVideo and onVideoEnded remove this one.
     */
    private YouTubePlayerFragment youTubePlayerFragment;
    /**
     * Framework (non-support) fragment manager that hosts the YouTube fragment; it is set in
     * addVideoPlayer just after the fragment is created.
     */
    private FragmentManager youTubeFragmentManager;
    private WeatherAppApplication weatherAppApplication;
    /**
     * Passed on unchanged to NextFiveDaysAdapter and, as the "is100dMilesAway" argument, to the
     * week and tomorrow fragments.
     */
    private boolean is100dMilesAway;
    private WeatherDataPresenter weatherDataPresenter;
    private WeatherAdUtil weatherAdUtil;
    private String TAG = "HomeAdapter";
    /**
     * The owning HomeFragment: gives the activity for the hidden map holder, runs the HLS player
     * and is handed to HeadlineAdapter.
     */
    private HomeFragment instance;
    /**
     * Stays null until a radar holder is created, so the three map lifecycle methods do nothing
     * before that.
     */
    private FrameLayout hiddenMapView;

    /**
     * Several bind and click paths cast mContext to MainActivity, so the context passed in must be
     * that activity or those paths throw ClassCastException. The list is kept by reference, not
     * copied.
     */
    public HomeAdapter(Context mContext, @NonNull ArrayList<HomeViewTypeModel> dataSet, androidx.fragment
            .app.FragmentManager manager, boolean is100dMilesAway, HomeFragment fragment) {
        this.dataSet = dataSet;
        this.mContext = mContext;
        this.manager = manager;
        this.weatherAppApplication = WeatherAppApplication.getInstance();
        this.weatherDataPresenter = WeatherDataPresenter.newInstance();
        this.is100dMilesAway = is100dMilesAway;
        weatherAdUtil = new WeatherAdUtil();
        instance = fragment;
    }

    /**
     * Swaps in a new list by reference and rebinds every card. A null list would make getItemCount
     * throw, so callers pass an empty list instead.
     */
    public void setDataSet(List<HomeViewTypeModel> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Maps each view type to one layout and holder class. The three banner ad types share one
     * layout and pass the type on, so AdViewHolder can tell which slot it fills. A type not listed
     * here returns null, which RecyclerView does not accept.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case HomeViewTypeModel.CURRENT_WEATHER_TYPE:
                view = inflater.inflate(R.layout.inflate_current_weather_layout, parent, false);
                return new CurrentWeatherViewHolder(view);
            case HomeViewTypeModel.MET_UPDATE_TYPE:
                view = inflater.inflate(R.layout.view_notification_list, parent, false);
                return new NotificationViewHolder(view);
            case HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE:
                view = inflater.inflate(R.layout.fragment_new_today, parent, false);
                return new TodayWeatherViewHolder(view);
            case HomeViewTypeModel.LIVE_RADAR_TYPE:
                // The map SDK key and pre-create setup run before the map layout is inflated, and
                // they run again every time a radar holder is created.
                RecyclerMapView.setApiKey(mContext, mContext.getString(R.string.twc_sdk_api_key_1));
                RecyclerMapView.initBeforeCreate(mContext);
                view = inflater.inflate(R.layout.fragment_main_map, parent, false);
                // Keeps the activity's hidden map container so the lifecycle methods below can
                // reach its map views. The same container is passed to the radar holder.
                // requireActivity throws if the fragment is not attached.
                hiddenMapView = instance.requireActivity().findViewById(R.id.hidden_map_holder);
                return new HomeRadarFragment(view, mContext, this, instance.requireActivity()
                        .findViewById(R.id.hidden_map_holder));
            case HomeViewTypeModel.LIVE_STREAM_TYPE:
                view = inflater.inflate(R.layout.item_live_stream_type, parent, false);
                return new LiveStreamViewHolder(view);
            case HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE:
                view = inflater.inflate(R.layout.inflate_headlines_layout, parent, false);
                return new HeadlineViewHolder(view);
            case HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE:
                view = inflater.inflate(R.layout.fragment_next_five_days, parent, false);
                return new NextFiveDaysViewHolder(view);
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1:
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2:
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3:
                view = inflater.inflate(R.layout.home_ad_layout, parent, false);
                return new AdViewHolder(view, viewType);
            case HomeViewTypeModel.HEADLINES_TYPE:
                view = inflater.inflate(R.layout.layout_headline_list, parent, false);
                return new HeadlineHolder(view);
            case HomeViewTypeModel.CONTENT_CARD_TYPE:
                view = inflater.inflate(R.layout.fragment_cc, parent, false);
                return new ContentCardsViewHolder(view);
        }
        // Reached only for a type that none of the cases handle, such as the position fallback in
        // getItemViewType.
        return null;
    }

    /**
     * Fills one card for its position. Apart from the live stream card, the data comes from shared
     * singletons, so rebinding picks up the latest presenter state whatever the entry holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case HomeViewTypeModel.CURRENT_WEATHER_TYPE:
                CurrentWeatherViewHolder currentWeatherViewHolder = (CurrentWeatherViewHolder) holder;
                Current current = weatherDataPresenter.getCurrent();
                // Copies the presenter's dailies into a local list that the today lookup below
                // walks.
                List<Daily> dailyList = new ArrayList<>();
                dailyList.addAll(weatherDataPresenter.getDailies());
                Hourly hourly = null;
                // The first of today's hours supplies cloud cover, visibility and UV; with no
                // hours, hourly stays null and the whole detail block below is skipped.
                if (weatherDataPresenter.getTodayHourlies() != null && weatherDataPresenter.getTodayHourlies()
                        .size() > 0) {
                    hourly = weatherDataPresenter.getTodayHourlies().get(0);
                }
                /*Perform Daily calculation for this aspect , as it is required in Moon phases
                  Operation which is totally based on Daily cycle
                */
                Daily todayDaily = null;
                // Finds the Daily for the current day so its moon phase can be shown. Both strings
                // are parsed with the same pattern and only the day of month is compared, so the
                // first daily whose day number matches the current one (for example both on the
                // 14th) is taken.
                if (dailyList.size() > 0 && current != null) {
                    // Calendar.getInstance below uses the device's default time zone for both
                    // dates, so they are compared in the same zone.
                    SimpleDateFormat format = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
                    try {
                        if (!TextUtils.isEmpty(current.getDateTime())) {
                            Date currentDate = format.parse(current.getDateTime());
                            Calendar currentCalendar = Calendar.getInstance();
                            currentCalendar.setTime(currentDate);
                            for (Daily daily : dailyList) {
                                Date date = format.parse(daily.getDate());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                if (calendar.get(Calendar.DATE) == currentCalendar.get(Calendar.DATE)) {
                                    todayDaily = daily;
                                    break;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Perform set data calculations
                if (current != null && hourly != null) {
                    // The detail fields are written only when both current and the first hourly
                    // exist. Otherwise a recycled holder keeps the text it showed before.
                    currentWeatherViewHolder.tvCurrentHumidity.setText(current.getRelativeHumidity() + "%");
                    // A missing, empty or all-blank feels-like value shows "NA" instead of a
                    // converted temperature.
                    if (current.getFeelsLike() != null && current.getFeelsLike().trim().length() > 0) {
                        currentWeatherViewHolder.tvFeelsLike.setText(WeatherUtility.getConvertedTemperature
                                (current.getFeelsLike(), mContext) + mContext.getResources().getString(R.string
                                .degree));
                    } else {
                        currentWeatherViewHolder.tvFeelsLike.setText("NA");
                    }
                    // Without a matching daily the moon icon keeps its previous drawable.
                    if (todayDaily != null) {
                        currentWeatherViewHolder.moonIcon.setImageDrawable(WeatherAppConstants.getMoonIconFromCode
                                (mContext, todayDaily.getMoonPhase()));
                    }
                    // Sun times come from the feed's timestamp form and are reduced to clock time
                    // by formatSunTime.
                    currentWeatherViewHolder.tvSunsetTimings.setText(formatSunTime(current.getSunset()));
                    currentWeatherViewHolder.tvSunrise.setText(formatSunTime(current.getSunrise()));
                    currentWeatherViewHolder.tvCurrentCloudCover.setText(hourly.getClouds() + "%");
                    currentWeatherViewHolder.tvVisibility.setText(hourly.getVisibility() + " mi");
                    // Two long UV labels are shortened to fit, ignoring case: "Very High" becomes
                    // "V. High" and "Moderate" becomes "Med". Any other label is shown as given,
                    // and a null label would throw here.
                    if (hourly.getUvDescr().equalsIgnoreCase("Very High")) {
                        currentWeatherViewHolder.tvUvIndex.setText("V. High");
                    } else if (hourly.getUvDescr().equalsIgnoreCase("Moderate")) {
                        currentWeatherViewHolder.tvUvIndex.setText("Med");
                    } else {
                        currentWeatherViewHolder.tvUvIndex.setText(hourly.getUvDescr());
                    }
                    // Bullet colour by UV index band: up to 2, 3-5, 6-10, 11 and above
                    int uvIdx = hourly.getUvIdx();
                    // For example, index 2 uses bullet_less2, 5 uses bullet_less5, 6 and 10 use
                    // bullet_less10, and 11 uses bullet_more10; a negative index also falls in the
                    // first band. The string resources must hold colour text that Color.parseColor
                    // accepts, or it throws IllegalArgumentException.
                    if (uvIdx <= 2) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string
                                .bullet_less2)));
                    } else if (uvIdx > 2 && uvIdx < 6) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string
                                .bullet_less5)));
                    } else if (uvIdx > 5 && uvIdx < 11) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string
                                .bullet_less10)));
                    } else {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string
                                .bullet_more10)));
                    }
                    // The dew point gets the same conversion and degree sign as feels-like, but
                    // without the blank check.
                    currentWeatherViewHolder.tvDewPoint.setText(String.format("%s%s", WeatherUtility
                            .getConvertedTemperature(current.getDewPoint(), mContext), mContext.getResources()
                            .getString(R.string.degree)));
                }
                // All sorted alerts are merged into one synthetic Alert carrying the combined text
                // and the top priority colour. The alert list therefore shows a single row, and
                // the set of distinct alert names is passed alongside it.
                List<Alert> alerts = weatherDataPresenter.getSortedNotificationAlerts();
                Alert alert = new Alert();
                if (alerts != null && alerts.size() > 0) {
                    alert.setText(new AlertUtil().getAlertText(mContext, alerts));
                    alert.setPriorityColor(AlertUtil.Companion.getTopPriorityColor(alerts));
                    List<Alert> list = new ArrayList<>();
                    list.add(alert);
                    currentWeatherViewHolder.alertRecyclerView.setVisibility(View.VISIBLE);
                    currentWeatherViewHolder.alertRecyclerView.setAdapter(new AlertAdapter(list, mContext,
                            getAllDifferentAlertTypes(alerts)));
                } else {
                    // With no alerts, both the alert container and its list are hidden.
                    currentWeatherViewHolder.alertLayout.setVisibility(View.GONE);
                    currentWeatherViewHolder.alertRecyclerView.setVisibility(View.GONE);
                }
                break;
            case HomeViewTypeModel.MET_UPDATE_TYPE:
                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                // The heading is the station text from Utils.parseStationData followed by "
                // Update".
                notificationViewHolder.textViewHeading.setText(Utils.parseStationData() + " Update");
                MetVideoItems metVideoItems = SharedResources.newInstance().getMetVideoItems();
                // The thumbnail shows only when the met video feed has a non-null first item;
                // getItems itself is assumed non-null.
                if (metVideoItems != null && metVideoItems.getItems().size() != 0 && metVideoItems.getItems().get(0)
                        != null) {
                    notificationViewHolder.networkImageView.setVisibility(View.VISIBLE);
                    Utils.setImageAspectRatio((MainActivity) mContext, notificationViewHolder.networkImageView);
                    Glide.with(mContext).load(metVideoItems.getItems().get(0).getThumbUrl()).centerCrop()
                            .into(notificationViewHolder.networkImageView);
                    // The play icon is only made visible when the app has an HLS URL, but the
                    // click listener below is attached either way.
                    if (weatherAppApplication.getHls() != null) {
                        notificationViewHolder.imageViewPlayIcon.setVisibility(View.VISIBLE);
                    }
                    // liveTV is false here, so with YouTube enabled the tap plays the YouTube met
                    // video; otherwise it opens the app's HLS URL in the HomeFragment player.
                    notificationViewHolder.imageViewPlayIcon.setOnClickListener(v -> addVideoPlayer(weatherAppApplication
                            .getHls(), false, false, false, ""));
                } else {
                    notificationViewHolder.networkImageView.setVisibility(View.GONE);
                }
                // The shared notification is either an Alert or a Notification; any other value,
                // including null, leaves the heading and description as they were.
                AlertNotificationBase alertOrNotificationBase = SharedResources.newInstance().getNotification();

                if (alertOrNotificationBase instanceof Alert) {
                    Alert alertNotification = (Alert) alertOrNotificationBase;
                    // Headings starting "Update from" are shortened to "From".
                    notificationViewHolder.notificationHeading.setText(alertNotification.getName().replace("Update " +
                            "from", "From"));
                    // The "$$" and "&&" marker lines are stripped first, so they do not split into
                    // paragraphs of their own.
                    String alertText = alertNotification.getFormattedText().replace("\n$$\n",
                            "").replace("\n&&\n", "");
                    // Every paragraph after the first is kept, each followed by a blank line. For
                    // example, "A\n\nB\n\nC" becomes "B\n\nC\n\n", and text with only one
                    // paragraph becomes empty.
                    String[] contentArray = alertText.split("\n\n");
                    StringBuffer notificationText = new StringBuffer();
                    for (int i = 0; i < contentArray.length; i++) {
                        if (i != 0) {
                            notificationText.append(contentArray[i]);
                            notificationText.append("\n\n");
                        }
                    }
                    notificationViewHolder.notificationDescription.setText(notificationText);
                } else if (alertOrNotificationBase instanceof Notification) {
                    Notification notification = (Notification) alertOrNotificationBase;
                    notificationViewHolder.notificationHeading.setText(notification.getBanner().replace("Update " +
                            "from", "From"));
                    String alertText = notification.getFormattedText();
                    // Notification text is treated as HTML; when it is empty, the previous
                    // description stays.
                    if (!TextUtils.isEmpty(alertText)) {
                        notificationViewHolder.notificationDescription.setText(Utils.fromHtml(alertText));
                    }
                }
                break;
            case HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE:
                TodayWeatherViewHolder todayWeatherViewHolder = (TodayWeatherViewHolder) holder;
                // Nothing is shown when there are no hours left today, and a null list would throw
                // here.
                List<Hourly> todayHourlies = weatherDataPresenter.getTodayHourlies();
                if (todayHourlies.size() > 0) {
                    // With fewer than six hours left today, tomorrow's hours are appended to the
                    // list from getTodayHourlies. For example, 4 remaining hours plus tomorrow's
                    // hours all appear in the hourly list.
                    if (todayHourlies.size() < 6) {
                        todayHourlies.addAll(weatherDataPresenter.getTomorrowHourlies());
                    }
                    // The heading takes the hour from the current timestamp. For a time part of
                    // 14:30:00, the text after "T" splits on ":" into 14, 30 and 00, and 14 goes
                    // to getCurrentTimeString. Any failure, such as a null current or no "T", is
                    // swallowed and the heading keeps its old text.
                    try {
                        String dateTime;
                        Current curr = weatherDataPresenter.getCurrent();
                        dateTime = curr.getDateTime();
                        String[] splitDateTime = dateTime.split("T");
                        String[] time = splitDateTime[1].split(":");
                        int currentHours = Integer.parseInt(time[0]);
                        todayWeatherViewHolder.todayTimeHeading.setText(Utils.getCurrentTimeString(currentHours));
                    } catch (Exception ex) {
                        //Do Nothing
                    }
                    // A new hourly adapter is built on every bind, so the list always reflects the
                    // latest presenter hours.
                    TodayHourlyAdapter todayHourlyAdapter = new TodayHourlyAdapter(todayHourlies, mContext);
                    todayWeatherViewHolder.recyclerViewHourly.setAdapter(todayHourlyAdapter);
                }
                break;
            case HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE:
                NextFiveDaysViewHolder nextFiveDaysViewHolder = (NextFiveDaysViewHolder) holder;
                nextFiveDaysViewHolder.todayTimeHeading.setText(mContext.getResources().getString(R.string
                        .next_five_days_text));
                // With no current conditions, an empty string is passed as the reference time.
                String dateTime = "";
                Current curr = weatherDataPresenter.getCurrent();
                if (curr != null) {
                    dateTime = curr.getDateTime();
                }
                ArrayList<Daily> list = new ArrayList<>();
                list.addAll(weatherDataPresenter.getDailies());
                // NextFiveDaysAdapter gets its own copy of the dailies, together with the support
                // manager for any fragment work it does.
                NextFiveDaysAdapter nextFiveDaysAdapter = new NextFiveDaysAdapter(manager, list, dateTime, mContext,
                        is100dMilesAway);
                nextFiveDaysViewHolder.recyclerViewHourly.setAdapter(nextFiveDaysAdapter);
                break;
            case HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE:
                // The highest-priority headline must be present whenever this card type is in the
                // list, since its fields are read without a null check.
                WxHeadline wxHeadline = SharedResources.newInstance().getHighestPriorityHeadline();
                HeadlineViewHolder headlineViewHolder = (HeadlineViewHolder) holder;
                // The ad area in this shared headline layout is always hidden for this card.
                headlineViewHolder.adParent.setVisibility(View.GONE);
                headlineViewHolder.title.setText(wxHeadline.getTitle());
                headlineViewHolder.description.setText(wxHeadline.getDescription());
                final DateTime startTime = wxHeadline.getStartTime();
                // The start time is converted to the device's zone and shown as, for example,
                // "4:05 PM" rewritten to "4:05 p.m." after the month/day part. The AM/PM
                // replacement only matches when the locale prints those markers.
                DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(Calendar.getInstance().getTimeZone());
                if (startTime != null) {
                    DateTime dateTimeLocal = startTime.toDateTime(dateTimeZone);
                    LocalDateTime localDateTime = dateTimeLocal.toLocalDateTime();
                    headlineViewHolder.dateTime.setVisibility(View.VISIBLE);
                    Log.e("dd start", dateTimeLocal.toString() + " " + wxHeadline.getTitle());
                    // set time
                    headlineViewHolder.dateTime.setText(localDateTime.toString("M/d, h:mm aa")
                            .replace("AM", "a.m.").replace("PM", "p.m."));
                } else {
                    headlineViewHolder.dateTime.setVisibility(View.GONE);
                }
                // Video headlines show the player frame, the play button and a thumbnail. Web
                // content headlines hide both and map the lower-cased thumbnail value to a
                // built-in icon. Any other headline type leaves the frame and button visibility
                // from the previous bind.
                if (wxHeadline instanceof WxVideoHeadline) {
                    headlineViewHolder.videoFrame.setVisibility(View.VISIBLE);
                    headlineViewHolder.playButton.setVisibility(View.VISIBLE);
                    Utils.setImageAspectRatio((MainActivity) mContext, headlineViewHolder.metVideoThumb);
                    Glide.with(mContext).load(wxHeadline.getThumbnailUrl()).centerCrop().into(headlineViewHolder
                            .metVideoThumb);
                    // HeadlineViewHolder.onClick reads this tag back as a WxVideoHeadline; the
                    // play button is only visible for video headlines.
                    headlineViewHolder.playButton.setTag(wxHeadline);
                } else if (wxHeadline instanceof WxWebContentHeadline) {
                    headlineViewHolder.videoFrame.setVisibility(View.GONE);
                    headlineViewHolder.playButton.setVisibility(View.GONE);
                    // get thumbnail icon
                    String iconName = wxHeadline.getThumbnailUrl().toLowerCase();
                    Glide.with(mContext).load(WeatherAppConstants.getWXWorksIconFromCode(iconName)).centerCrop().into
                            (headlineViewHolder.metVideoThumb);
                }
                // Values under 91 count as high priority: 90 shows the label and 91 hides it.
                if (wxHeadline.getPriority() < 91) {
                    headlineViewHolder.priority.setVisibility(View.VISIBLE);
                    headlineViewHolder.priority.setText("High Priority");
                } else {
                    headlineViewHolder.priority.setVisibility(View.GONE);
                }
                break;
            case HomeViewTypeModel.HEADLINES_TYPE:
                HeadlineHolder headlineHolder = (HeadlineHolder) holder;
                // Each bind builds a new list adapter over the shared headline list, with the
                // HomeFragment passed through.
                HeadlineAdapter headlineAdapter = new HeadlineAdapter(mContext, SharedResources.newInstance()
                        .getWxHeadlinesList(),instance);
                headlineHolder.headlineList.setAdapter(headlineAdapter);
                break;
            case HomeViewTypeModel.LIVE_RADAR_TYPE:
                HomeRadarFragment liveRadarHolder = (HomeRadarFragment) holder;
                // The radar holder does its own binding, and its attach and detach callbacks are
                // forwarded further down.
                liveRadarHolder.onBind();
                break;
            case HomeViewTypeModel.LIVE_STREAM_TYPE:
                LiveStreamViewHolder liveStreamViewHolder = (LiveStreamViewHolder) holder;
                // This is the only card whose content comes from its dataSet entry; the asset must
                // be non-null.
                Asset asset = dataSet.get(position).getAsset();
                final String assetUrl = asset.getUrl();
                String assetThumbUrl = asset.getImage();
                // A missing stream URL is passed as an empty string. liveTV is true, so
                // addVideoPlayer always takes the HLS path with controls visible, never YouTube.
                liveStreamViewHolder.playIconImageView.setOnClickListener(view -> {
                    String hlsUrl = assetUrl;
                    if (hlsUrl == null) {
                        hlsUrl = "";
                    }
                    addVideoPlayer(hlsUrl, true, false, true, "");
                });
                Utils.setImageAspectRatio((MainActivity) mContext, liveStreamViewHolder.videoThumbImageView);
                Glide.with(mContext).load(assetThumbUrl).centerCrop().into(liveStreamViewHolder
                        .videoThumbImageView);
                String title = asset.getTitle();
                // An empty title leaves the layout's existing text in place.
                if (title != null && !TextUtils.isEmpty(title)) {
                    liveStreamViewHolder.textViewTitle.setText(title);
                }
                break;
            case HomeViewTypeModel.CONTENT_CARD_TYPE:
                ContentCardsViewHolder ccViewHolder = (ContentCardsViewHolder) holder;
                // Content cards come from the MainActivity's public contentCardArrayList and are
                // read fresh on each bind.
                InAppMessagesAdapter ccAdapter = new InAppMessagesAdapter((MainActivity) mContext,
                        ((MainActivity) mContext).contentCardArrayList);
                ccViewHolder.recyclerViewCC.setVisibility(View.VISIBLE);
                ccViewHolder.recyclerViewCC.setAdapter(ccAdapter);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // This is just the list size, 0 for an empty list.
        return dataSet.size() > 0 ? dataSet.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Known model types are returned unchanged as view types. An unknown type falls back to
        // its position, which onCreateViewHolder does not handle.
        switch (dataSet.get(position).getType()) {
            case HomeViewTypeModel.CURRENT_WEATHER_TYPE:
                return HomeViewTypeModel.CURRENT_WEATHER_TYPE;
            case HomeViewTypeModel.MET_UPDATE_TYPE:
                return HomeViewTypeModel.MET_UPDATE_TYPE;
            case HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE:
                return HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE;
            case HomeViewTypeModel.LIVE_RADAR_TYPE:
                return HomeViewTypeModel.LIVE_RADAR_TYPE;
            case HomeViewTypeModel.LIVE_STREAM_TYPE:
                return HomeViewTypeModel.LIVE_STREAM_TYPE;
            case HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE:
                return HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE;
            case HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE:
                return HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE;
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1:
                return HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1;
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2:
                return HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2;
            case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3:
                return HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3;
            case HomeViewTypeModel.HEADLINES_TYPE:
                return HomeViewTypeModel.HEADLINES_TYPE;
            case HomeViewTypeModel.CONTENT_CARD_TYPE:
                return HomeViewTypeModel.CONTENT_CARD_TYPE;
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items move.
        return position;
    }

    /**
     * Converts a timestamp in the feed's pattern to 12-hour clock text, such as "6:42 PM". Any
     * exception, including a null input, returns the input unchanged, so null stays null.
     */
    private String formatSunTime(String rawTime) {
        Date date = null;
        SimpleDateFormat formatter = null;
        try {
            SimpleDateFormat sdFormat = new SimpleDateFormat(WeatherUtility.chooseDateFormat(0), Locale.US);
            date = sdFormat.parse(rawTime);
            formatter = new SimpleDateFormat("h:mm aa", Locale.US);
        } catch (Exception e) {
            e.printStackTrace();
            // A time in another form is shown as the feed gave it.
            return rawTime;
        }
        return String.format(formatter.format(date));
    }

    /**
     * Replaces whatever sits in the activity's radar drawer wrapper and adds the change to the
     * back stack, so Back returns to the previous content. It uses the activity's own support
     * manager, not the manager field.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction =
                ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.radar_left_drawer_wrapper, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shuts down every map view in the hidden holder. Callbacks are cleared first so no
     * map-changed events arrive during teardown, then pause, stop and destroy run in lifecycle
     * order. Other kinds of child views are skipped.
     */
    public void stopMapView() {
        if (hiddenMapView != null) {
            for (int i = 0; i < hiddenMapView.getChildCount(); i++) {
                View view=hiddenMapView.getChildAt(i);
                if(view instanceof RecyclerMapView){
                    RecyclerMapView recyclerMapView =(RecyclerMapView) view;
                    recyclerMapView.clearOnMapChangedCallbacks();
                    recyclerMapView.onPauseLifecycleEvent();
                    recyclerMapView.onStopLifecycleEvent();
                    recyclerMapView.onDestroyLifecycleEvent();
                }
            }
        }
    }
    /**
     * Clears callbacks and pauses only, leaving the maps able to be restarted by resumeMapView.
     */
    public void pauseMapView() {
        if (hiddenMapView != null) {
            for (int i = 0; i < hiddenMapView.getChildCount(); i++) {
                View view=hiddenMapView.getChildAt(i);
                if(view instanceof RecyclerMapView){
                    RecyclerMapView recyclerMapView =(RecyclerMapView) view;
                    recyclerMapView.clearOnMapChangedCallbacks();
                    recyclerMapView.onPauseLifecycleEvent();
                }
            }
        }
    }
    /**
     * Restarts only maps that report they are not ready; maps already ready are left alone, so
     * repeated calls do not start them twice.
     */
    public void resumeMapView() {
        if (hiddenMapView != null) {
            for (int i = 0; i < hiddenMapView.getChildCount(); i++) {
                View view=hiddenMapView.getChildAt(i);
                if(view instanceof RecyclerMapView){
                    RecyclerMapView recyclerMapView =(RecyclerMapView) view;
                    if(!recyclerMapView.isReady()) {
                        recyclerMapView.onStartLifecycleEvent();
                        recyclerMapView.onResumeLifecycleEvent();
                    }
                }
            }
        }
    }

    private void replaceWSIFragment(Fragment wsiFragment, boolean add) {
        try {
            ((MainActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction transaction = manager.beginTransaction();
            if (add) {
                transaction.add(R.id.radarLayout, wsiFragment, mContext.getResources().getString(R.string
                        .home_radar_option));
                transaction.show(wsiFragment);
            } else {
                transaction.remove(wsiFragment);
                transaction.commitAllowingStateLoss();
                transaction.add(R.id.radarLayout, wsiFragment, mContext.getResources().getString(R.string
                        .home_radar_option));
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("WXAP-1999", "replaceWSIFragment");
            e.printStackTrace();
        }
    }

    /**
     * Tells the radar holder it went off screen so it can react before the default handling runs.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeRadarFragment) {
            HomeRadarFragment view = (HomeRadarFragment) holder;
            view.onDetachedFromWindow();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * The matching attach notice for the radar holder, sent before the default handling.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof HomeRadarFragment) {
            HomeRadarFragment view = (HomeRadarFragment) holder;
            view.onAttachedToWindow();
        }
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Playback needs audio focus first, and if it is refused the user gets a toast and nothing
     * plays. When granted, enabled YouTube config plus a non-live request opens the YouTube met
     * video, and the given URL is not used. In every other case the URL, video flag, control
     * visibility and asset id go to the HomeFragment's HLS player.
     */
    private void addVideoPlayer(String m3u8URL, boolean liveTV, boolean video, boolean controlVisibility, String
            assetId) {
        YOUTUBE youTube = weatherAppApplication.getYoutube();
        // The focus listener ignores all focus changes.
        AudioManager.OnAudioFocusChangeListener focusChangeListener =
                focusChange -> {

                };

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Asks for long-term focus on the music stream; requireNonNull throws if the audio service
        // is unavailable.
        int result = Objects.requireNonNull(audioManager).requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A null YouTube config counts as disabled.
            if ((youTube!=null?youTube.getEnabled():false) && !liveTV) {
                YouTubePlayerFragment fragment = getYouTubeFragment();
                ((MainActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The screen is kept on while the video plays; onVideoEnded clears the flag. A new
                // fragment replaces the notification player container through the framework
                // manager, and state loss is allowed so a commit after state save does not throw.
                youTubeFragmentManager = ((MainActivity) mContext).getFragmentManager();
                youTubeFragmentManager.beginTransaction().replace(R.id.kalturaLayoutNotification, fragment).show
                        (fragment).commitAllowingStateLoss();
            } else {
                instance.initialiseHlsPlayer(m3u8URL, video, controlVisibility, assetId);
            }
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a new player fragment on every call and stores it in youTubePlayerFragment.
     * Initialisation is asynchronous and runs through the listener below. The API key comes from
     * the application's YouTube config, which must be non-null here.
     */
    private YouTubePlayerFragment getYouTubeFragment() {
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        String youTubeAPIKey = WeatherAppApplication.getApplication().getYoutube().getKey();
        youTubePlayerFragment.initialize(youTubeAPIKey, new YouTubePlayer.OnInitializedListener() {
            GoogleEventTracker googleEventTracker = WeatherAppApplication.getInstance().getGaTracker();
            // Per-fragment flag set by a pause, so the next play is logged as a resume rather than
            // a new start.
            private boolean pausedYouTube = false;

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer,
                                                boolean wasRestored) {
                // A restored player is left as it is, with no reload and no new listeners
                // attached.
                if (!wasRestored) {
                    // loadVideo
                    YouTubeLabel youTubeLabel = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance()
                            .getMetVideoItems());
                    // The video id and event label come from the met video feed; requireNonNull
                    // throws if no YouTube label can be derived from it.
                    String youTubeVideoID = Objects.requireNonNull(youTubeLabel).getYouTubeID();
                    final String youTubeEventLabel = youTubeLabel.getVideoTitle();
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.setFullscreen(false);
                    youTubePlayer.loadVideo(youTubeVideoID);

                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            // A play after a pause logs Resume and clears the flag; other plays
                            // log nothing here, since the first start is logged by onVideoStarted.
                            if (pausedYouTube) {
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME,
                                        youTubeEventLabel, 0L);
                            }
                            pausedYouTube = false;
                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE, youTubeEventLabel, 0L);
                        }

                        @Override
                        public void onStopped() {
                        }

                        @Override
                        public void onBuffering(boolean b) {
                        }

                        @Override
                        public void onSeekTo(int i) {
                        }
                    });
                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onLoaded(String s) {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_LOADED, youTubeEventLabel, 0L);

                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PLAY, youTubeEventLabel, 0L);
                        }

                        @Override
                        public void onVideoEnded() {
                            // At the end, Complete is logged, the keep-screen-on flag is cleared
                            // and the fragment is removed. youTubeFragmentManager has been set by
                            // addVideoPlayer before any playback can start.
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_COMPLETED, youTubeEventLabel,
                                    0L);
                            ((MainActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            if (youTubePlayerFragment != null) {
                                youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment)
                                        .commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            // The error reason's ordinal is sent as the event value.
                            long errorCode = errorReason.ordinal();
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_ERROR, youTubeEventLabel,
                                    errorCode);
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult
                    youTubeInitializationResult) {
                // Recoverable failures show the library's error dialog with request code 1; other
                // failures show the result text in a toast.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog(((MainActivity) mContext), 1).show();
                } else {
                    String errorMessage = "YouTubePlayer.onInitializationFailure(): " + youTubeInitializationResult
                            .toString();
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
        return youTubePlayerFragment;
    }

    /**
     * Removes the most recent YouTube fragment. The field is not cleared afterwards, so later
     * calls repeat the removal.
     */
    public void stopVideo() {
        if (youTubePlayerFragment != null) {
            youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Duplicate alert names collapse: alerts named A, A and B give the set {A, B}.
     */
    private Set<String> getAllDifferentAlertTypes(List<Alert> alerts) {
        Set<String> alertNames = new HashSet<>();
        for (Alert value : alerts) {
            alertNames.add(value.getName());
        }
        return alertNames;
    }

    /**
     * Holds the detail fields, the moon icon, the UV bullet and the alert list. The alert
     * container starts hidden, and the alert list is given a vertical layout with dividers once,
     * at creation.
     */
    class CurrentWeatherViewHolder extends RecyclerView.ViewHolder {
        private ImageView moonIcon;
        private TextView tvCurrentHumidity, tvCurrentCloudCover, tvFeelsLike, tvDewPoint, tvSunsetTimings;
        private TextView tvVisibility, tvUvIndex, tvSunrise, bullet;
        private RecyclerView alertRecyclerView;
        private RelativeLayout alertLayout;

        public CurrentWeatherViewHolder(View itemView) {
            super(itemView);
            moonIcon = itemView.findViewById(R.id.moon_img);
            tvCurrentHumidity = itemView.findViewById(R.id.humidity_text);
            tvCurrentCloudCover = itemView.findViewById(R.id.cloudcover_text);
            tvFeelsLike = itemView.findViewById(R.id.feelsLike_text);
            tvDewPoint = itemView.findViewById(R.id.dew_text);
            tvSunsetTimings = itemView.findViewById(R.id.sunset_text);
            tvVisibility = itemView.findViewById(R.id.visibility_text);
            tvUvIndex = itemView.findViewById(R.id.uv_index_text);
            tvSunrise = itemView.findViewById(R.id.sunrise_text);
            alertRecyclerView = itemView.findViewById(R.id.alert_recyclerView);

            alertLayout = itemView.findViewById(R.id.alert_layout);
            alertLayout.setVisibility(View.GONE);
            bullet = itemView.findViewById(R.id.bullet);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(alertRecyclerView.getContext(), mLayoutManager.getOrientation());
            alertRecyclerView.addItemDecoration(dividerItemDecoration);
            alertRecyclerView.setLayoutManager(mLayoutManager);
            alertRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * The met update card. Its native ad is requested once, when the holder is created, so a
     * recycled holder does not request a new ad on rebind.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private TextView notificationHeading, notificationDescription, textViewHeading;
        private ImageView imageViewPlayIcon, networkImageView;
        private FrameLayout nativeAdHolder;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            notificationHeading = itemView.findViewById(R.id.notification_header);
            notificationDescription = itemView.findViewById(R.id.notification_text);
            imageViewPlayIcon = itemView.findViewById(R.id.imageViewPlayIcon);
            networkImageView = itemView.findViewById(R.id.metVideoThumb);
            textViewHeading = itemView.findViewById(R.id.watchLiveTextView);
            nativeAdHolder = itemView.findViewById(R.id.adaptiveAdHolderNotification);
            weatherAdUtil.loadCustomNativeAds(mContext, WeatherAdUtil.NATIVE_HOME_METUPDATE, itemView);
        }
    }

    /**
     * Today's hourly card. Its two buttons open the 48-hour and 10-day screens, and its native ad
     * is loaded once at creation.
     */
    class TodayWeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RecyclerView recyclerViewHourly;
        private Button next48Hours, next10Days;
        private TextView todayTimeHeading;

        TodayWeatherViewHolder(View itemView) {
            super(itemView);
            recyclerViewHourly = itemView.findViewById(R.id.recyclerViewHourly);
            next48Hours = itemView.findViewById(R.id.next48hours);
            next10Days = itemView.findViewById(R.id.next10days);
            todayTimeHeading = itemView.findViewById(R.id.today_time);
            next10Days.setOnClickListener(this);
            next48Hours.setOnClickListener(this);
            weatherAdUtil.loadCustomNativeAds(mContext, WeatherAdUtil.NATIVE_HOME_DAYPART, itemView);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewHourly.getContext(),
                    mLayoutManager.getOrientation());
            recyclerViewHourly.addItemDecoration(dividerItemDecoration);
            recyclerViewHourly.setLayoutManager(mLayoutManager);
            recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        }

        /**
         * Reuses a week or tomorrow fragment already registered under its tag, or creates one.
         * Both get the same distance flag, a "home" screen marker and a title with the selected
         * city. The activity's tab 4 is marked as selected before the fragment is swapped into the
         * drawer wrapper.
         */
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            switch (view.getId()) {

                case R.id.next10days:
                    WeekFragment week;
                    if (manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_days_option))
                            == null) {
                        week = new WeekFragment();
                    } else {
                        week = (WeekFragment) manager.findFragmentByTag(mContext.getResources().getString(R.string
                                .drawer_days_option));
                    }
                    bundle.putBoolean("is100dMilesAway", is100dMilesAway);
                    // set argument
                    bundle.putString("screen", "home");
                    bundle.putString("title", "Forecast: " + weatherAppApplication.getmCurrentSelectedCity());
                    week.setArguments(bundle);

                    ((MainActivity) mContext).lastSelectedTabPosition = 4;
                    ((MainActivity) mContext).markTabAsSelected(4);
                    addFragment(week, mContext.getResources().getString(R.string.drawer_days_option));

                    break;
                case R.id.next48hours:
                    TomorrowFragment tomorrowFragment;
                    if (manager.findFragmentByTag(mContext.getResources().getString(R.string
                            .drawer_tomorrow_option)) == null) {
                        tomorrowFragment = new TomorrowFragment();
                    } else {
                        tomorrowFragment = (TomorrowFragment) manager.findFragmentByTag(mContext.getResources()
                                .getString(R.string.drawer_tomorrow_option));
                    }
                    bundle.putBoolean("is100dMilesAway", is100dMilesAway);
                    // set argument
                    bundle.putString("screen", "home");
                    bundle.putString("title", "Forecast: " + weatherAppApplication.getmCurrentSelectedCity());
                    tomorrowFragment.setArguments(bundle);

                    ((MainActivity) mContext).lastSelectedTabPosition = 4;
                    ((MainActivity) mContext).markTabAsSelected(4);
                    addFragment(tomorrowFragment, mContext.getResources().getString(R.string
                            .drawer_tomorrow_option));
                    break;
            }
        }
    }

    /**
     * Card holding the five-day list; the list's vertical layout and dividers are set once here.
     */
    class NextFiveDaysViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerViewHourly;
        private TextView todayTimeHeading;

        public NextFiveDaysViewHolder(View itemView) {
            super(itemView);
            recyclerViewHourly = itemView.findViewById(R.id.recyclerViewHourly);
            todayTimeHeading = itemView.findViewById(R.id.today_time);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewHourly.getContext(),
                    mLayoutManager.getOrientation());
            recyclerViewHourly.addItemDecoration(dividerItemDecoration);
            recyclerViewHourly.setLayoutManager(mLayoutManager);
            recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        }
    }

    class LiveRadarViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mediaContainer;

        public LiveRadarViewHolder(View itemView) {
            super(itemView);
            try {
                mediaContainer = itemView.findViewById(R.id.radarLayout);
            } catch (Exception e) {
                Log.e("WXAP-1999", "LiveRadarViewHolder");
                e.printStackTrace();
            }
        }
    }

    /**
     * Live stream card with a thumbnail, a play icon and a title.
     */
    class LiveStreamViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayoutHolder;
        private ImageView videoThumbImageView, playIconImageView;
        private TextView textViewTitle;

        public LiveStreamViewHolder(View itemView) {
            super(itemView);
            relativeLayoutHolder = itemView.findViewById(R.id.playerHolder);
            videoThumbImageView = itemView.findViewById(R.id.videoThumbImageView);
            playIconImageView = itemView.findViewById(R.id.playIconImageView);
            textViewTitle = itemView.findViewById(R.id.watchLiveTextView);
        }
    }

    /**
     * Headline card. Only its play button is clickable, and the button reads its headline from the
     * view tag set during bind.
     */
    class HeadlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrameLayout videoFrame;
        PlayerView simpleExoPlayerView;
        ImageView metVideoThumb, playButton;
        TextView dateTime, title, description, priority;
        RelativeLayout adParent;
        private final String USER_AGENT = "SampleMediaHLSStreaplayer (Linux;Android " + Build.VERSION.RELEASE +
                ") SampleMediaHLSStreaplayer/1.0";

        private HeadlineViewHolder(View itemView) {
            super(itemView);
            dateTime = itemView.findViewById(R.id.date_time);
            metVideoThumb = itemView.findViewById(R.id.metVideoThumb);
            playButton = itemView.findViewById(R.id.imageViewPlayIcon);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            videoFrame = itemView.findViewById(R.id.headline_video_layout);
            simpleExoPlayerView = itemView.findViewById(R.id.videoView);
            priority = itemView.findViewById(R.id.priority);
            adParent = itemView.findViewById(R.id.ad_parent);

            playButton.setOnClickListener(this);
        }

        /**
         * The tag must be the WxVideoHeadline set in onBindViewHolder. URLs are accepted only if
         * they contain "m4v" or "m3u8" anywhere, so ".../clip.m3u8" plays and ".../clip.mp4" shows
         * the toast. As liveTV is false, enabled YouTube config plays the YouTube met video
         * instead of this URL.
         */
        @Override
        public void onClick(View view) {
            String url = ((WxVideoHeadline) view.getTag()).getVideoContentUrl();
            if (!TextUtils.isEmpty(url) && (url.contains("m4v") || url.contains("m3u8"))) {
                addVideoPlayer(url, false, true, false, "");
            } else {
                Toast.makeText(mContext, "Video URI not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Card holding the headline list, given a vertical layout with dividers once at creation.
     */
    class HeadlineHolder extends RecyclerView.ViewHolder {
        RecyclerView headlineList;

        public HeadlineHolder(View itemView) {
            super(itemView);
            headlineList = itemView.findViewById(R.id.recyclerViewHeadline);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(headlineList.getContext(),
                    mLayoutManager.getOrientation());
            headlineList.addItemDecoration(dividerItemDecoration);
            headlineList.setLayoutManager(mLayoutManager);
            headlineList.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Banner ad card. The ad is built and requested once, in the constructor, so binds never
     * reload it and each holder keeps its first ad while it is reused.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adParent;

        AdViewHolder(View itemView, int viewType) {
            super(itemView);
            adParent = itemView.findViewById(R.id.ad_parent);
            // Slot numbers follow the view type: POS1 gives 1, POS2 gives 2, POS3 gives 3, and any
            // other type gives 0.
            int displayIndex;
            switch (viewType) {
                case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1:
                    displayIndex = 1;
                    break;
                case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2:
                    displayIndex = 2;
                    break;
                case HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS3:
                    displayIndex = 3;
                    break;
                default:
                    displayIndex = 0;
            }

            // Create a new ad view.
            AdManagerAdView adView = new AdManagerAdView(mContext);
                // The slot accepts a 350x50 or 350x250 creative, or a fluid one.
                adView.setAdSizes(new AdSize(350, 50), new AdSize(350, 250), AdSize.FLUID);
            // The ad unit id and the optional content URL are read from Firebase Remote Config; an
            // empty content URL is left off the request.
            adView.setAdUnitId(FirebaseRemoteConfig.getInstance().getString("AD_TAG"));
            adView.setForegroundGravity(Gravity.CENTER);
            AdManagerAdRequest.Builder adBuilder = new AdManagerAdRequest.Builder();
            if (!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"))) {
                adBuilder.setContentUrl(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // Clears the parent so it holds only the newly created ad view.
            adParent.removeAllViews();
            // Add the AdView to the view hierarchy.
            adParent.addView(adView, params);
            // The slot is sent as custom targeting; for example, POS2 sends pos=Display2.
            adBuilder.addCustomTargeting("pos", "Display" + displayIndex);
            Log.d(TAG, "onBindViewHolder: " + displayIndex);
            // The request is sent before the listener is attached just below.
            adView.loadAd(adBuilder.build());
            adView.setAdListener(new AdListener() {
                // One params object is shared by both callbacks. Success centres adParent
                // horizontally and failure centres it vertically. These are LinearLayout params,
                // so they only fit when adParent sits inside a LinearLayout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                @Override
                public void onAdLoaded() {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    adParent.setLayoutParams(params);
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: ");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    adParent.setLayoutParams(params);
                    if (adError != null && !TextUtils.isEmpty(adError.getMessage())) {
                        Log.d(TAG, "onAdFailedToLoad: error code: " + adError.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Card holding the content card list, with its vertical layout and dividers set once here.
     */
    class ContentCardsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerViewCC;

        public ContentCardsViewHolder(View itemView) {
            super(itemView);
            recyclerViewCC = itemView.findViewById(R.id.recyclerViewCC);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewCC.getContext(),
                    mLayoutManager.getOrientation());
            recyclerViewCC.addItemDecoration(dividerItemDecoration);
            recyclerViewCC.setLayoutManager(mLayoutManager);
            recyclerViewCC.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
