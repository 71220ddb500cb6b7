/*
 * Hosts the app's single-activity shell. Taps on the bottom navigation bar go to handleEvent,
 * which swaps screen fragments into one container and keeps lastSelectedTabPosition in step with
 * the highlighted tab. Launch intents from push and weather-alert notifications are parsed into
 * SharedResources in onCreate and onNewIntent, then routed by checkForNotifications and
 * handleWSIAlerts to the matching screen. Location updates arrive through CustomLocationManager's
 * listener and a local broadcast, and trigger data fetches plus background alert and city updates.
 * Headlines from the WxWorks fetcher are enriched through a view model, filtered by expiry and
 * ranked for HomeFragment, while receivers are registered and unregistered in matched
 * onStart/onStop and onResume/onPause pairs.
 */
package com.belnotra.weather.app.view.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blueconic.BlueConicClient;
import com.blueconic.BlueConicClientFactory;
import com.braze.Braze;
import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.models.cards.Card;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.layers.Map;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.Data;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItem;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.model.wxheadline.WxVideoHeadlines;
import com.belnotra.weather.app.model.wxheadline.WxWebContentHeadlines;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.NotificationDataRequesters;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherDataRequesters;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.listeners.UiEventListener;
import com.belnotra.weather.app.presenter.location.BackgroundLocationService;
import com.belnotra.weather.app.presenter.location.BootReceiveLocationService;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.receiver.LocationUpdatesBroadcastReceiver;
import com.belnotra.weather.app.util.BrazeContentCard;
import com.belnotra.weather.app.util.KeyboardUtils;
import com.belnotra.weather.app.util.LocationPermissionDialogFragment;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.SharedPreferenceWriter;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.AlertFragment;
import com.belnotra.weather.app.view.fragments.AppLinkFragment;
import com.belnotra.weather.app.view.fragments.FDMapFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.InternalWebViewFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;
import com.belnotra.weather.app.view.fragments.MenuFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belnotra.weather.app.view.fragments.NewTodayFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;
import com.belnotra.weather.app.view.fragments.SettingsFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WebViewFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;
import com.belnotra.weather.app.viewmodel.WxHeadlinesViewModel;
import com.belronor.wxworks.BaseData;
import com.belronor.wxworks.BaseWxFetcher;
import com.belronor.wxworks.WxFetcher;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxHeadlineSet;
import com.belronor.wxworks.WxHeadlinesFetcher;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;
import com.belronor.wxworks.WxWorks;
import com.belronor.wxworks.WxWorksInitializationException;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of the fragments, presenters and location manager it hands
 * itself to, so all of them call back into this one activity.
 */
