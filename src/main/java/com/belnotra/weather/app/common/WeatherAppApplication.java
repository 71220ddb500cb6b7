/*
 * Keeps process-wide app state in a single Application instance and loads most of it from Firebase
 * Remote Config. onCreate first sets local defaults from a bundled JSON asset and applies them
 * through setConfigValues. It then starts an asynchronous fetch whose callback runs
 * setConfigValues again, so the parsed fields (storm pins, YouTube, WSI, menu, radar layers,
 * default coordinates, pins config) can change after startup. Screens read and write the remaining
 * fields as shared session state, such as the selected city, the tracked-city history and the
 * background-video map. The Foreground listener starts comScore on the first foreground, and the
 * push token is stored in both Braze and SharedPreferences.
 */
package com.belnotra.weather.app.common;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnotra.weather.app.model.config.ABOUT;
import com.belnotra.weather.app.model.config.ReactConfig;
import com.belnotra.weather.app.model.config.WSIPushAlert;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.presenter.NotificationDataPresenter;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Foreground;
import com.belnotra.weather.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zalrazo.activities.VersionCheckWebView;
import zalrazo.adapters.version.VersionCheckAdapter;
import zalrazo.model.stormPinsConfig.StormPins;
import zalrazo.util.UserAnalyticsWrapper;

/**
 * Reached through the static app reference, which is assigned in onCreate, so every static
 * accessor returns null until onCreate has run.
 */
public class WeatherAppApplication extends Application implements Foreground.Listener {

    private static final String TAG = "WeatherAppApplication";
    public static final String PREFS_NAME = "WEATHER_CITY_PREF";
    /**
     * Accepts 3 to 32 characters drawn only from letters, digits, underscore, hyphen, dot, @, &
     * and #; for example "ab" fails on length and "a.b@c" passes.
     */
    public static final String USERNAME_REGEXP = "^[a-zA-Z0-9_\\-\\.@&#]{3,32}$";
    private static WeatherAppApplication app;
    private GoogleEventTracker mGaTracker;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private List<ABOUT> abouts;
    private List<MENUNEW> menuNew;
    private List<RADARLAYER> radarLayer;
    /**
     * Static so that getApplicationId and getStormpinUrl can work without an instance; each
     * setConfigValues pass replaces it.
     */
    private static StormPins stormpins;
    private YOUTUBE youtube;
    private WSIPushAlert wsiPushAlert;
    private double mDefaultLat;
    private double mDefaultLon;
    private double mCurrentSetectedLat;
    private double mCurrentSetectedLon;
    private String mCurrentSelectedCity = "",mCurrentTitle;
    private String category;
    private String selectedPlaceId;
    private Fragment recentlyVisitedFragment;
    private int currentCityTemp;
    private String currentCityWeatherCondition;
    private boolean isApplicationInForeground = false;
    private int launchCount;
    private String teaserTitle;
    private String descriptionUrl;
    private String latestFavCity;
    private String carnivalDeviceID;
    private String selectedMenuItem = "";
    /**
     * Maps a weather-condition label to a one-entry map whose key is the day video file and whose
     * value is the night file; it is filled once by setTopViewVideoList.
     */
    private HashMap<String, HashMap<String, String>> topVideoHashMap;
    /**
     * Final and shared: setTrackedCityList merges into this same list on every call, and
     * getTrackedCityList hands out the live list rather than a copy.
     */
    private final List<CityModel> trackedCityList = new ArrayList<>();
    private String hls;
    private static boolean isDeafultLocationDeleted;
    private boolean serachEnabled;
    private String error;
    private ReactConfig reactConfig;
    private boolean isMapReset;
    private boolean isHomeFragReload = false;

    public ReactConfig getReactConfig() {
        return reactConfig;
    }

    private boolean isRecyclerOnTop = true;

    public boolean isRecyclerOnTop() {
        return isRecyclerOnTop;
    }

    public void setRecyclerOnTop(boolean recyclerOnTop) {
        this.isRecyclerOnTop = recyclerOnTop;
    }

    public boolean isHomeFragReload() {
        return isHomeFragReload;
    }

