/*
 * Runs the home weather screen. It builds a list of row-type models from cached live stream
 * assets, presenter weather data, activity content cards and headline data, and hands that list to
 * a RecyclerView adapter. Three request flags hold back list rebuilds until weather, live stream
 * and met video data have all arrived, whether from cache, the presenter callback or EventBus
 * ScreenMode events. It also drives a collapsing header with a looping background video, switches
 * the status bar colour as the app bar collapses, and hosts a child HLS player fragment that owns
 * audio focus and the keep-screen-on flag. Scroll position goes into a static bundle on pause and
 * comes back in onCreateView unless the application marks the home screen for reload.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.HomeAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.HomeViewTypeModel;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.receiver.LiveStreamInteractor;
import com.belnotra.weather.app.presenter.receiver.MetVideosInteractor;
import com.belnotra.weather.app.util.BrazeContentCard;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.customViews.MutedVideoView;
import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment implements WeatherDataRequesters {

    private final String TAG = "HomeFragment";
    /**
     * Static, so it outlives this instance and is shared by every HomeFragment. onPause writes the
     * layout manager state into it and onCreateView reads it back.
     */
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";
    private Parcelable mListState = null;

    private Window window;
    /**
     * Cached root view. onCreateView inflates only when this is null, so a later view creation on
     * the same instance returns the same hierarchy.
     */
    private View view;
    /**
     * When true, the met update, highest-priority headline and headline rows are left out. It is
     * re-read in updateMaxEngageData, but the adapter only gets the value it had when
     * attachAdapter first created it.
     */
    private boolean is100dMilesAway;
    private Context mContext;
    private RecyclerView mForecastRecyclerView;
    private WeatherDataPresenter mWeatherDataPresenter;
    private HomeAdapter mAdapter;
    private ArrayList<HomeViewTypeModel> dataList;
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public HomeFragment() {
    }

    private ContentLoadingProgressBar progressBar;
    private TextView tvCurrentTemperature;
    private TextView tvCurrentTempCondition;
    private TextView tvHourlyCondition;
    private TextView tvCurrentWeatherDescription;
    private TextView headerTitle;
    private ImageView weatherIcon;
    private MutedVideoView weatherVideoView;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * These three flags start false. Each is set either because its data was already cached in
     * onCreateView or because its response arrived. An event-driven rebuild happens only once all
     * three are true.
     */
    private boolean isWeatherRequestDone;
    private boolean isLiveStreamRequestDone;
    private boolean isMetVideoRequestDone;
    private SharedResources sharedResources;
    private AppBarLayout abLayout;
    private FrameLayout videoFrameLayout;
    private HLSPlayerFragment hlsPlayerFragment;
    private RelativeLayout videoHolderLayout;
    private NestedScrollView videoScrollview;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * Reset to false at the start of every setUpData run, so the headline step at its end runs for
     * that run.
     */
    private boolean isMEUpdated;
    private List<BrazeContentCard> messageList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private final Handler handlerInAppMessage = new Handler();
    /**
     * Polls content cards: it asks the activity to fetch, copies the activity's list, then reposts
     * itself 60000 ms (one minute) later. onResume first posts it after 100 ms, and only onStop
     * removes it.
     */
    private Runnable runnableInAppMessage = new Runnable() {
        @Override
        public void run() {
            ((MainActivity)requireActivity()).fetchContentCards();
            checkAndParseInAppMessage(view);
            handlerInAppMessage.postDelayed(this, 60000);
        }
    };

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the status bar to the nav bar colour on attach. onCreateView later overrides it
        // with transparent so the header video shows under the bar.
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.nav_bar_bg_color));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        // Each source is fetched only when its shared value is null. Otherwise its done flag is
        // set right away, so a cached source never waits for an event.
        sharedResources = SharedResources.newInstance();
        mContext = requireActivity();
        dataList = new ArrayList<>();
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();
        // Registers this fragment as the presenter's callback target, so fetchData results come
        // back through onWeatherHourlyReceived.
        mWeatherDataPresenter.setWeatherDataRequesters(HomeFragment.this);
        initViews(view);
        is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
        Log.d(TAG, "onCreateView: is100dMilesAway" + is100dMilesAway);
        // Met video fetch. Its completion reaches onEvent as MET_VIDEO_RESPONSE, which sets
        // isMetVideoRequestDone.
        if (SharedResources.newInstance().getMetVideoItems() == null){
            progressBar.setVisibility(View.VISIBLE);
            MetVideosInteractor metVideosInteractor = new MetVideosInteractor(requireActivity());
            metVideosInteractor.fetchMetVideo();
        } else {
            isMetVideoRequestDone = true;
        }

        // Live stream fetch. Its completion reaches onEvent as LIVESTREAM_RESPONSE.
        if (SharedResources.newInstance().getwLivestream() == null){
            progressBar.setVisibility(View.VISIBLE);
            LiveStreamInteractor liveStreamInteractor = new LiveStreamInteractor(getContext());
            liveStreamInteractor.fetchLiveStream();
        } else {
            isLiveStreamRequestDone = true;
        }

        // The spinner shown by any of these fetches is hidden again by the next setUpData call.
        if (mWeatherDataPresenter.getCurrent() == null) {
            progressBar.setVisibility(View.VISIBLE);
            mWeatherDataPresenter.fetchData();
        } else {
            isWeatherRequestDone = true;

        }
        window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Transparent while expanded. The AppBarStateChangeListener in initViews switches to the
        // nav bar colour when the app bar collapses and back to transparent otherwise.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        mForecastRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override

            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The list counts as "on top" only when it can't scroll further up and has
                // stopped. Any other change, such as starting a drag from the top, clears both the
                // on-top and the reload flags.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    WeatherAppApplication.getInstance().setRecyclerOnTop(true);
                } else {
                    WeatherAppApplication.getInstance().setRecyclerOnTop(false);
                    WeatherAppApplication.getInstance().setHomeFragReload(false);
                }
            }
        });

        // Restores only when no reload is flagged and onPause has saved a state. The app bar is
        // expanded or collapsed without animation to match where the list was.
        if (!WeatherAppApplication.getInstance().isHomeFragReload()) {
            if (mBundleRecyclerViewState != null) {
                mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                //noinspection ConstantConditions
                mForecastRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
                if (WeatherAppApplication.getInstance().isRecyclerOnTop()) {
                    abLayout.setExpanded(true, false);
                } else {
                    abLayout.setExpanded(false, false);
                }
            }
        }

        return view;
    }

    /**
     * Wires views and listeners. It must run before anything touches mForecastRecyclerView,
     * progressBar or abLayout, which onCreateView does straight after.
     */
    private void initViews(View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so the header video is sized to the whole
        // physical screen.
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        LinearLayoutManager mForecastLayoutManager = new LinearLayoutManager(requireActivity(),
                LinearLayoutManager.VERTICAL, false);
        // Lets the layout manager prefetch six rows when nested inside another scrolling view.
        mForecastLayoutManager.setInitialPrefetchItemCount(6);

        mForecastRecyclerView = view.findViewById(R.id.forecast_recycler_view);
        mForecastRecyclerView.setLayoutManager(mForecastLayoutManager);
        mForecastRecyclerView.setItemAnimator(new DefaultItemAnimator());

        progressBar = view.findViewById(R.id.loadingProgressBar);
        // Starts hidden. onCreateView shows it only if some fetch is needed.
        progressBar.setVisibility(View.GONE);

        weatherIcon = view.findViewById(R.id.weather_icon);
        tvCurrentTemperature = view.findViewById(R.id.current_temperature);
        tvCurrentTempCondition = view.findViewById(R.id.current_weather_condition);
        tvHourlyCondition = view.findViewById(R.id.hourly_condition);
        tvCurrentWeatherDescription = view.findViewById(R.id.current_weather_description);
        Toolbar settingToolBar = view.findViewById(R.id.collapsing_toolbar);
        headerTitle = settingToolBar.findViewById(R.id.header_title);
        weatherVideoView = view.findViewById(R.id.collapsing_toolbar_video_view);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar_layout);
        abLayout = view.findViewById(R.id.app_bar_layout);
        abLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                try {
                    // The scrim colour follows the same rule as the status bar: nav bar colour
                    // when fully collapsed, transparent in both EXPANDED and IDLE. The try block
                    // keeps a failure here, such as requireActivity throwing after detach, from
                    // reaching the offset callback.
                    int statusBarColorRes = state == State.COLLAPSED ? R.color.nav_bar_bg_color : R.color.transparent;
                    collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(requireActivity(), statusBarColorRes));
                    if (state == State.COLLAPSED) {
                        window.setStatusBarColor(ContextCompat.getColor(requireActivity(), statusBarColorRes));
                    } else {
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "onStateChanged: ");
                    ex.printStackTrace();
                }
            }
        });
        // The cast requires the video view's parent to be the CollapsingToolbarLayout. Width and
        // height are then set to the full real screen size read above.
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) weatherVideoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        weatherVideoView.setLayoutParams(layoutParams);

        videoFrameLayout = view.findViewById(R.id.met_video_container);
        videoHolderLayout = view.findViewById(R.id.video_layout);
        videoScrollview = view.findViewById(R.id.video_scroll_view);

    }

    /**
     * Does nothing unless the fragment is added. It reuses an existing adapter by swapping in
     * dataList and refreshing everything; on the first call with a context it creates the adapter
     * instead.
     */
    private void attachAdapter() {
        if (isAdded()) {
            if (mAdapter != null) {
                mAdapter.setDataSet(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                if (mContext != null) {
                    // The adapter receives this fragment and the current distance flag. Later
                    // changes to is100dMilesAway don't reach an existing adapter.
                    mAdapter = new HomeAdapter(mContext, dataList, getChildFragmentManager(), is100dMilesAway, this);
                    mForecastRecyclerView.setAdapter(mAdapter);
                }
            }
        }
    }


    /* Takes the current Braze content cards from the activity */
    private void checkAndParseInAppMessage ( View rootView ) {
        // Stores a reference to the activity's list rather than a copy. The rootView argument is
        // not read.
        messageList = ((MainActivity) requireActivity()).contentCardArrayList;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onEvent receives ScreenMode events only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops content-card polling before EventBus unregistration, so neither runs while the
        // fragment is stopped.
        handlerInAppMessage.removeCallbacks(runnableInAppMessage);
        EventBus.getDefault().unregister(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the adapter's map view on detach. onPause pauses it and onResume resumes it.
        if (mAdapter != null) {
            mAdapter.stopMapView();
        }
        mListener = null;
    }

    @Override
    public void onWeatherAlertsReceived() {

    }

    @Override
    public void onWeatherHourlyReceived() {

        // Runs both as the presenter callback and directly from onResume. Each call refreshes the
        // header, rebuilds the rows and updates the adapter.
        isMEUpdated = false;
        // Later livestream and met-video responses rebuild the list only once this is set.
        isWeatherRequestDone = true;

        updateWeatherView();
        setUpData();
        attachAdapter();
        // Sets the header title again 200 ms later on the main looper. updateWeatherView sets it
        // only when current data exists, while this runs in every case.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String selectedCity = WeatherAppApplication.getInstance().getmCurrentSelectedCity();
            headerTitle.setText(selectedCity);
        }, 200);

    }

    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        // Playback events control the HLS player. Response events mark their source done and
        // rebuild once the other two sources are done too.
        switch (screenMode) {
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                // Orientation changes only matter in full screen: the header and list are restored
                // and the player goes back to its pinned layout.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    resetVideoFullScreen();
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, videoScrollview, headerTitle);
                }
                break;
            case MET_VIDEO_RESPONSE:
                isMetVideoRequestDone = true;
                // Whichever of the three sources finishes last triggers the rebuild. For example,
                // with weather done, a livestream event arriving first does nothing; the met video
                // event after it rebuilds.
                if (isWeatherRequestDone && isLiveStreamRequestDone) {
                    setUpData();
                    attachAdapter();
                }
                break;
 case LIVESTREAM_RESPONSE:
                isLiveStreamRequestDone = true;
                if (isWeatherRequestDone && isMetVideoRequestDone) {
                    setUpData();
                    attachAdapter();
                }

                break;
        }
    }

    /**
     * Row order after a rebuild: one live stream row per asset, current conditions if present,
     * radar, first ad, hourly if any, met update unless far away, daily if any, content card if
     * the activity has cards, second ad, then headline rows from updateMaxEngageData. Example: 2
     * assets with current data give indices 0–1 live, 2 current, 3 radar, 4 first ad.
     */
    private void setUpData() {
        progressBar.setVisibility(View.GONE);
        // The list is cleared first because this method runs several times per screen, and each
        // run would otherwise stack duplicate rows. The cleared list has no headline rows either.
        dataList.clear();
        isMEUpdated = false;
        List<Asset> assets = null;
        if (sharedResources.getwLivestream() != null) {
            assets = sharedResources.getwLivestream().getAssets();
        }
        // Live stream rows
        if (assets != null && assets.size() > 0) {
            for (Asset assetItem : assets) {
                HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(HomeViewTypeModel.LIVE_STREAM_TYPE);
                viewTypeModel.setAsset(assetItem);
                dataList.add(viewTypeModel);
            }
        }

        // Current conditions card
        if (mWeatherDataPresenter.getCurrent() != null) {
            HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(HomeViewTypeModel.CURRENT_WEATHER_TYPE);
            dataList.add(viewTypeModel);
        }

        // Radar card
        HomeViewTypeModel radarCard = new HomeViewTypeModel(HomeViewTypeModel.LIVE_RADAR_TYPE);
        dataList.add(radarCard);

        // First ad slot
        HomeViewTypeModel firstAdCard = new HomeViewTypeModel(HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS1);
        dataList.add(firstAdCard);

        // Hourly card
        if (mWeatherDataPresenter.getTodayHourlies().size() > 0) {
            HomeViewTypeModel hourlyCard = new HomeViewTypeModel(HomeViewTypeModel.TODAY_WEATHER_FORECAST_TYPE);
            dataList.add(hourlyCard);
        }

        // Met update card
        if (!is100dMilesAway) {
            HomeViewTypeModel metUpdateCard = new HomeViewTypeModel(HomeViewTypeModel.MET_UPDATE_TYPE);
            dataList.add(metUpdateCard);
        }


        // Daily card
        if (mWeatherDataPresenter.getDailies().size() > 0) {
            HomeViewTypeModel dailyCard = new HomeViewTypeModel(HomeViewTypeModel.NEXT_FIVE_DAYS_TYPE);
            dataList.add(dailyCard);
        }

        // add braze in app message card into the adapter
        try {
            // requireActivity throws IllegalStateException when detached. The catch then just
            // leaves the content card row out.
            if ( requireActivity() != null ) {
                if ( ((MainActivity) requireActivity()).contentCardArrayList.size() > 0 ) {
                    HomeViewTypeModel inAppMessageCard = new HomeViewTypeModel(HomeViewTypeModel.CONTENT_CARD_TYPE);
                    dataList.add(inAppMessageCard);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Second ad slot
        HomeViewTypeModel secondAdCard = new HomeViewTypeModel(HomeViewTypeModel.ADAPTIVE_BANNER_AD_TYPE_POS2);
        dataList.add(secondAdCard);
        // isMEUpdated keeps these extra rows to one addition per rebuild cycle.
        if (!isMEUpdated) {
            updateMaxEngageData(sharedResources.getWxHeadlinesList());
            isMEUpdated = true;
        }

    }

    /**
     * Inserts the highest-priority headline row and appends a headlines row, each only when not
     * far away, then pushes the list to the adapter.
     */
    public void updateMaxEngageData(ArrayList<WxHeadline> wxHeadlines) {

        is100dMilesAway = WSIPushManager.getInstance().is100MilesFar();
//        Add Top banner if highest priority headline exists
        if (sharedResources.getHighestPriorityHeadline() != null && !is100dMilesAway) {

            HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(HomeViewTypeModel.HIGHEST_PRIORITY_HEADLINES_TYPE);

            // The banner is added only when the live stream object itself is non-null, even in the
            // branch that inserts at index 3.
            if (sharedResources.getwLivestream() != null) {
                List<Asset> liveStreamAssets = sharedResources.getwLivestream().getAssets();

                // With n live stream assets the list always holds at least n+3 rows: the live
                // rows, radar, first ad and second ad. That makes index n+3 a valid insert point.
                // Example: 2 assets with current data puts the banner at index 5, right after the
                // first ad. With no assets, a list of only radar and the two ads has size 3 and
                // gets no banner.
                if (dataList != null && dataList.size() > 3) {
                    if (liveStreamAssets != null && liveStreamAssets.size() > 0) {
                        dataList.add(liveStreamAssets.size() + 3, viewTypeModel);
                    } else {
                        dataList.add(3, viewTypeModel);

                    }
                }
            }

        }


        // Emptiness is checked on the shared headline list, not on the argument; the argument only
        // has to be non-null. The row goes at the very end, after the second ad.
        if (wxHeadlines != null && sharedResources.getWxHeadlinesList() != null && sharedResources.getWxHeadlinesList().size() > 0 && !is100dMilesAway) {
            HomeViewTypeModel viewTypeModel = new HomeViewTypeModel(HomeViewTypeModel.HEADLINES_TYPE);

            dataList.add(viewTypeModel);
        }
        attachAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts content-card polling 100 ms from now. Then it rebuilds through setUpData and
        // again through onWeatherHourlyReceived, which also marks weather as done.
        handlerInAppMessage.postDelayed(runnableInAppMessage, 100);
        updateWeatherView();
        setUpData();
        onWeatherHourlyReceived();
        // Loads the home-current native ad into this fragment's cached root view.
        new WeatherAdUtil().loadCustomNativeAds(getContext(), WeatherAdUtil.NATIVE_HOME_CURRENT, view);
        if (mAdapter != null) {
            mAdapter.resumeMapView();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing list video and pauses the map before the fragment goes to the
        // background.
        if (mAdapter != null) {
            mAdapter.stopVideo();
            mAdapter.pauseMapView();
        }
        // Saves the scroll state into the static bundle unless a reload is flagged. In that case
        // the old bundle stays as it was, and onCreateView skips restoring it anyway.
        if (!WeatherAppApplication.getInstance().isHomeFragReload()) {
            mBundleRecyclerViewState = new Bundle();
            mListState = mForecastRecyclerView.getLayoutManager().onSaveInstanceState();
            mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);
        }
    }

    /**
     * Fills the header from the presenter's current conditions and the first of today's hourlies.
     * Without current data nothing is changed.
     */
    private void updateWeatherView() {
        Current current = mWeatherDataPresenter.getCurrent();
        List<Hourly> hourlies = mWeatherDataPresenter.getTodayHourlies();

        if (current != null) {
            String selectedCity = WeatherAppApplication.getInstance().getmCurrentSelectedCity();
            headerTitle.setText(selectedCity);
            String temp = WeatherUtility.getConvertedTemperature(current.getTemperature(), mContext);
            tvCurrentTemperature.setText(String.format("%s%s", temp, mContext.getResources().getString(R.string.degree)));
            if (hourlies.size() > 0) {
                // Example: a first hourly POP of 30 shows "This Hour: 30%".
                tvHourlyCondition.setText(String.format("This Hour: %s", hourlies.get(0).getPOP() + "%"));
            }

            // Prefers the weather conditions text and falls back to sky conditions when it is null
            // or empty.
            if (current.getWeatherConditions() != null && current.getWeatherConditions().length() > 0) {
                String skyCond = current.getWeatherConditions();
                tvCurrentTempCondition.setText(skyCond);
            } else {
                String skyCond = current.getSkyConditions();
                tvCurrentTempCondition.setText(skyCond);
            }

            // The literal string "0" gives "No wind.". Other speeds give "X winds." or, with a
            // direction, "X winds from the <cardinal>.".
            if (!current.getWindSpeed().equalsIgnoreCase("0")) {
                String weatherCondition = WeatherUtility.getConvertedSpeed(current.getWindSpeed(), mContext);
                if (TextUtils.isEmpty(current.getWindDirection())) {
                    tvCurrentWeatherDescription.setText(
                            String.format("%s winds.", weatherCondition)
                    );
                } else {
                    tvCurrentWeatherDescription.setText(
                            String.format("%s winds from the %s.", weatherCondition,
                                    Utils.getCardinalDirection(current.getWindDirection()))
                    );
                }
            } else {
                tvCurrentWeatherDescription.setText("No wind.");
            }
            // Integer.parseInt throws NumberFormatException on a non-numeric icon code, and this
            // line is outside the try below. A null drawable hides the icon.
            Drawable d = WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(current.getIconCode()));
            if (d != null) {
                weatherIcon.setVisibility(View.VISIBLE);
                weatherIcon.setImageDrawable(d);
            } else {
                weatherIcon.setVisibility(View.GONE);
            }
            // Video view in header
            try {
                String path = "android.resource://" + WeatherAppApplication.getContext().getPackageName() + "/";
                String urlPath = Utils.getWeatherVideoUri(path, current.getIconCode(), current.getDayNight());
                Uri uri = Uri.parse(urlPath);
                weatherVideoView.setVideoURI(uri);
                weatherVideoView.setOnPreparedListener(mp -> {
                    mp.setLooping(true);
                    mp.start();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refetches for the newly selected city. The result comes back through
     * onWeatherHourlyReceived.
     */
    public void updateDataOnCityChanged() {
        if (mWeatherDataPresenter != null) {
            mWeatherDataPresenter.fetchData();
        }
    }

    //    Video play related methods starts
    public void initialiseHlsPlayer(String videoUrl, boolean checkAdCounter, boolean isLive, String adTag) {
        if (hlsPlayerFragment != null) {
            if (hlsPlayerFragment.isSameVideo(videoUrl)) {
                hlsPlayerFragment.restartVideo();
                return;
            } else {
                closeHlsVideo();
                hlsPlayerFragment.releaseVideoPlayer();
                removeAudioFocusAndScreenOff();
            }
        }

        videoHolderLayout.setVisibility(View.VISIBLE);
        videoScrollview.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams parms = (CoordinatorLayout.LayoutParams) videoScrollview.getLayoutParams();
        // Pushes the list down by the video scroll view's layout height so rows start below the
        // pinned player. closeHlsVideo restores the padding to 4.
        mForecastRecyclerView.setPadding(4, parms.height, 4, 4);


        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        // The focus listener ignores focus changes, so losing focus later does not pause playback
        // from here.
        onAudioFocusChangeListener = focusChange -> {
        };
        int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The player is added only if focus is granted; otherwise a toast is shown and the
        // container stays hidden.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", videoUrl, " ", " ",
                    HomeFragment.this, checkAdCounter, isLive, adTag);
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            ft.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            ft.show(hlsPlayerFragment);
            // commitAllowingStateLoss lets the add go through even after state is saved, at the
            // risk of that transaction being lost on restore.
            ft.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears keep-screen-on and abandons focus only when a focus request has been made before.
     */
    private void removeAudioFocusAndScreenOff() {
        if (audioManager != null && onAudioFocusChangeListener != null) {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * Stretches the scroll view to the real screen size and centres a holder of videoWidth by full
     * height. It hides the list, app bar and header video, then lets the activity switch its own
     * chrome.
     */
    public void setVideoToFullScreen(int videoWidth) {
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        videoScrollview.setLayoutParams(new CoordinatorLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth, metrics.heightPixels);
        videoHolderLayout.setLayoutParams(lp);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mForecastRecyclerView.setVisibility(View.GONE);
        abLayout.setVisibility(View.GONE);
        weatherVideoView.setVisibility(View.GONE);
        window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.nav_bar_bg_color));
        ((MainActivity) requireActivity()).setVideoToFullScreen();
    }

    /**
     * Reverses the visibility changes of setVideoToFullScreen. Both callers in this class then
     * call setVideoToPinnedState to restore the player's layout sizes.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) requireActivity()).resetVideoFullScreen();
        mForecastRecyclerView.setVisibility(View.VISIBLE);
        abLayout.setVisibility(View.VISIBLE);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        weatherVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * In full screen, a close only returns the player to its pinned state; a second close then
     * removes it. Otherwise it releases the player, forces portrait, drops focus, hides the
     * containers, removes the fragment and restores the list padding.
     */
    private void closeHlsVideo() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded()) {
            if (getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    resetVideoFullScreen();
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, videoScrollview, headerTitle);
                } else {
                    hlsPlayerFragment.releaseVideoPlayer();
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    removeAudioFocusAndScreenOff();
                    videoFrameLayout.setVisibility(View.GONE);
                    videoHolderLayout.setVisibility(View.GONE);
                    videoScrollview.setVisibility(View.GONE);
                    ft.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                    ft.commit();
                    mForecastRecyclerView.setPadding(4, 4, 4, 4);
                }
            }
        }
    }

    public boolean isHlsPlayerVisible() {
        // True while a player fragment exists and is attached, pinned or full screen.
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }

    /**
     * Maps app bar offsets to three states and calls onStateChanged only on a change of state.
     * Example: with a scroll range of 300, offset 0 is EXPANDED, -300 is COLLAPSED and -120 is
     * IDLE. Starting in IDLE means a first partial offset raises no callback.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

        public enum State {
            EXPANDED,
            COLLAPSED,
            IDLE
        }
    }
}