public class MainActivity extends AppCompatActivity implements CustomLocationManager.LocationUpdateListener, UiEventListener,
        NotificationDataRequesters, WeatherDataRequesters, LocationSearchFragment.OnSearchListener,
        WebViewFragment.onWebViewFragmentListener, MenuFragment.onMenuItemClickListener,
        HomeFragment.OnFragmentInteractionListener {

    /**
     * Index of the bottom-bar item the current screen belongs to. handleEvent sets 0 for home, 1
     * for radar and 4 for screens opened from the More menu, and the navigation listener sets 2
     * for location search. The listener also treats a value of 3 as a reason to re-open home,
     * radar or location even when that screen is already showing.
     */
    public int lastSelectedTabPosition;

    /**
     * Rebuilt as a new list on every content-card update delivered to the subscriber in
     * fetchContentCards, so a reference held elsewhere keeps the previous cards.
     */
    public ArrayList<BrazeContentCard> contentCardArrayList;

    private static final String TAG = "MainActivity";

    private BottomNavigationView bottomNavigationView;

    private HomeFragment homeFragment;

    private SettingsFragment mSettingsFragment;

    private FragmentManager manager;

    private WeatherDataPresenter mWeatherDataPresenter;

    private ProgressDialog fetchDataProgress;

    private WeatherAppApplication weatherAppApplication;

    private FDMapFragment mMapFragment;

    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * When non-null, overrides the saved radar layer position, because getRadarConfiguration
     * returns it first. handleWSIAlerts sets it to the lightning layer for type-three alerts and
     * clears it for type-five alerts, and a radar tab tap clears it too.
     */
    private RADARLAYER radarLayerCurrent;

    private CustomLocationManager customLocationManager;

    private SharedPrefUtils sharedPrefUtils;

    private Snackbar snackbar;

    public BlueConicClient myBlueConicClient;

    /**
     * Radar layers read once in initializeFragments and indexed by the selected radar position
     * held in SharedResources.
     */
    private List<RADARLAYER> radarLayers;

    /**
     * Main-thread handler created in initializeHandlers; onStop drops its pending refresh
     * callbacks and messages, and onDestroy also sets it to null.
     */
    private Handler mAutoRefreshHelper;

    private LocationRequest mLocationRequest;

    private FusedLocationProviderClient mFusedLocationClient;
    private InterstitialAd mInterstitialAd;

    private SharedResources sharedResource;

    /**
     * Title of the last menu item clicked; onMenuItemClick compares the next item's screen key
     * with it to decide whether to load an interstitial.
     */
    private String lastTitle;

    private static final int CAMERA_PERMISSIONS = 5005;

    /**
     * Request code shared by the fine-location result and the background-location request made
     * from the rationale dialog; onRequestPermissionsResult tells the two apart by permissions[0].
     */
    private final int PERMISSIONS_REQUEST_FINE_LOCATION = 123;

    /**
     * One fetcher per activity: auto fetching starts once WxWorks initialises, and the listener
     * stops it after the first headline set arrives.
     */
    private final WxHeadlinesFetcher headlinesFetcher = new WxHeadlinesFetcher();

    /**
     * How many times the background-location rationale was declined; the initial 1 is overwritten
     * from preferences in onCreate and compared against DIALOG_MAX_VISIBILTY.
     */
    private int locationDialogDeclineCount = 1;


    /**
     * Saved in onSaveInstanceState and read back in onRestoreInstanceState under the key
     * LEFTDRAWER_VAL.
     */
    private int currentSelectedPos = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reading the decor view makes the window build its view hierarchy before the content view
        // is set.
        getWindow().getDecorView();

        // Passing null instead of savedInstanceState stops the fragment manager from restoring
        // earlier fragments, so initializeFragments starts again from a new home screen.
        super.onCreate(null);
        setContentView(R.layout.activity_radar);
        // From Android 13, posting notifications needs a runtime permission; the launcher is fired
        // only while it is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        WeatherAppApplication.getApplication().savePushToken();
        fetchContentCards();

        // Remote config is obtained before initMaxEngage, downloadInterstitialAd and
        // shouldShowForceUpdate, all of which read keys from it.
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        sharedPrefUtils = new SharedPrefUtils(MainActivity.this);

        // sharedPrefUtils must exist before this read; the count decides whether the
        // background-location rationale may show again.
        locationDialogDeclineCount = sharedPrefUtils.getInt("locationDialogueFlag");

        buildLocationClient();

        // initMaxEngage also creates sharedResource, which parseWSIAlertIntent,
        // checkForNotifications and onResume depend on, so it has to run before them.
        initMaxEngage();

        WxWorks.enableLogging((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Cleared before the alert is parsed and routed, because handleWSIAlerts skips all work
        // while this flag is true or unset.
        Utils.saveBoolean("is-app-minimized", false);

        parseWSIAlertIntent();

        // Loads the app-start interstitial with the remote AD_TAG; once loaded it is shown, and
        // askLocationPermission runs because isAppStart is true.
        downloadInterstitialAd(firebaseRemoteConfig.getString("AD_TAG"), true);

        customLocationManager = CustomLocationManager.getInstance();

        weatherAppApplication = WeatherAppApplication.getInstance();

        mWeatherDataPresenter = WeatherDataPresenter.newInstance();

        mWeatherDataPresenter.setWeatherDataRequesters(this);

        NotificationDataPresenter.newInstance().setNotificationDataRequesters(this);

        fetchDataProgress = new ProgressDialog(this, R.style.CustomAppCompatAlertDialogStyle);

        fetchDataProgress.setMessage("Refreshing...");

        // Builds the bottom bar, the handler and the fragments and shows home.
        // weatherAppApplication must already be set, since SHOW_HOME records the home fragment on
        // it, and this must come before checkForNotifications, which highlights tabs and replaces
        // fragments.
        radarActivityOnCreate();

        configureRxErrorHandler();

        checkForNotifications(getIntent());

        // Places is initialised once per process, with the API key read from the manifest
        // meta-data entry google_places_api_key.
        if (!Places.isInitialized()) {
            try {
                ApplicationInfo appInfo = getPackageManager()
                        .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String apiKey = appInfo.metaData.getString("google_places_api_key");
                Places.initialize(getApplicationContext(), apiKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


        addKeyBoardToggleListener();

        // When the installed version is below the remote minimum, ForceUpdateActivity is started
        // from the application context with NEW_TASK and CLEAR_TASK, so any existing task for it
        // is cleared first.
        try {
            if (shouldShowForceUpdate()) {
                Intent forceUpdateIntent = new Intent(WeatherAppApplication.getInstance().getApplicationContext(), ForceUpdateActivity.class);
                forceUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                WeatherAppApplication.getInstance().startActivity(forceUpdateIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        askLocationPermission();
    }

    private void initMaxEngage() {

        // The WxWorks service key comes from remote config and is also persisted under
        // firebase_config_key before initialisation starts.
        String wxWorksServiceKey = firebaseRemoteConfig.getString("SERVICES_WSI_WXWORKS");
        sharedResource = SharedResources.newInstance();
        SharedPreferenceWriter.getInstance(MainActivity.this).writeStringValue("firebase_config_key", wxWorksServiceKey);
        WxWorks.getInstance().initialize(this, wxWorksServiceKey, new WxWorks.InitializationListener() {
            @Override
            public void onWxWorksInitializationSucceeded() {
                Log.e(TAG, "onCreate :: Successfully initialized WxWorks");
                // Auto fetching starts only when SharedResources holds no headline list, so
                // nothing is fetched while a list is already present.
                if (sharedResource.getWxHeadlinesList() == null) {
                    headlinesFetcher.addFetchListener(headlinesFetchListener);
                    headlinesFetcher.startAutoFetch();
                }
            }

            @Override
            public void onWxWorksInitializationFailed(WxWorksInitializationException exception) {
                Log.e(TAG, "onCreate :: Failed to initialize WxWorks : ", exception);
            }
        });

    }


    public void askLocationPermission() {
    }

    // The result of the notification permission request is not acted upon
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
    });

    /**
     * Re-subscribes to content-card updates: the previous subscriber is removed first so repeated
     * calls don't stack listeners, and a refresh is then requested so the new subscriber receives
     * the latest cards. Any exception is logged and ends the setup.
     */
    public void fetchContentCards() {
        try {

            // remove any previous subscription before subscribing again
            Braze.getInstance(this).removeSingleSubscription(mContentCardsUpdatedSubscriber, ContentCardsUpdatedEvent.class);
            // define the IEventSubscriber to pass to the subscribeToContentCardsUpdates method
            mContentCardsUpdatedSubscriber = event -> {
                try {
                    // Each update rebuilds the list from scratch, so cards no longer present drop
                    // out; an exception part way through leaves a partly filled list.
                    contentCardArrayList = new ArrayList<>();
                    BrazeContentCard contentCard;
                    List<Card> cards = event.getAllCards();
                    for (int i = 0; i < cards.size(); ++i) {
                        contentCard = new BrazeContentCard();
                        // The title, description, image path and content URL are read with
                        // optString, which returns an empty string for a missing key rather than
                        // throwing.
                        JSONObject obj = cards.get(i).forJsonPut();

                        contentCard.setTitle(obj.optString("tt"));
                        contentCard.setDescription(obj.optString("ds"));
                        contentCard.setImagePath(obj.optString("i"));
                        contentCard.setContentUrl(obj.optString("dm"));
                        contentCardArrayList.add(contentCard);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            // Adds an event subscriber to listen for the content card updates
            Braze.getInstance(this).subscribeToContentCardsUpdates(mContentCardsUpdatedSubscriber);
            // requestContentCardsRefresh to get the latest content cards
            Braze.getInstance(this).requestContentCardsRefresh(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Kept in a field so fetchContentCards and onDestroy remove the same subscriber instance they
     * added.
     */
    private IEventSubscriber<ContentCardsUpdatedEvent> mContentCardsUpdatedSubscriber;

    @Override
    public void onStart() {
        super.onStart();
         // Paired with the unregister in onStop; the receiver handles tracked-city and alert
         // broadcasts sent with the action locationUpdates.
         LocalBroadcastManager.getInstance(this).
                    registerReceiver(localBroadcastReceiver, new IntentFilter("locationUpdates"));

        try {
            // Being offline at start opens the no-network screen, but the job and service cleanup
            // below still runs.
            if (!WeatherUtility.isNetworkAvailable()) {
                launchNoNetworkScreen();
            }
            // From Android 8, every scheduled job of the app is cancelled and the boot location
            // service stopped while the activity is visible; onStop restarts a background service
            // only below Android 8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) jobScheduler.cancelAll();
                stopService(new Intent(this, BootReceiveLocationService.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createLocationRequest() {

        // Asks for a 100 ms interval but a 5000 m minimum displacement, so updates come only after
        // the device moves at least that far, and no wait for an accurate first location.
        mLocationRequest = new LocationRequest.Builder(100L)
                .setWaitForAccurateLocation(false)
                .setMinUpdateDistanceMeters(5000)
                .build();
    }

    /**
     * Updates go to LocationUpdatesBroadcastReceiver through the PendingIntent rather than a
     * callback; a missing location permission surfaces as a SecurityException that is logged.
     */
    public void requestLocationUpdates() {
        try {
            Log.i(TAG, "Starting location updates");
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, getPendingIntent());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works because getPendingIntent rebuilds an equal PendingIntent, with the same receiver,
     * action and request code 0, which the client matches to the earlier request.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(getPendingIntent());
        }
    }

    /**
     * Failures are logged and leave mFusedLocationClient or mLocationRequest null, depending on
     * which step threw.
     */
    synchronized private void buildLocationClient() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            createLocationRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(this, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("com.belnotra.weather.app.presenter.receiver.action.PROCESS_UPDATES");
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent across calls, and a mutability
        // flag such as FLAG_IMMUTABLE is required from Android 12.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void downloadInterstitialAd(final String tag, final boolean isAppStart) {
        // Because && binds tighter than ||, this returns when the tag is null, or when it is empty
        // and AD_SHOW_INTERSTITIAL is false; an empty tag with the flag on goes on to the load.
        if (tag == null || tag.isEmpty() && !firebaseRemoteConfig.getBoolean("AD_SHOW_INTERSTITIAL"))
            return;
        Log.d(TAG, "downloadInterstitialAd() called with: adId = [" + tag + "]");
        AdRequest.Builder builder = new AdRequest.Builder();
        // AD_CONTENT_URL, when set in remote config, is attached to the ad request as its content
        // URL.
        if (!TextUtils.isEmpty(firebaseRemoteConfig.getString("AD_CONTENT_URL"))) {
            builder.setContentUrl(firebaseRemoteConfig.getString("AD_CONTENT_URL"));
        }
        AdRequest adRequest = builder.build();
        InterstitialAdLoadCallback dfpCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (loadAdError != null && !TextUtils.isEmpty(loadAdError.getMessage()))
                    Log.v(TAG, "Fail to load Interstitial Ad :" + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The loaded ad is kept in mInterstitialAd and shown at once; a later load
                // overwrites the field.
                MainActivity.this.mInterstitialAd = interstitialAd;
                displayInterstitialAd(isAppStart);
            }

        };

        InterstitialAd.load(this,tag, adRequest, dfpCallback);
    }

    /**
     * Showing needs both a loaded ad and the AD_SHOW_INTERSTITIAL flag, and only the app-start ad
     * goes on to askLocationPermission.
     */
    private void displayInterstitialAd(boolean isAppStart) {
        if (mInterstitialAd != null && firebaseRemoteConfig.getBoolean("AD_SHOW_INTERSTITIAL")) {
            mInterstitialAd.show(MainActivity.this);
            if (isAppStart){
                askLocationPermission();
            }
        } else {
            Log.e("MainActivity", "MessageAdd not loaded yet.");
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

    }
    @Override
    public void onStop() {
        super.onStop();

        // Mirrors the register in onStart, so tracked-city and alert broadcasts are handled only
        // while the activity is started.
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(localBroadcastReceiver);

        // Removes pending auto-refresh work; the handler itself stays until onDestroy.
        if (mAutoRefreshHelper != null) {
            mAutoRefreshHelper.removeCallbacks(mAutoRefreshRunnable);
            mAutoRefreshHelper.removeMessages(WeatherAppConstants.REFRESH_MSG);
        }

        // Below Android 8, location tracking carries on in BackgroundLocationService after the
        // activity stops.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, BackgroundLocationService.class));
        }
        dismissDialogs();
    }

    /**
     * Dismisses the refresh progress dialog only when it is showing, so repeated calls from data
     * callbacks and lifecycle exits do nothing extra.
     */
    private void dismissDialogs() {

        if (fetchDataProgress != null && fetchDataProgress.isShowing()) {
            fetchDataProgress.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pre-roll counter in preferences is reset to 0 each time the activity is destroyed.
        new SharedPrefUtils(MainActivity.this).putInt(WeatherAppConstants.PRE_ROLL_COUNT, 0);
        dismissDialogs();

        // Turning search off lets updateCurrentWeatherInformation write the selected coordinates
        // again.
        WeatherAppApplication.getInstance().setSerachEnabled(false);

        // The handler is nulled here so later lifecycle calls skip it. REFRESH_MSG is removed
        // along with the runnable.
        if (mAutoRefreshHelper != null) {
            mAutoRefreshHelper.removeCallbacks(mAutoRefreshRunnable);
            mAutoRefreshHelper.removeMessages(WeatherAppConstants.REFRESH_MSG);
            mAutoRefreshHelper = null;
        }

        // Drops the reference that onResume set with setHomeActivity(this).
        if (sharedResource != null) {
            sharedResource.setHomeActivity(null);
        }
        // Removes the same subscriber instance that fetchContentCards registered.
        Braze.getInstance(this).removeSingleSubscription(mContentCardsUpdatedSubscriber, ContentCardsUpdatedEvent.class);
        customLocationManager.removeUpdate(true);
        // Clears the presenter's static instance field when this activity holds a presenter.
        if (mWeatherDataPresenter != null)
            WeatherDataPresenter.instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // setIntent must come first: both checkForNotifications and parseWSIAlertIntent read the
        // extras through getIntent. As in onCreate, the minimized flag that onPause set is cleared
        // and the alert is parsed before checkForNotifications handles and removes it.
        setIntent(intent);
        super.onNewIntent(intent);
        Utils.saveBoolean("is-app-minimized", false);
        parseWSIAlertIntent();
        checkForNotifications(getIntent());
    }

    /**
     * Replaces whatever sits in the single container and pushes the transaction onto the back
     * stack. commitAllowingStateLoss lets it run even after the state was saved, at the cost that
     * the change may not survive a restore.
     */
    public void replaceFragment(Fragment fragment, String tagVal) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.show(fragment);
        transaction.replace(R.id.radar_left_drawer_wrapper, fragment, tagVal);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Position 0 (home) replaces the content; any other position adds the menu on top of the
     * current screen, which stays in the container underneath.
     */
    private void replaceFragmentPopIn(Fragment fragment, String tagVal, int positionOfFragment) {
        FragmentTransaction transaction = manager.beginTransaction();

        if (positionOfFragment == 0) {
            transaction.replace(R.id.radar_left_drawer_wrapper, fragment, tagVal);
        } else {
            transaction.add(R.id.radar_left_drawer_wrapper, fragment, tagVal);
        }
        transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Writes the selected coordinates when search is off and no alert is pending, or when the
     * pending alert is type six; other alerts keep the coordinates handleWSIAlerts chose. Example:
     * search off and no alert writes them, and search on with a type-six alert still writes them.
     */
    private void updateCurrentWeatherInformation(double lat, double lng) {
        WSIPushAlertDetails pushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
        {
            if (!WeatherAppApplication.getInstance().isSerachEnabled() && pushAlertDetails == null) {
                WeatherAppApplication.getInstance().setmCurrentSetectedLat(lat);
                WeatherAppApplication.getInstance().setmCurrentSetectedLon(lng);
            }
        }


        if (pushAlertDetails != null && (pushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue())) {
            WeatherAppApplication.getInstance().setmCurrentSetectedLat(lat);
            WeatherAppApplication.getInstance().setmCurrentSetectedLon(lng);
        }
    }

    @Override
    public void onTrayNotificationArrived() {
        // Opens the notification list under the More tab.
        handleEvent(UiEvent.SHOW_NOTIFICATION, null);
    }

    private void refreshHelper() {

        // Only logs a Data Refresh analytics event.
        weatherAppApplication.getGaTracker().logEvent("Data Refresh", null, null);
    }

    /**
     * Removed from the handler in onStop and onDestroy; when run while offline it opens the
     * no-network screen instead of logging a refresh.
     */
    private final Runnable mAutoRefreshRunnable = () -> {
        if (!WeatherUtility.isNetworkAvailable()) {
            launchNoNetworkScreen();
        } else {
            refreshHelper();
        }
    };

    /**
     * Started for a result with request code ACTIVITY_REQ_CODE_FOR_SOFT_LANDING, passing the
     * network soft-landing mode and navigationSource set to true.
     */
    private void launchNoNetworkScreen() {
        Intent intent = new Intent(MainActivity.this, SoftLandingActivity.class);
        intent.putExtra("SoftLandingMode", WeatherAppConstants.SOFT_LANDING_MODE_NETWORK);
        intent.putExtra("navigationSource", true);
        startActivityForResult(intent, WeatherAppConstants.ACTIVITY_REQ_CODE_FOR_SOFT_LANDING);
    }

    @Override
    public void onClick() {

    }

    private void hideSoftKeyboard() {
        // Uses the focused view's window token; with no focused view or no token nothing happens.
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) Objects.requireNonNull(getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LEFTDRAWER_VAL", currentSelectedPos);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentSelectedPos = savedInstanceState.getInt("LEFTDRAWER_VAL");
    }

    @Override
    public void onWeatherHourlyReceived() {

        dismissDialogs();
        // Forwards to the fragment in the container only when it is a HomeFragment; other screens
        // don't receive hourly data here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).onWeatherHourlyReceived();
        }

        if (fetchDataProgress != null && fetchDataProgress.isShowing()) {
            fetchDataProgress.cancel();
        }
    }

    @Override
    public void onWeatherAlertsReceived() {

        dismissDialogs();
        // Same routing as hourly data: only a visible HomeFragment is told about new alerts.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).onWeatherAlertsReceived();
        }
    }

    @Override
    public void onNotificationDataReceived() {

        dismissDialogs();
    }

    public void toggleBottomNavigationVisibility(boolean isVisible) {
        // GONE, unlike INVISIBLE, also frees the bar's space for the content.
        bottomNavigationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLocationUpdate(final Location location) {
        // The EventBus post happens on every update, but fetching and the worker thread run only
        // when no alert details are pending, so a pending alert's location is not replaced by the
        // device location.
        EventBus.getDefault().post(ScreenMode.ON_LOCATION_UPDATE);
        if (sharedResource.getWsiPushAlertDetails() == null) {
            mWeatherDataPresenter.fetchData();
            locUpdateTask(location);
        }
    }

    /**
     * Starts a new plain thread for each update, so updateTrackedCityList,
     * updateCurrentWeatherInformation and the application setters run off the main thread, in the
     * order written.
     */
    private void locUpdateTask(Location location) {
        (new Thread(() -> {
            updateTrackedCityList(location);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(MainActivity.this, location, false);
            updateCurrentWeatherInformation(location.getLatitude(), location.getLongitude());
            String cityStateName = customLocationManager.getCity(MainActivity.this, location, "MAIN");
            weatherAppApplication.setLatestFavCity(cityStateName);
            CarnivalPushManager.sendLocationToCarnival(location);
            CarnivalPushManager.subscribeMetUpdate(null);
        })).start();
    }

    @Override
    public void onPushNotificationArrived(String message, boolean shouldShowPush) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("UserModule", "===" + requestCode);

        switch (requestCode) {
            case PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Only the first entries of permissions and grantResults are examined.
                    switch (grantResults[0]) {
                        case PackageManager.PERMISSION_GRANTED:
                            if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {

                                // After fine location is granted on Android 10 or later, the
                                // background rationale dialog appears while the system still
                                // suggests a rationale and it has been declined fewer than
                                // DIALOG_MAX_VISIBILTY times. Otherwise the current location is
                                // fetched and the home headlines refreshed at once.
                                if (((Utils.isAndroid10ORAbove()) && (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) && locationDialogDeclineCount < WeatherAppConstants.DIALOG_MAX_VISIBILTY)) {
                                    showLocationRationaleDialogFragment();
                                } else {
                                    customLocationManager.getCurrentLocation();
                                    if (homeFragment != null) {
                                        homeFragment.updateMaxEngageData(sharedResource.getWxHeadlinesList());
                                    }
                                }
                            }
                            break;
                        case PackageManager.PERMISSION_DENIED:
                            // A denial shows a long snackbar of up to three lines whose action
                            // opens settings; a denied background request also moves the highlight
                            // back to the home tab.
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.radar_drawer_layout), R.string.enable_location_permission_title, Snackbar.LENGTH_LONG);
                            snackbar.setAction(R.string.open_location_settings, new Utils.OpenSettingListener());
                            TextView view = snackbar.getView().findViewById(R.id.snackbar_text);
                            view.setMaxLines(3);
                            snackbar.show();
                            if (permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                markTabAsSelected(0);
                            }
                            break;
                    }
                }
                break;
            }
            case CAMERA_PERMISSIONS: {
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }

    }

    /**
     * The dialog can't be cancelled, so the user must pick a button. Accepting asks for background
     * location with the fine-location request code, so the answer comes back to
     * onRequestPermissionsResult. Declining increments and persists the decline count and goes
     * ahead with foreground location and a headline refresh.
     */
    private void showLocationRationaleDialogFragment() {

        LocationPermissionDialogFragment locationPermissionDialogFragment = new LocationPermissionDialogFragment();
        locationPermissionDialogFragment.setLocationPermissionDialogEventListener(new LocationPermissionDialogFragment.LocationPermissionEventListener() {
            @Override
            public void onPositiveButtonClicked() {
                requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        PERMISSIONS_REQUEST_FINE_LOCATION);
            }

            @Override
            public void onNegativeButtonClicked() {
                locationDialogDeclineCount = locationDialogDeclineCount + 1;
                sharedPrefUtils.setShouldShowLocationDialogue(locationDialogDeclineCount);
                customLocationManager.getCurrentLocation();
                if (homeFragment != null) {
                    homeFragment.updateMaxEngageData(sharedResource.getWxHeadlinesList());
                }
            }
        });
        locationPermissionDialogFragment.setCancelable(false);
        locationPermissionDialogFragment.show(getSupportFragmentManager(), locationPermissionDialogFragment.getClass().getName());
    }

    /**
     * Central router: each UiEvent picks or creates a fragment, passes the menu title as the title
     * argument when a menu item is given, and swaps the fragment into the container. Today,
     * tomorrow, notification, search, radar and alert screens are reused when found by tag,
     * settings reuses its field, and home, week, web, More, met-updates and ad-hoc screens are
     * built new each time.
     */
    public void handleEvent(UiEvent event, MENUNEW menu) {
        Log.d(TAG, "handleEvent: lastSelectedTabPosition : " + lastSelectedTabPosition);
        Bundle args = new Bundle();
        if (menu != null) {
            args.putString("title", menu.getTitle());
        }
        switch (event) {
            case SHOW_WEBVIEW:
                // Without a menu item, the remote APP_WEATHER_NEWS_URL opens with an empty title.
                lastSelectedTabPosition = 4;
                if (menu != null)
                    replaceFragment(InternalWebViewFragment.newInstance(menu.getUrl(), menu.getTitle()), getString(R.string.drawer_webview_option));
                else {
                    replaceFragment(InternalWebViewFragment.newInstance(FirebaseRemoteConfig.getInstance().getString("APP_WEATHER_NEWS_URL"), ""), getString(R.string.drawer_webview_option));
                }
                break;
            case SHOW_SETTINGS:
                lastSelectedTabPosition = 4;
                // The SettingsFragment created or found in initializeFragments is reused, with its
                // arguments replaced on each visit.
                mSettingsFragment.setArguments(args);
                replaceFragment(mSettingsFragment, getString(R.string.drawer_settings_option));
                break;
            case SHOW_TODAY_LIST:
                // Unlike its neighbours, this case leaves lastSelectedTabPosition unchanged.
                NewTodayFragment todayFragment = (manager.findFragmentByTag(getString(R.string.drawer_today_option)) == null)
                        ? NewTodayFragment.newInstance()
                        : (NewTodayFragment) manager.findFragmentByTag(getString(R.string.drawer_today_option));
                replaceFragment(todayFragment, getString(R.string.drawer_today_option));

                break;
            case SHOW_TOMORROW_LIST:
                lastSelectedTabPosition = 4;
                TomorrowFragment tomorrowFragment = (manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option)) == null)
                        ? new TomorrowFragment()
                        : (TomorrowFragment) manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option));
                tomorrowFragment.setArguments(args);
                replaceFragment(tomorrowFragment, getString(R.string.drawer_tomorrow_option));
                break;
            case SHOW_WEEK_LIST:
                lastSelectedTabPosition = 4;
                WeekFragment weekFragment = new WeekFragment();
                weekFragment.setArguments(args);
                replaceFragment(weekFragment, getString(R.string.drawer_days_option));

                break;
            case SHOW_NEWS:
                // News opens only when a menu item supplies the URL; a null menu does nothing.
                if (menu != null) {
                    lastSelectedTabPosition = 4;
                    replaceFragment(InternalWebViewFragment.newInstance(menu.getUrl(), menu.getTitle()), getString(R.string.drawer_webview_option));
                }
                break;
            case SHOW_NOTIFICATION:
                lastSelectedTabPosition = 4;
                markTabAsSelected(lastSelectedTabPosition);
                NotificationFragment notificationFragment = (NotificationFragment) manager.findFragmentByTag(getString(R.string.drawer_notification_option));
                if (notificationFragment == null) {
                    notificationFragment = new NotificationFragment();
                }
                notificationFragment.setArguments(args);
                replaceFragment(notificationFragment, getString(R.string.drawer_notification_option));

                break;

            case SHOW_SEARCH:

                LocationSearchFragment searchFragment = (manager.findFragmentByTag(getString(R.string.drawer_search_option)) == null)
                        ? new LocationSearchFragment()
                        : (LocationSearchFragment) manager.findFragmentByTag(getString(R.string.drawer_search_option));
                replaceFragment(searchFragment, getString(R.string.drawer_search_option));
                // Search marks the map for reset, as home and More do.
                weatherAppApplication.setMapReset(true);
                break;

            case SHOW_LIVE_RADAR:
                // The radar fragment is taken from its tag or the field, or created with the
                // current radar configuration. Its title comes from the saved radar layer position
                // when layers exist, else from the menu item, and setRadarLayer then applies
                // getRadarConfiguration, which may be the lightning override. Errors are logged
                // and leave the current screen in place.
                lastSelectedTabPosition = 1;
                markTabAsSelected(lastSelectedTabPosition);
                try {
                    if (manager.findFragmentByTag(getString(R.string.drawer_radar_option)) != null) {
                        mMapFragment = (FDMapFragment) manager.findFragmentByTag(getString(R.string.drawer_radar_option));
                    }
                    if (mMapFragment == null) {
                        mMapFragment = new FDMapFragment(getRadarConfiguration());

                    }
                    weatherAppApplication.setRecentlyVisitedFragment(mMapFragment);
                    if (radarLayers != null && radarLayers.size() > 0) {
                        int pos = SharedResources.newInstance().getSelectedRadarPos();
                        args.putString("title", radarLayers.get(pos).getTitle());
                    } else if (menu != null) {
                        args.putString("title", menu.getTitle());
                    }
                    if (mMapFragment != null) {
                        mMapFragment.setArguments(args);
                        replaceFragment(mMapFragment, getString(R.string.drawer_radar_option));
                        mMapFragment.setRadarLayer(getRadarConfiguration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case SHOW_ALERT:

                AlertFragment alertFragment = (manager.findFragmentByTag(getString(R.string.drawer_alert_option)) == null)
                        ? AlertFragment.newInstance()
                        : (AlertFragment) manager.findFragmentByTag(getString(R.string.drawer_alert_option));
                alertFragment.setArguments(args);
                replaceFragment(alertFragment, getString(R.string.drawer_alert_option));

                break;


            case SHOW_HOME:
                lastSelectedTabPosition = 0;
                // Home always gets a new HomeFragment, kept in homeFragment for headline and
                // permission updates; it is committed directly with the same show, replace,
                // back-stack and commit steps as replaceFragment.
                homeFragment = HomeFragment.newInstance();
                weatherAppApplication.setRecentlyVisitedFragment(homeFragment);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.show(homeFragment);
                transaction.replace(R.id.radar_left_drawer_wrapper, homeFragment, getString(R.string.drawer_forecast_option));
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
                weatherAppApplication.setMapReset(true);
                markTabAsSelected(lastSelectedTabPosition);
                break;
            case SHOW_STORMPINS:

                // Storm pins open in an external browser when the application holds a URL; no
                // fragment changes, and the navigation listener returns false so the tab isn't
                // highlighted.
                if (weatherAppApplication.getStormpins() != null) {
                    String stormpinsUrl = weatherAppApplication.getStormpins().getStormpinsUrl();
                    if (stormpinsUrl != null) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(stormpinsUrl));
                        startActivity(browserIntent);
                    }
                }
                break;
            case SHOW_MORE:
                // Works as a toggle: tapping More while the menu is showing removes it and
                // restores the last tab, unless the last position is 3. Otherwise any earlier menu
                // fragment found by tag is removed and a new one popped in, replacing the content
                // from home and layering over it from any other tab.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
                if (currentFragment instanceof MenuFragment && lastSelectedTabPosition != 3) {
                    FragmentTransaction transaction1 = manager.beginTransaction();
                    transaction1.remove(currentFragment);
                    transaction1.commit();
                    replaceLastSelectedFragment();
                } else {
                    markTabAsSelected(4);
                    MenuFragment menuFragment = null;
                    if (manager.findFragmentByTag(getString(R.string.drawer_more_option)) == null) {
                        menuFragment = new MenuFragment();
                    } else {
                        Fragment removeFragmentMore = manager.findFragmentByTag(getString(R.string.drawer_more_option));
                        FragmentTransaction transaction1 = manager.beginTransaction();
                        transaction1.remove(removeFragmentMore);
                        transaction1.commit();
                        menuFragment = new MenuFragment();
                    }
                    replaceFragmentPopIn(menuFragment, getString(R.string.drawer_more_option), lastSelectedTabPosition);
                }
                weatherAppApplication.setMapReset(true);
                break;
            case SHOW_MET_UPDATES:
                MetVideoFragment metVideoFragment = new MetVideoFragment();
                metVideoFragment.setArguments(args);
                replaceFragment(metVideoFragment, getString(R.string.drawer_met_updates));
                break;
            // The ad-hoc alert screen is highlighted under More and tagged with the met-updates
            // tag.
            case SHOW_AD_HOC_ALERT:
                markTabAsSelected(4);
                AdHocFragment adHocFragment = new AdHocFragment();
                adHocFragment.setArguments(args);
                replaceFragment(adHocFragment, getString(R.string.drawer_met_updates));
                break;
        }
    }


    /**
     * Positions other than 0 only re-highlight their tab; position 0 rebuilds home through
     * SHOW_HOME.
     */
    private void replaceLastSelectedFragment() {
        if (lastSelectedTabPosition != 0) {
            markTabAsSelected(lastSelectedTabPosition);
        } else {
            handleEvent(UiEvent.SHOW_HOME, null);
        }
    }

    /**
     * super is not called, so this method never pops the fragment back stack. Each screen either
     * handles back itself, closes its visible video player through an EventBus post, or returns to
     * home via SHOW_HOME. Back on home with no player open resets the radar position and the
     * pending alert, then finishes the activity; screens not listed ignore back.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: lastSelectedTabPosition : " + lastSelectedTabPosition);
        getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        if (fragment instanceof LocationSearchFragment) {
            LocationSearchFragment locationSearchFragment = (LocationSearchFragment) fragment;
            locationSearchFragment.onBackPressed();
        } else if (fragment instanceof WeekFragment
                || fragment instanceof InternalWebViewFragment || fragment instanceof SettingsFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof MetVideoFragment) {
            MetVideoFragment metVideoFragment = (MetVideoFragment) fragment;
            if (metVideoFragment.isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);

            } else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        } else if (fragment instanceof HomeFragment) {
            HomeFragment visibleHomeFragment = (HomeFragment) fragment;
            if (visibleHomeFragment.isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            } else {
                SharedResources.newInstance().setSelectedRadarPos(0);
                SharedResources.newInstance().setWsiPushAlertDetails(null);

                finish();
            }
        } else if (fragment instanceof TomorrowFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof AdHocFragment) {
            AdHocFragment adHocFragment = (AdHocFragment) fragment;
            if (adHocFragment.isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            } else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        } else if (fragment instanceof FDMapFragment || fragment instanceof MenuFragment || fragment instanceof AppLinkFragment
                || fragment instanceof NewTodayFragment || fragment instanceof WebViewFragment) {
            handleEvent(UiEvent.SHOW_HOME, null);
        } else if (fragment instanceof NotificationFragment) {
            NotificationFragment notificationFragment = (NotificationFragment) fragment;
            if (notificationFragment.isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            } else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        } else if (fragment instanceof AlertFragment) {
            AlertFragment alertFragment = (AlertFragment) fragment;
            if (alertFragment.isHlsPlayerVisible()) {
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
            } else {
                handleEvent(UiEvent.SHOW_HOME, null);
            }
        }
    }

    /**
     * Handles locationUpdates broadcasts. A tracked city name that differs, ignoring case, from
     * the saved CITY updates the tracked list using the broadcast's coordinates, which default to
     * 0.0 when absent. Alert details in the same broadcast raise a heads-up notification, passing
     * the alert type as the notification title and the alert title as its text.
     */
    private final BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getExtras() != null) {
                String cityName = intent.getStringExtra("cityTracked");
                if (!TextUtils.isEmpty(cityName) && !cityName.equalsIgnoreCase(Utils.loadString("CITY"))) {
                    Location location = new Location("");
                    location.setLatitude(intent.getDoubleExtra("location_lat", 0.0));
                    location.setLongitude(intent.getDoubleExtra("location_lng", 0.0));
                    updateTrackedCityList(location);
                }
                WSIPushAlertDetails wsiPushAlertDetails = intent.getParcelableExtra("WSI_ALERT_DETAILS");
                if (wsiPushAlertDetails != null) {
                    showHeadsUpNotification(wsiPushAlertDetails.getType(), wsiPushAlertDetails.getTitle(), wsiPushAlertDetails);
                }
            }

        }
    };

    /**
     * Choosing the current location drops any pending alert. From home it refetches and reselects
     * home, which runs the navigation listener; from the radar it refreshes the HomeFragment kept
     * under its tag and reselects radar. The home reload flag is set in every case.
     */
    @Override
    public void onCurrentLocationSelected() {
        SharedResources.newInstance().setWsiPushAlertDetails(null);
        if (weatherAppApplication.getRecentlyVisitedFragment() instanceof HomeFragment) {
            mWeatherDataPresenter.fetchData();
            updateSelectedTab(R.id.action_home);
        } else if (weatherAppApplication.getRecentlyVisitedFragment() instanceof FDMapFragment) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.drawer_forecast_option));
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).updateDataOnCityChanged();
            }
            updateSelectedTab(R.id.action_radar);
        }
        weatherAppApplication.setHomeFragReload(true);
    }

    /**
     * Errors while saving the tracked list are logged and ignored; this is also called from the
     * worker thread in locUpdateTask.
     */
    private void updateTrackedCityList(Location location) {
        try {
            weatherAppApplication.setTrackedCityList(location);
            Utils.saveTrackedCityList(weatherAppApplication.getTrackedCityList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(View view, MENUNEW menu) {
        hideSoftKeyboard();
        weatherAppApplication.getGaTracker().logScreen("Menu");

        // Load an interstitial ad when the selected screen differs from the last one
        String adTag = menu.getAdTag();
        String screen = menu.getScreen();
        // An interstitial loads only when the screen key is non-empty, differs from lastTitle
        // ignoring case, and the item carries an ad tag; passing false stops askLocationPermission
        // from running after it shows.
        if (!TextUtils.isEmpty(screen)) {
            if (!screen.equalsIgnoreCase(lastTitle)) {
                if (!TextUtils.isEmpty(adTag)) {
                    downloadInterstitialAd(adTag, false);
                }
            }
        }

        // The radar key builds a layer from the item's title and map and shows it on the radar
        // fragment; every other key goes to takeActionBasedOnMenuKey.
        if (screen.equalsIgnoreCase(getString(R.string.drawer_radar_option))) {
            lastSelectedTabPosition = 1;
            RADARLAYER layer = new RADARLAYER();
            layer.setTitle(menu.getTitle());
            layer.setMap(menu.getMap());

            if (manager.findFragmentByTag(getString(R.string.drawer_radar_option)) != null) {
                mMapFragment = (FDMapFragment) manager.findFragmentByTag(getString(R.string.drawer_radar_option));
            }
            if (mMapFragment == null) {
                mMapFragment = new FDMapFragment(layer);
            }
            // When the radar screen is already the recently visited fragment, the layer switches
            // in place through onRadarLayerChanged; otherwise it is stored with setRadarLayer
            // before the fragment is swapped in.
            if (weatherAppApplication.getRecentlyVisitedFragment() instanceof FDMapFragment) {
                mMapFragment.onRadarLayerChanged(layer);
            } else {
                mMapFragment.setRadarLayer(layer);
            }
            weatherAppApplication.setRecentlyVisitedFragment(mMapFragment);
            replaceFragment(mMapFragment, getString(R.string.drawer_radar_option));
            markTabAsSelected(1);

        } else {
            takeActionBasedOnMenuKey(screen, menu);
        }
        // Records the item's title, not its screen key, for the next comparison.
        lastTitle = menu.getTitle();
        return true;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Maps a menu screen key to a UiEvent by comparing it, ignoring case, with the drawer string
     * resources; a key that matches none of them does nothing.
     */
    private void takeActionBasedOnMenuKey(String screen, MENUNEW menu) {
        if (screen.equalsIgnoreCase(getString(R.string.drawer_applink_option))) {
            if (menu != null) {
                Data menuData = menu.getData();
                // A non-empty app schema marks a native app link: an installed app is launched and
                // back is simulated to leave the menu. Otherwise AppLinkFragment is shown when a
                // package name exists, or the Android install URL in a WebViewFragment. Without a
                // schema, the item's URL opens in InternalWebViewFragment.
                if (menuData.getAppSchema() != null && !menuData.getAppSchema().equalsIgnoreCase("")) {
                    if (WeatherUtility.isAppInstalled(getApplicationContext(), menuData.getPackageName())) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(menuData.getPackageName());
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                            onBackPressed();
                        }
                    } else {
                        if (menuData.getPackageName() != null && !menuData.getPackageName().equalsIgnoreCase("")) {
                            replaceFragment(AppLinkFragment.newInstance(menuData.getAppName(), menuData.getPackageName(), menuData.getInstallPreview()), getString(R.string.drawer_applink_option));
                        } else {
                            replaceFragment(WebViewFragment.newInstance(this, menuData.getAndroidInstallURL(), true), "WebFragment");
                        }
                    }
                } else {
                    replaceFragment(InternalWebViewFragment.newInstance(menuData.getUrl(), menu.getTitle()), "WebFragment");
                }
            }
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_tomorrow_option))) {
            handleEvent(UiEvent.SHOW_TOMORROW_LIST, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_days_option))) {
            handleEvent(UiEvent.SHOW_WEEK_LIST, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_today_option))) {
            handleEvent(UiEvent.SHOW_TODAY_LIST, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_weather_option))) {
            handleEvent(UiEvent.SHOW_NEWS, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_settings_option))) {
            handleEvent(UiEvent.SHOW_SETTINGS, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_notification_option))) {
            handleEvent(UiEvent.SHOW_NOTIFICATION, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_search_option))) {
            handleEvent(UiEvent.SHOW_SEARCH, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_webview_option))) {
            handleEvent(UiEvent.SHOW_WEBVIEW, menu);

        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_alert_option))) {
            handleEvent(UiEvent.SHOW_ALERT, menu);
        } else if (screen.equalsIgnoreCase(getString(R.string.drawer_met_updates))) {
            handleEvent(UiEvent.SHOW_MET_UPDATES, menu);
        }
    }

    /**
     * Only checks the menu item, which doesn't run the item-selected listener, unlike
     * updateSelectedTab, whose setSelectedItemId behaves like a tap.
     */
    public void markTabAsSelected(int positionOfTab) {
        MenuItem menuItemToBeSelected = bottomNavigationView.getMenu().getItem(positionOfTab);
        Log.d(TAG, "markTabAsSelected() called with: positionOfTab = [" + positionOfTab + " + ]" + menuItemToBeSelected.getTitle());
        menuItemToBeSelected.setChecked(true);
    }

    /**
     * Returning true highlights the tapped item. Home, radar and location re-run their screen only
     * when it isn't already showing or the last position is 3. A radar tap while
     * lastSelectedTabPosition is already 1 resets the saved layer position to 0, and the lightning
     * override is dropped. Storm pins returns false so the highlight stays put, and More returns
     * false when the menu is open, because that tap closes it.
     */
    private NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
        if (item.getItemId() == R.id.action_home) {
            if (!(currentFragment instanceof HomeFragment) || lastSelectedTabPosition == 3) {
                weatherAppApplication.setSelectedMenuItem("");
                handleEvent(UiEvent.SHOW_HOME, null);
            }
            return true;
        } else if (item.getItemId() == R.id.action_radar) {
            if (!(currentFragment instanceof FDMapFragment) || lastSelectedTabPosition == 3) {
                if (lastSelectedTabPosition == 1) {
                    SharedResources.newInstance().setSelectedRadarPos(0);
                }
                lastSelectedTabPosition = 1;
                if (radarLayerCurrent != null) {
                    radarLayerCurrent = null;
                }
                weatherAppApplication.setSelectedMenuItem("");
                handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
            }
            return true;
        } else if (item.getItemId() == R.id.action_location) {
            if (!(currentFragment instanceof LocationSearchFragment) || lastSelectedTabPosition == 3) {
                lastSelectedTabPosition = 2;
                weatherAppApplication.setSelectedMenuItem("");
                handleEvent(UiEvent.SHOW_SEARCH, null);
            }
            return true;

        } else if (item.getItemId() == R.id.action_stormpins) {
            handleEvent(UiEvent.SHOW_STORMPINS, null);
            return false;
        } else if (item.getItemId() == R.id.action_more) {
            handleEvent(UiEvent.SHOW_MORE, null);
            return !(currentFragment instanceof MenuFragment);
        }
        return false;
    };

    public void changeTabToRadar() {

        // handleEvent sets lastSelectedTabPosition to 1 and highlights the radar tab.
        handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
    }

    @Override
    protected void onResume() {
        // Paired with onPause, which marks the app as in the background, unregisters the network
        // receiver and removes location updates; setHomeActivity is cleared only in onDestroy.
        sharedResource.setHomeActivity(this);
        showLocationEnableDialogToUser();
        customLocationManager.setLocationUpdateListener(this);
        WeatherAppApplication.getInstance().setApplicationInForeground(true);
        customLocationManager.enableLocationManager();
        super.onResume();
        // A BlueConic PAGEVIEW event with screenName MainActivity is sent on every resume; onPause
        // destroys the client's plugins.
        myBlueConicClient = BlueConicClientFactory.getInstance(this);
        java.util.Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("screenName", "MainActivity");
        myBlueConicClient.createEvent("PAGEVIEW", attributes);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    /**
     * Online while in the foreground, any existing snackbar is recoloured green with the
     * back-online text and dismissed after one second by a Timer. Offline, or online while in the
     * background, a new indefinite red snackbar anchored above the bottom bar is shown, replacing
     * the field.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (WeatherUtility.isNetworkAvailable() && WeatherAppApplication.getInstance().isApplicationInForeground()) {
                if (snackbar != null) {
                    View sbView = snackbar.getView();

                    sbView.setBackgroundColor(getResources().getColor(R.color.greenColor, null));
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setText(getString(R.string.back_online));
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            snackbar.dismiss();
                        }
                    }, 1000);
                }
            } else {
                snackbar = Snackbar.make(findViewById(R.id.radar_drawer_layout), getString(R.string.check_your_internet), Snackbar.LENGTH_INDEFINITE).setAnchorView(bottomNavigationView).setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.redColor, null));

                snackbar.show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as minimized, which makes handleWSIAlerts skip alerts until onCreate or
        // onNewIntent clears the flag.
        WeatherAppApplication.getInstance().setApplicationInForeground(false);
        Utils.saveBoolean("is-app-minimized", true);

        unregisterReceiver(networkChangeReceiver);
        customLocationManager.removeUpdate(false);
        if (myBlueConicClient != null) {
            myBlueConicClient.destroyPlugins();
        }
    }

    /**
     * The alert override wins; otherwise the layer at the saved position comes from radarLayers,
     * and null comes back when both are null. Example: override null and selected position 2 gives
     * radarLayers.get(2).
     */
    private RADARLAYER getRadarConfiguration() {

        if (radarLayerCurrent == null && radarLayers != null) {
            return radarLayers.get(SharedResources.newInstance().getSelectedRadarPos());
        }
        return radarLayerCurrent;
    }

    /**
     * Prompts only when no location provider is available, the shared flag still allows it and
     * fine location is granted; the flag is then cleared so the prompt doesn't repeat. Declining
     * still subscribes the current location for weather alerts.
     */
    public void showLocationEnableDialogToUser() {
        if ((!customLocationManager.isLocationProvidersAvailable(this))) {
            if ((sharedResource.isLocationDialogToBeShown()) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                WeatherUtility.showDialog(this, getResources().getString(R.string.enable_gps_title), getResources().getString(R.string.enable_gps_dialog),
                        getResources().getString(R.string.open_location_settings), getResources().getString(R.string.cancel), new WeatherUtility.LocalDialogListener() {
                            @Override
                            public void onPositive() {
                                enableLocationSettings();
                            }

                            @Override
                            public void onNegative() {
                                WSIPushManager.getInstance().subscribeLocationForWSIAlerts(MainActivity.this, customLocationManager.getCurrentLocation(), true);
                            }
                        });
                sharedResource.setLocationDialogToBeShown(false);
            }
        }
    }

    private void enableLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    public void updateSelectedTab(int itemId) {
        // Behaves like a tap, so the navigation listener runs and may replace the screen.
        bottomNavigationView.setSelectedItemId(itemId);
    }

    public void setVideoToFullScreen() {
        // Paired with resetVideoFullScreen, which shows the bar again.
        bottomNavigationView.setVisibility(View.GONE);
    }

    public void resetVideoFullScreen() {
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    /**
     * Strips dots from the remote version and the installed version code, then compares them as
     * integers. Example: APP_FORCE_VERSION 45.0 becomes "45.0", then 450, and an installed
     * versionCode of 449 gives 449 < 450, so this returns true.
     */
    private boolean shouldShowForceUpdate() throws PackageManager.NameNotFoundException {

        String version = String.valueOf(firebaseRemoteConfig.getDouble("APP_FORCE_VERSION"));
        if (TextUtils.isEmpty(version)) {
            return false;
        } else {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionCode = String.valueOf(pInfo.versionCode).replace(".", "");
            version = version.replace(".", "");
            if (Integer.parseInt(versionCode) < Integer.parseInt(version)) {
                return true;
            }
        }
        return false;
    }

    private void addKeyBoardToggleListener() {

        // The bottom bar is hidden while the soft keyboard is open and shown again when it closes,
        // except over NotificationFragment, where it stays hidden.
        KeyboardUtils.addKeyboardToggleListener(this, isVisible -> {

            if (isVisible) {
                bottomNavigationView.setVisibility(View.GONE);
            } else {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.radar_left_drawer_wrapper);
                if (fragment != null) {
                    if (fragment instanceof NotificationFragment) {
                        return;
                    }
                }
                bottomNavigationView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Tapping the notification reopens MainActivity with WSIMessageInfo and the alert details,
     * which checkForNotifications and parseWSIAlertIntent read. Request code 0 with
     * FLAG_UPDATE_CURRENT means a newer alert rewrites the extras of the earlier pending intent,
     * and the fixed id 999 makes each alert replace the previous notification.
     */
    private void showHeadsUpNotification(String title, String message, WSIPushAlertDetails pushAlertDetails) {
        Intent intent = new Intent(this, MainActivity.class);

        intent.putExtra("WSIMessageInfo", "WSIMessageInfo");
        intent.putExtra("WSI_ALERT_DETAILS", pushAlertDetails);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "XXX")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_stat_notify)
                        .setContentText(message)
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setVibrate(new long[1000]);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating a channel that already exists keeps it, so
        // this runs on every alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "NWS Watches and Warnings";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("XXX", name, importance);
            mChannel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        notificationManager.notify(999, notificationBuilder.build());
    }

    /**
     * Acts only on a pending alert while the app isn't marked minimized, and an unset flag counts
     * as minimized. Current weather is cleared and, except for type six, the alert's location
     * becomes the selected location. Types seven and six open the ad-hoc alert screen; type three
     * fetches data for the alert location and shows radar with the lightning layer; type five does
     * the same with the first saved layer.
     */
    private void handleWSIAlerts() {
        WSIPushAlertDetails pushAlertDetails = sharedResource.getWsiPushAlertDetails();
        if (pushAlertDetails != null && !Utils.loadBoolean("is-app-minimized", true)) {
            mWeatherDataPresenter.setCurrent(null);
            if (pushAlertDetails.getAlertLocation() != null && (pushAlertDetails.getTypeInt() != WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue())) {
                WeatherAppApplication.getInstance().setmCurrentSetectedLat(pushAlertDetails.getAlertLocation().getLatitude());
                WeatherAppApplication.getInstance().setmCurrentSetectedLon(pushAlertDetails.getAlertLocation().getLongitude());
            }

            int type = pushAlertDetails.getTypeInt();
            if (type == WeatherAppConstants.WSIAlertType.TYPE_SEVEN.getValue()) {
                handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
            }
            if (type == WeatherAppConstants.WSIAlertType.TYPE_THREE.getValue()) {
                mWeatherDataPresenter.fetchData(pushAlertDetails.getAlertLocation());
                radarLayerCurrent = getLightningConfiguration();
                handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                resetSelectedCityNameOnHeader(pushAlertDetails);
            }
            if (type == WeatherAppConstants.WSIAlertType.TYPE_FIVE.getValue()) {
                mWeatherDataPresenter.fetchData(pushAlertDetails.getAlertLocation());
                radarLayerCurrent = null;
                SharedResources.newInstance().setSelectedRadarPos(0);
                handleEvent(UiEvent.SHOW_LIVE_RADAR, null);
                resetSelectedCityNameOnHeader(pushAlertDetails);
            }

            if (pushAlertDetails.getTypeInt() == WeatherAppConstants.WSIAlertType.TYPE_SIX.getValue()) {
                handleEvent(UiEvent.SHOW_AD_HOC_ALERT, null);
            }

        }
    }

    private void resetSelectedCityNameOnHeader(WSIPushAlertDetails pushAlertDetails) {
        // Only a non-empty location name replaces the header city.
        if (!TextUtils.isEmpty(pushAlertDetails.getLocation())) {
            weatherAppApplication.setLatestFavCity(pushAlertDetails.getLocation());
        }
    }

    // Selects the lightning layer position and builds the lightning radar layer
    private RADARLAYER getLightningConfiguration() {
        if (radarLayers != null) {
            // Every layer titled Lightning, ignoring case, sets the selected position, so the last
            // match wins; with no match the position is left as it was.
            for (int i = 0; i < radarLayers.size(); i++) {
                if (radarLayers.get(i).getTitle().equalsIgnoreCase("Lightning")) {
                    SharedResources.newInstance().setSelectedRadarPos(i);
                }
            }
        }
        List<String> overlays = new ArrayList<>();
        overlays.add("wsi_OverlayLightning");


        RADARLAYER layer = new RADARLAYER();
        layer.setTitle("Lightning");

        Map map = new Map();
        map.setInitialCoords(null);
        // The returned layer is built here rather than taken from radarLayers, and is used through
        // radarLayerCurrent.
        map.setTransparency(30);
        map.setOverlays(overlays);
        map.setLayer("wsi_LayerRadar");

        layer.setMap(map);
        return layer;
    }

    private void parseWSIAlertIntent() {

        // Parsing failures are logged and leave the shared alert details as they were.
        try {
            // Launched from recents: drop any stale alert details
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                sharedResource.setWsiPushAlertDetails(null);
            } else {
                Intent intent = getIntent();

                // Any launch with extras overwrites the shared alert details, with null when
                // WSI_ALERT_DETAILS is absent; an intent without extras leaves earlier details in
                // place.
                if (intent != null && intent.getExtras() != null) {
                    WSIPushAlertDetails pushAlertDetails = intent.getExtras().getParcelable("WSI_ALERT_DETAILS");
                    sharedResource.setWsiPushAlertDetails(pushAlertDetails);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "parseWSIAlertIntent: Parsing error");
        }
    }

    /**
     * Handles two launch kinds. A MessageInfo extra marks the push tray active, cancels that push
     * notification, stores the serialized notification, logs the open with Braze when a cid is
     * saved and opens the notification list. A WSIMessageInfo extra clears the tapped alert
     * notification, and the summary when the list empties or the summary was tapped, then routes
     * the alert. Any exception ends processing with a log line.
     */
    private void checkForNotifications(Intent intent) {
        try {
            if (intent != null && intent.getStringExtra("MessageInfo") != null) {

                Utils.saveBoolean("push-notification-tray-active", true);
                NotificationManager manager1 = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
                manager1.cancel(R.string.notification_id_carnival);
            }
            if (intent != null && intent.getStringExtra("MessageInfo") != null) {
                Notification notification = (Notification) intent.getSerializableExtra("Notification");
                SharedResources.newInstance().setNotification(notification);
                lastSelectedTabPosition = 4;
                markTabAsSelected(lastSelectedTabPosition);
                if (Utils.loadString("cid") != null) {
                    Braze.getInstance(this).logPushNotificationOpened(Utils.loadString("cid"));
                    Log.d("+++++", Utils.loadString("cid"));
                }

                handleEvent(UiEvent.SHOW_NOTIFICATION, null);
            }

            if (intent != null && intent.getStringExtra("WSIMessageInfo") != null) {
                NotificationManager manager1 = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
                manager1.cancel(WeatherAppConstants.LIST_NOTIFICATION_ID);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                    WSIPushManager.getInstance().clearNotificationList();
                }

                // With one notification left, the list and the grouped WSI notification are
                // cleared before the tapped one is removed.
                if (WSIPushManager.getInstance().getNotificationCount() == 1) {
                    WSIPushManager.getInstance().clearNotificationList();
                    NotificationManager manager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
                    manager.cancel(R.string.notification_id_wsi);
                }

                Bundle extras = intent.getExtras();
                // bundled_push_id names the tapped notification; missing extras throw, and the
                // catch then ends the method.
                int notificationId = Objects.requireNonNull(extras).getInt("bundled_push_id");

                NotificationManager manager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
                manager.cancel(notificationId);

                WSIPushManager.getInstance().removeNotification(sharedResource.getWsiPushAlertDetails());

                // The summary notification is cancelled once no notifications remain or the
                // summary itself was tapped.
                if (WSIPushManager.getInstance().getNotificationCount() == 0 || notificationId == WeatherAppConstants.WSI_PUSH_SUMMARY_ID) {
                    WSIPushManager.getInstance().clearNotificationList();
                    NotificationManager manager2 = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
                    manager2.cancel(WeatherAppConstants.SUMMARY_ID);

                }

                // parseWSIAlertIntent must already have stored the alert details that this routes.
                handleWSIAlerts();
            }


        } catch (Exception e) {
            Log.d(TAG, "checkForNotifications: notification deserialization error");
        }

    }

    /**
     * Asks WxHeadlinesViewModel for feed details of the fetched headlines. On each emission, every
     * detail item is paired with the headlines that share its unique ID, building video or
     * web-content models that carry the headline's fields. Only headlines whose expiration is
     * still in the future are kept; that list becomes the shared headline data, the priority
     * headline is taken out, and the rest go to HomeFragment.
     */
    private void fetchVideoDetails(ArrayList<WxHeadline> fetchedHeadlines) {

        ArrayList<WxHeadline> headLines = new ArrayList<>();

        WxHeadlinesViewModel wxHeadlinesViewModel;
        wxHeadlinesViewModel = new ViewModelProvider(this).get(WxHeadlinesViewModel.class);
        wxHeadlinesViewModel.fetchHeadlineDetails(fetchedHeadlines).observe(this, new Observer<ArrayList<HeadLineFeedItem>>() {
            @Override
            public void onChanged(ArrayList<HeadLineFeedItem> items) {
                Log.e("headlines", "finished calling");
                for (HeadLineFeedItem item : items) {
                    for (WxHeadline headline : fetchedHeadlines) {
                        if (item.getUniqueID().equals(headline.getUniqueId())) {
                            WxBaseHeadLine data = null;
                            if (headline instanceof WxVideoHeadline) {
                                data = new WxVideoHeadlines(item.getParameters());

                            } else {
                                data = new WxWebContentHeadlines(item.getParameters());
                            }

                            data.setUniqueId(headline.getUniqueId());
                            data.setTitle(headline.getTitle());
                            data.setDescription(headline.getDescription());
                            data.setPriority(headline.getPriority());
                            data.setThumbnailURL(headline.getThumbnailUrl());
                            data.setStartTime(headline.getStartTime());
                            data.setExpirationTime(headline.getExpirationTime());
                            data.setBindStartDate(headline.getBindToDateStart());
                            data.setBindEndDate(headline.getBindToDateEnd());
                            data.setBindStartDateTime(headline.getBindToDateEndTimeStart());
                            data.setBindEndDateTime(headline.getBindToDateEndTimeEnd());
                            if (headline instanceof WxVideoHeadline) {
                                // The phone ad tag is set first and overwritten with the tablet
                                // tag on tablets.
                                if (item.getPlayerParameters() != null) {
                                    ((WxVideoHeadlines) data).setAdTagPhone(item.getPlayerParameters().getAdTagPhone());
                                    if (WeatherUtility.isTablet(MainActivity.this)) {
                                        ((WxVideoHeadlines) data).setAdTagPhone(item.getPlayerParameters().getAdTagTablet());
                                    }
                                }
                                ((WxVideoHeadlines) data).setVideoContentUrl(((WxVideoHeadline) headline).getVideoContentUrl());
                            } else {
                                if (headline instanceof WxWebContentHeadline) {
                                    ((WxWebContentHeadlines) data).setWebContentUrl(((WxWebContentHeadline) headline).getWebContentUrl());
                                }
                            }

                            // Converting to the device time zone keeps the same instant, and
                            // isAfterNow compares instants. Example: an expiry an hour ahead is
                            // kept and one an hour ago is dropped.
                            DateTime expirationTime = data.getExpirationTime();
                            expirationTime = expirationTime.toDateTime(DateTimeZone.forTimeZone(Calendar.getInstance().getTimeZone()));
                            Log.e("dd", expirationTime.toString());
                            if (expirationTime.isAfterNow()) {
                                headLines.add(data);
                            }

                        }

                    }
                }

                // headLines is a new local list for each emission, so each emission replaces the
                // shared data rather than appending to it.
                sharedResource.setHeadlineData(headLines);
                sortHeadlineData();
                // The smallest non-zero priority wins. For example, priorities 3, 1 and 2 select
                // the headline with 1. A headline with priority 0 never takes the slot.
                int priority = 0;
                for (WxHeadline headline : headLines) {
                    if (headline.getPriority() != 0 && (priority == 0 || headline.getPriority() < priority)) {
                        priority = headline.getPriority();
                        sharedResource.setHighestPriorityHeadline(headline);
                    }
                }
                // The chosen headline itself is taken out of the shared list (headlines with equal
                // parameters are equal), so HomeFragment receives only the remaining headlines.
                sharedResource.getWxHeadlinesList().removeIf(headline -> headline == sharedResource.getHighestPriorityHeadline());
                if (homeFragment != null) {
                    homeFragment.updateMaxEngageData(sharedResource.getWxHeadlinesList());
                }
            }
        });

    }


    /**
     * On error, the message is stored on the application. A headline set stops auto fetching,
     * clears the stored data and priority headline, and passes a copied list to fetchVideoDetails;
     * a null result or any other type only clears the data.
     */
    private WxFetcher.Listener<WxHeadlineSet> headlinesFetchListener = new WxFetcher.Listener<WxHeadlineSet>() {
        @Override
        public void onFetchCompleted(BaseWxFetcher<? extends BaseData> baseWxFetcher, Object object, Throwable throwable) {
            if (throwable != null) {
                throwable.printStackTrace();
                WeatherAppApplication.getInstance().setHeadlineError(throwable.getMessage());
            } else {
                if (object == null) {
                    sharedResource.setHeadlineData(null);
                } else {
                    StringBuilder sb = new StringBuilder();
                    if (object instanceof WxHeadlineSet) {
                        WxHeadlineSet headlineSet = (WxHeadlineSet) object;

                        for (WxHeadline headline : headlineSet) {
                            sb.append(headline.toString()).append("\n\n");
                        }

                        headlinesFetcher.stopAutoFetch();
                        sharedResource.setHeadlineData(null);
                        sharedResource.setHighestPriorityHeadline(null);
                        ArrayList<WxHeadline> headlines = new ArrayList<>(headlineSet);
                        fetchVideoDetails(headlines);
                    } else {
                        sharedResource.setHeadlineData(null);
                    }
                }
            }

        }
    };

    /**
     * Installs process-wide RxJava hooks: errors that reach the global handler are only logged,
     * and the main-thread scheduler is built on the main looper with asynchronous messages. Both
     * replace any hooks set earlier and apply to all of the app's Rx code.
     */
    private void configureRxErrorHandler() {

        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Exception {
                Log.d(TAG, "accept() called with: throwable = [" + e + "]");
            }
        });

        RxAndroidPlugins.setInitMainThreadSchedulerHandler(new Function<Callable<Scheduler>, Scheduler>() {
            @Override
            public Scheduler apply(Callable<Scheduler> callable) {
                return AndroidSchedulers.from(Looper.getMainLooper(), true);
            }
        });
    }

    /**
     * Orders headlines by priority, highest first, breaking ties by earlier start time. For
     * priorities 1, 3 and 3, the two 3s come first, the one that starts earlier ahead of the
     * other.
     */
    private void sortHeadlineData() {
        Comparator<WxHeadline> comparator = Comparator.comparing(WxHeadline::getPriority).reversed().thenComparing(WxHeadline::getStartTime);
        List<WxHeadline> sortedList = SharedResources.newInstance().
                getWxHeadlinesList().
                stream().
                sorted(comparator).
                collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * The order matters: the bottom bar must exist before initializeFragments shows home, because
     * SHOW_HOME highlights a tab.
     */
    private void radarActivityOnCreate() {
        findAllViewsByIds();
        initializeHandlers();
        initializeFragments();
    }

    private void initializeHandlers() {
        mAutoRefreshHelper = new Handler();
    }

    private void findAllViewsByIds() {
        bottomNavigationView = findViewById(R.id.navigation);
        // The listener is attached here, so every tap and setSelectedItemId call goes through
        // mOnNavigationItemSelectedListener.
        bottomNavigationView.setOnItemSelectedListener(mOnNavigationItemSelectedListener);
        // The fourth menu item takes the storm pins short name from the React config when one is
        // present.
        if (WeatherAppApplication.getApplication().getReactConfig() != null
                && !TextUtils.isEmpty(WeatherAppApplication.getApplication().getReactConfig().getStormPinsShortName())) {
            bottomNavigationView.getMenu().getItem(3)
                    .setTitle(WeatherAppApplication.getApplication().getReactConfig().getStormPinsShortName());
        }
    }

    private void initializeFragments() {
        // manager must be set before handleEvent, which looks fragments up through it; settings is
        // reused from the fragment manager when tagged, else created, and home is then shown.
        radarLayers = WeatherAppApplication.getInstance().getRadarLayer();
        manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(getString(R.string.drawer_settings_option)) == null) {
            mSettingsFragment = new SettingsFragment();
        } else {
            mSettingsFragment = (SettingsFragment) manager.findFragmentByTag(getString(R.string.drawer_settings_option));
        }
        handleEvent(UiEvent.SHOW_HOME, null);
    }
}