    public void setHomeFragReload(boolean homeFragReload) {
        isHomeFragReload = homeFragReload;
    }

    public boolean isMapReset() {
        return isMapReset;
    }

    public void setMapReset(boolean mapReset) {
        isMapReset = mapReset;
    }

    /**
     * Runs before onCreate; seeding error with "" makes getHeadlineError return an empty string,
     * not null, until something sets it.
     */
    public WeatherAppApplication() {
        topVideoHashMap = new HashMap<>();
        error = "";
    }

    /**
     * The context argument is ignored; both overloads return whatever onCreate stored.
     */
    public static WeatherAppApplication getInstance(Context context) {
        return app;
    }

    public static WeatherAppApplication getInstance() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static WeatherAppApplication getApplication() {
        return app;
    }

    /**
     * Parses the configured id with UUID.fromString, which throws IllegalArgumentException on a
     * malformed string; with no storm-pins config, every call returns a new random UUID, so
     * results differ between calls.
     */
    public static UUID getApplicationId() {
        return stormpins != null ? UUID.fromString(stormpins.getApplicationId()) : UUID.randomUUID();
    }

    public static String getStormpinUrl() {
        return stormpins != null ? stormpins.getStormpinsUrl() : "";
    }

    public static void deleteDefaultLocation(boolean deleted) {
        isDeafultLocationDeleted = deleted;
    }

    public static boolean isDeafultLocationDeleted() {
        return isDeafultLocationDeleted;
    }

    /**
     * This function will convert a jsonObject to map.
     * @param json The json object to be converted
     * @return It will return a Map<String,Object>
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        // The JSONObject.NULL sentinel yields an empty map; any other object is converted
        // recursively by toMap.
        Map<String, Object> retMap = new HashMap<String, Object>();

        if(json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * This function will convert a JSONObject to Map, converting nested objects and arrays as well.
     * @param object The json object to be converted
     * @return It will return the Map of the given object.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        // Walks every key: nested objects become Maps and arrays become Lists through toList,
        // while scalars, including JSONObject.NULL, are kept as org.json returns them. For
        // example, {"a":[1,{"b":2}]} becomes {a=[1, {b=2}]}.
        Iterator<String> keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * This function will convert JSONArray to List
     * @param array JSONArray collection
     * @return It will return the List of the given array.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        // Mirrors toMap for arrays and keeps element order, so [[1],{"x":true}] becomes [[1],
        // {x=true}].
        List<Object> list = new ArrayList<Object>();
        for(int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if(value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            else if(value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Activity lifecycle callbacks fire only for activities that go through their lifecycle
        // after registration, so this is done before anything else in startup.
        registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener(true, true));
        // Firebase must be initialised before initFirebaseConfig calls
        // FirebaseRemoteConfig.getInstance().
        FirebaseApp.initializeApp(this);
        initFirebaseConfig();
        // Assigned only after initFirebaseConfig, so code reached from that first setConfigValues
        // pass still sees the static accessors return null.
        app = this;
        // Notification channels exist only from Android O (API 26), so the channel is deleted only
        // on those versions, and only once the ads SDK reports initialisation.
        MobileAds.initialize(this, initializationStatus -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.deleteNotificationChannel("offline_notification_channel");
            }
        });
        // Applies the current values again now that app is set; the fetch callback in
        // fetchRemoteConfig applies them once more when the network result arrives.
        setConfigValues(firebaseRemoteConfig);
        setTopViewVideoList();
        Foreground.get(this).addListener(this);
        UserAnalyticsWrapper.init(this, getApplicationContext());
        // These calls use the config parsed above, so they come after setConfigValues.
        NotificationDataPresenter.newInstance().fetchData(false);
        doVersionCheck();
        // A token is requested only when none is stored, so an existing token is not fetched again
        // at each launch.
        if(Utils.getPushToken(this).isEmpty()) {
            savePushToken();
        }
    }

    private void parseBrazeData() {
    }

    /**
     * This method will access firebase remote config
     * The defaults are loaded from the local json file first.
     * After that it will make an async call to fetch the remote data and activate it.
     */
    private void initFirebaseConfig() {
        // Remote Config serves cached values if the last fetch is under 3600 seconds old, and a
        // fetch waits up to 300 seconds before it fails.
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .setFetchTimeoutInSeconds(5 * 60)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        JSONObject defaults;
        try {
            defaults = new JSONObject(Objects.requireNonNull(Utils.loadJSONFromAsset(this)));
            firebaseRemoteConfig.setDefaultsAsync(jsonToMap(defaults));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fills the fields from the defaults straight away, so getters have values before the
        // asynchronous fetch completes.
        setConfigValues(firebaseRemoteConfig);
        fetchRemoteConfig();
    }

    /**
     * This function will fetch the remote data.
     * On every hit, the old data will be updated.
     */
    private void fetchRemoteConfig() {
        // The callback runs on success and on failure alike, and setConfigValues always runs at
        // its end, so the fields match whatever values are active after the attempt. The task
        // result is true only when newly fetched values were activated.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            // The task is already complete here, so this listener fires at once if the fetch
            // failed and only logs the exception.
            task.addOnFailureListener(e -> Log.d(TAG, "onFailure() called with: e = [" + e + "]"));
            if (task.isSuccessful()) {
                boolean updated = task.getResult();
                Log.d(TAG, "Firebase Fetch called with: task = [" + task + "]" + updated);
                firebaseRemoteConfig.activate();
            } else {
                Log.d(TAG, "FAILD: Firebase Fetch called with: task = [" + task.isSuccessful() + "]");
            }
            setConfigValues(firebaseRemoteConfig);
        });
    }

    /**
     * Comscore initializations will be done at this place.
     */
    private void setupComScoreSDK() {
        try {
            // Expects a JSON object in SERVICES_COMSCORE. C2_VALUE goes through String.valueOf, so
            // a numeric or a string id both work, and C4_VALUE supplies the application name. A
            // missing key or bad JSON throws JSONException before Analytics.start, so the SDK is
            // then not started.
            String strObj = firebaseRemoteConfig.getString("SERVICES_COMSCORE");
            JSONObject obj = new JSONObject(strObj);
            /**
             * comscores default configuration
             */
            final PublisherConfiguration publisherConfiguration = new PublisherConfiguration.Builder()
                    .publisherId(String.valueOf(obj.get("C2_VALUE")))
                    .build();
            Analytics.getConfiguration().addClient(publisherConfiguration);
            Analytics.getConfiguration().enableImplementationValidationMode();
            Analytics.getConfiguration().setApplicationName(obj.getString("C4_VALUE"));
            Analytics.start(getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLatestFavCity() {
        return latestFavCity;
    }

    public void setLatestFavCity(String latestFavCity) {
        // Null or empty input is ignored, so the previous favourite city is kept.
        if(!TextUtils.isEmpty(latestFavCity))
            this.latestFavCity = latestFavCity;
    }

    public List<CityModel> getTrackedCityList() {
        return trackedCityList;
    }

    /**
     * Synchronized because every call mutates the shared trackedCityList. The location is
     * reverse-geocoded to a city, and country and state are then read from the same location
     * manager. An entry is built only when the city is non-empty and at least one of country or
     * state is non-empty. The new entry is appended to the in-memory list, then the stored list
     * from Utils is appended, then duplicates are removed and the size is trimmed.
     */
    public synchronized void setTrackedCityList(Location location) {
        try {

            String city = CustomLocationManager.getInstance().getCity(getApplicationContext(), location, "NA");
            if(TextUtils.isEmpty(city))
                return;
            String country = CustomLocationManager.getInstance().getCountry();
            String state = CustomLocationManager.getInstance().getState();
            // The condition fails only when both country and state are empty; one of them is
            // enough to record the city.
            if(!(TextUtils.isEmpty(country) && TextUtils.isEmpty(state))) {
                CityModel cityModel = new CityModel();
                cityModel.setTimeStamp(Utils.getCurrentTimeStamp());
                cityModel.setName(city);
                cityModel.setLat(location.getLatitude());
                cityModel.setLon(location.getLongitude());
                cityModel.setCountry(country);
                cityModel.setState(state);
                trackedCityList.add(cityModel);
                List<CityModel> cityModelList = Utils.getTrackedCityList();
                if (cityModelList != null && cityModelList.size() > 0) {
                    trackedCityList.addAll(cityModelList);
                }
                int j;
                int i;
                // Remove later entries that have the same city name and the same state (or country).
                for(i = 0; i < trackedCityList.size(); i = j) {
                    j = i + 1;
                    for(int x = i + 1; x < trackedCityList.size(); ++x) {
                        CityModel modelA = trackedCityList.get(i);
                        CityModel modelB = trackedCityList.get(x);
                        // Names match ignoring case. States are compared when both entries have
                        // one; otherwise countries are compared when both have one; otherwise both
                        // entries are kept. For example, "Paris"/TX and "paris"/tx drop the later
                        // one, while "Paris" with country FR and no state against "Paris"/TX in US
                        // compares FR with US and keeps both.
                        if (modelA != null && modelB != null && modelA.getName().equalsIgnoreCase(modelB.getName())) {
                            if (!TextUtils.isEmpty(modelA.getState()) && !TextUtils.isEmpty(modelB.getState())) {
                                if (modelA.getState().equalsIgnoreCase(modelB.getState())) {
                                    trackedCityList.remove(x);
                                    // The list shifted left after the removal, so x steps back and
                                    // the element that moved into this slot is checked too.
                                    --x;
                                }
                            } else if (!TextUtils.isEmpty(modelA.getCountry()) && !TextUtils.isEmpty(modelB.getCountry())) {
                                if (modelA.getCountry().equalsIgnoreCase(modelB.getCountry())) {
                                    trackedCityList.remove(x);
                                    --x;
                                }
                            }
                        }
                    }
                }
                // Removes a single entry at index size − 20 in each call; with 21 entries that is
                // index 1, and with 22 it is index 2.
                if(trackedCityList.size() > 20) {
                    trackedCityList.remove(trackedCityList.size() - 20);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public String getCarnivalDeviceID() {
        return carnivalDeviceID;
    }

    public void setCarnivalDeviceID(String id) {
        carnivalDeviceID = id;
    }

    public GoogleEventTracker getGaTracker() {
        return mGaTracker;
    }

    private void setGaTracker() {
        // Reads from the default Remote Config instance and replaces the tracker on every
        // setConfigValues pass, so the tag follows the latest active config.
        String gaTag = FirebaseRemoteConfig.getInstance().getString("GOOGLE_ANALYTICS_TAG");
        mGaTracker = GoogleEventTracker.getInstance(getApplicationContext(), gaTag);
    }

    /**
     * The steps run in a fixed order: services, coordinates, menu and radar, analytics tracker,
     * pins config. Each parser catches its own JSON errors, so one malformed key leaves that field
     * at its previous value without stopping the steps after it. parseMenuAndRadar and
     * parseReactData read the firebaseRemoteConfig field rather than this parameter.
     */
    public void setConfigValues(FirebaseRemoteConfig firebaseRemoteConfig) {
        parseServicesItems(firebaseRemoteConfig);
        parseDefaultCoordinates(firebaseRemoteConfig);
        parseMenuAndRadar();
        setGaTracker();
        parseReactData();
    }

    private void parseReactData() {
        try {
            // Bad JSON in SERVICES_PINS leaves reactConfig at its previous value, which is null
            // before the first successful parse.
            String strObj = firebaseRemoteConfig.getString("SERVICES_PINS");
            JSONObject obj = new JSONObject(strObj);
            reactConfig = new ReactConfig(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseDefaultCoordinates(FirebaseRemoteConfig firebaseRemoteConfig) {
        try {
            // Expects an array whose first element holds latitude and longitude as strings; for
            // example, [{"latitude":"40.7","longitude":"-74.0"}] sets 40.7 and -74.0.
            String coordinates = firebaseRemoteConfig.getString("APP_DEFAULT_COORDINATES");
            JSONArray arr = new JSONArray(coordinates);
            JSONObject obj = (JSONObject) arr.get(0);
            setDefaultLat(Double.parseDouble(obj.optString("latitude")));
            setDefaultLon(Double.parseDouble(obj.optString("longitude")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseMenuAndRadar() {
        try {
            // An empty MENU array leaves the previous menu list in place; a non-empty one replaces
            // it completely. The text is parsed as a JSONArray first and only then mapped by Gson.
            JSONArray jsonArray = new JSONArray(firebaseRemoteConfig.getString("MENU"));
            if (jsonArray.length() > 0) {
                menuNew = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<MENUNEW>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Same rule as the menu: RADAR_LAYERS replaces radarLayer only when it is a non-empty
            // array.
            JSONArray jsonArray = new JSONArray(firebaseRemoteConfig.getString("RADAR_LAYERS"));
            if (jsonArray.length() > 0) {
                radarLayer = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<RADARLAYER>>() {
                }.getType());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Exception rather than only JSONException, so Gson parse errors are swallowed here as
     * well.
     */
    private void parseServicesItems(FirebaseRemoteConfig firebaseRemoteConfig) {
        try {
            // stormpins and youtube are assigned before the WSI step, so a failure there still
            // leaves them updated while wsiPushAlert keeps its old value. insertRegistrationObject
            // returns null on bad JSON, and SERVICES_WSI is then parsed without the registration.
            stormpins = new Gson().fromJson(firebaseRemoteConfig.getString("SERVICES_STORMPINS"), StormPins.class);
            youtube = new Gson().fromJson(firebaseRemoteConfig.getString("SERVICES_YOUTUBE"), YOUTUBE.class);

            String strJson = firebaseRemoteConfig.getString("SERVICES_WSI");
            JSONObject jsonObj = insertRegistrationObject(strJson);
            strJson = jsonObj != null ? jsonObj.toString() : strJson;
            wsiPushAlert = new Gson().fromJson(strJson, WSIPushAlert.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the "registration" object from the first element of the SERVICES_WSI_REGISTRATION
     * array into the SERVICES_WSI object. For example, {"a":1} with [{"registration":{"k":"v"}}]
     * gives {"a":1,"registration":{"k":"v"}}. A JSONException from bad JSON, an empty array or a
     * missing key makes it return null.
     */
    private JSONObject insertRegistrationObject(String strJson) {
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            JSONArray jsonArray = new JSONArray(FirebaseRemoteConfig.getInstance().getString("SERVICES_WSI_REGISTRATION"));
            JSONObject reg = (JSONObject) jsonArray.get(0);
            jsonObject.put("registration", reg.getJSONObject("registration"));
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public double getDefaultLat() {
        return mDefaultLat;
    }

    /**
     * Private because only parseDefaultCoordinates sets the defaults, from Remote Config.
     */
    private void setDefaultLat(double defaultLat) {
        this.mDefaultLat = defaultLat;
    }

    public double getDefaultLon() {
        return mDefaultLon;
    }

    private void setDefaultLon(double defaultLon) {
        this.mDefaultLon = defaultLon;
    }

    public String getmCurrentTitle() {
        return mCurrentTitle;
    }

    public void setmCurrentTitle(String mCurrentTitle) {
        this.mCurrentTitle = mCurrentTitle;
    }

    public double getmCurrentSetectedLat() {
        return mCurrentSetectedLat;
    }

    public void setmCurrentSetectedLat(double mCurrentSetectedLat) {
        Log.d(TAG, "setmCurrentSetectedLat() called with: mCurrentSetectedLat = [" + mCurrentSetectedLat + "]");
        this.mCurrentSetectedLat = mCurrentSetectedLat;
    }

    public double getmCurrentSetectedLon() {
        return mCurrentSetectedLon;
    }

    public void setmCurrentSetectedLon(double mCurrentSetectedLon) {
        this.mCurrentSetectedLon = mCurrentSetectedLon;
    }

    public String getmCurrentSelectedCity() {
        return mCurrentSelectedCity;
    }

    /**
     * This function will set the currently selected city to this value.
     */
    public void setmCurrentSelectedCity(String mCurrentSelectedCity) {
        Log.d(TAG, "setmCurrentSelectedCity() called with: mCurrentSelectedCity = [" + mCurrentSelectedCity + "]");
        this.mCurrentSelectedCity = mCurrentSelectedCity;
    }

    public boolean isSerachEnabled() {
        return serachEnabled;
    }

    public void setSerachEnabled(boolean serachEnabled) {
        this.serachEnabled = serachEnabled;
    }

    public boolean isApplicationInForeground() {
        return isApplicationInForeground;
    }

    public void setApplicationInForeground(boolean applicationInForeground) {
        isApplicationInForeground = applicationInForeground;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable before any startup code touches them.
        MultiDex.install(this);
    }

    @Override
    public void onBecameForeground() {
        // The counter lives only in memory, so it starts at zero again in each new process.
        launchCount++;
        if (launchCount == 1) {
            // Runs only on the first foreground of the process, so comScore is configured at most
            // once per process.
            setupComScoreSDK();
        }
        Log.d("launchCount", "onBecameForeground: " + launchCount);
    }

    @Override
    public void onBecameBackground() {
    }

    public WSIPushAlert getWsiPushAlert() {
        return wsiPushAlert;
    }

    /**
     * This function will set the hls url.
     */
    public void setHls(String hls) {
        this.hls = hls;
    }

    /**
     * This function will give the hls url.
     */
    public String getHls() {
        return hls;
    }

    public String getTeaserTitle() {
        return teaserTitle;
    }

    public void setTeaserTitle(String teaserTitle) {
        this.teaserTitle = teaserTitle;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    /**
     * This function will check for the version update and start the activity
     */
    public void doVersionCheck() {
        // The adapter reports whether this version is still valid and gives a store link.
        new VersionCheckAdapter((valid, storeLink) -> {
            // The web view opens only when this version is no longer valid and a store link is given.
            if (!valid) {

                if (storeLink != null) {
                    Intent intent = new Intent(app, VersionCheckWebView.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context, and CLEAR_TASK together with CLEAR_TOP makes the web view the only
                    // activity in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("url", storeLink);
                    app.startActivity(intent);
                }
            }
        });
    }

    /**
     * This function will return the version name of the application
     */
    public String applicationVersionString() {
        // Returns "unknown" only when the package lookup fails; otherwise it returns versionName
        // exactly as the package manager reports it.
        String versionString = "unknown";
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return versionString;
        }

        versionString = packageInfo.versionName;

        return versionString;
    }

    public StormPins getStormpins() {
        return stormpins;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public List<ABOUT> getAbouts() {
        return abouts;
    }

    public void setAbouts(List<ABOUT> abouts) {
        this.abouts = abouts;
    }

    public List<MENUNEW> getMenuNew() {
        return menuNew;
    }

    public List<RADARLAYER> getRadarLayer() {
        return radarLayer;
    }

    public String getSelectedPlaceId() {
        return selectedPlaceId;
    }

    public void setSelectedPlaceId(String selectedPlaceId) {
        this.selectedPlaceId = selectedPlaceId;
    }

    public YOUTUBE getYoutube() {
        return youtube;
    }

    public void setRecentlyVisitedFragment(Fragment fragment) {
        recentlyVisitedFragment = fragment;
    }

    public Fragment getRecentlyVisitedFragment() {
        return recentlyVisitedFragment;
    }

    public void setCurrentCityTemp(int currentCityTemp) {
        this.currentCityTemp = currentCityTemp;
    }

    public int getCurrentCityTemp() {
        return currentCityTemp;
    }

    public void setCurrentCityWeatherCondition(String currentCityWeatherCondition) {
        this.currentCityWeatherCondition = currentCityWeatherCondition;
    }

    public String getCurrentCityWeatherCondition() {
        return currentCityWeatherCondition;
    }

    public String getSelectedMenuItem() {
        return selectedMenuItem;
    }

    public void setSelectedMenuItem(String selectedMenuItem) {
        this.selectedMenuItem = selectedMenuItem;
    }

    /**
     * Returns the live map, so any change a caller makes is seen by every other reader.
     */
    public HashMap<String, HashMap<String, String>> getTopVideoHashMap() {
        return topVideoHashMap;
    }

    /**
     * This function maps each weather condition to its day and night background video.
     */
    private void setTopViewVideoList() {
        // Each inner map holds a single day-to-night pair, and one inner map instance is shared by
        // every condition assigned to it, so editing it through one key changes the others.
        // Lookups need the exact condition text; for example, "Haze" gives
        // {day_clear.mp4=night_clear.mp4}, while "haze" gives null.
        HashMap<String, String> videoSnow = new HashMap<>();
        videoSnow.put("day_snow.mp4", "night_snow.mp4");

        topVideoHashMap.put("Blowing Snow", videoSnow);
        topVideoHashMap.put("Heavy Snow", videoSnow);
        topVideoHashMap.put("Ice Pellets", videoSnow);
        topVideoHashMap.put("Light Snow", videoSnow);
        topVideoHashMap.put("Moderate Snow", videoSnow);
        topVideoHashMap.put("Snow Showers", videoSnow);

        HashMap<String, String> videoLightCloud = new HashMap<>();
        videoLightCloud.put("day_cloudslight.mp4", "night_cloudslight.mp4");

        topVideoHashMap.put("Broken Clouds", videoLightCloud);
        topVideoHashMap.put("Few Clouds", videoLightCloud);
        topVideoHashMap.put("Scattered Clouds", videoLightCloud);

        HashMap<String, String> videoClearSky = new HashMap<>();
        videoClearSky.put("day_clear.mp4", "night_clear.mp4");

        topVideoHashMap.put("Clear", videoClearSky);
        topVideoHashMap.put("Haze", videoClearSky);
        topVideoHashMap.put("No Data", videoClearSky);

        HashMap<String, String> videoRain = new HashMap<>();
        videoRain.put("day_rain.mp4", "night_rain.mp4");

        topVideoHashMap.put("Drizzle", videoRain);
        topVideoHashMap.put("Freezing Drizzle", videoRain);
        topVideoHashMap.put("Freezing Rain", videoRain);
        topVideoHashMap.put("Heavy Rain", videoRain);
        topVideoHashMap.put("Light Rain", videoRain);
        topVideoHashMap.put("Moderate Rain", videoRain);
        topVideoHashMap.put("Rain Showers", videoRain);
        topVideoHashMap.put("Unknown Precip", videoRain);

        HashMap<String, String> videoHeavyCloud = new HashMap<>();
        videoHeavyCloud.put("day_cloudsheavy.mp4", "night_cloudsheavy.mp4");

        topVideoHashMap.put("Funnel Cloud", videoHeavyCloud);
        topVideoHashMap.put("Hail", videoHeavyCloud);
        topVideoHashMap.put("Heavy Fog", videoHeavyCloud);
        topVideoHashMap.put("Light Fog", videoHeavyCloud);
        topVideoHashMap.put("Moderate Fog", videoHeavyCloud);
        topVideoHashMap.put("Overcast", videoHeavyCloud);
        topVideoHashMap.put("Sand / Dust Storm", videoHeavyCloud);
        topVideoHashMap.put("Smoke", videoHeavyCloud);

        HashMap<String, String> videoStorm = new HashMap<>();
        videoStorm.put("day_lightning.mp4", "night_lightning.mp4");
        topVideoHashMap.put("Thunderstorm", videoStorm);
    }

    /**
     * This function will store the headline error message.
     */
    public void setHeadlineError(final String errorResponse) {
        this.error=errorResponse;
    }

    /**
     * This function will provide the error to the caller.
     */
    public String getHeadlineError(){
        return this.error;
    }

    /**
     * This function will save the firebase push token.
     */
    public void savePushToken() {
        // The token arrives asynchronously. A failed task is only logged. A non-null token is
        // handed to Braze and written under WeatherAppConstants.PUSH_TOKEN to the
        // SharedPreferences file named after the package, and apply() writes it to disk in the
        // background.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    try {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        if (token != null) {
                            Braze.getInstance(this).setRegisteredPushToken(token);
                            SharedPreferences preferences = WeatherAppApplication.this.
                                    getSharedPreferences(WeatherAppApplication.this.getPackageName(), Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(WeatherAppConstants.PUSH_TOKEN, token);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }
}
