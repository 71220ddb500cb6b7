/*
 * Runs a location search screen and the favourite and recent-city lists beside it. Typing in the
 * custom edit text requests Places autocomplete predictions and lists them. Picking a city gets
 * its coordinates from a stored database row or a Places fetch, records it as a recent search,
 * saves the selection on the application instance and notifies the host through OnSearchListener.
 * Favourites and recent searches are read on two single-thread executors and handed to the main
 * looper, and each favourite's current weather is then fetched over HTTP in parallel and written
 * back. A provider-change broadcast receiver and an EventBus subscription, registered in onStart
 * and removed in onStop, keep the current-location entry and the edit state in step.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.FavCityAdapter;
import com.belnotra.weather.app.adapters.RecentSearchCityAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.adapters.ListFeedAdapter;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.presenter.parser.WeatherParser;
import com.belnotra.weather.app.util.OnEditListener;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.CustomView.CustomEditText;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is both the ListFeedAdapter click listener and the edit text's OnEditListener, so
 * adapter rows and the search box call straight back into the methods below. onAttach and several
 * handlers cast the host context to OnSearchListener and MainActivity, so the host must be both.
 */
public class LocationSearchFragment extends Fragment implements ListFeedAdapter.OnItemClickListener, OnEditListener {

    /**
     * Maps place id to display text for the prediction list and is cleared and refilled in place.
     * Because it is a HashMap, predictions are not kept in the order the service returned them.
     */
    private HashMap<String, String> searchLocationList = new HashMap<>();
    private ListFeedAdapter listFeedAdapter;
    private PlacesClient placesClient;
    private ContentLoadingProgressBar progressBar;
    private WeatherAppApplication weatherAppInstance;
    private RecyclerView cityRecyclerView;
    private RecyclerView recentSearchRecyclerView;
    private RecentSearchCityAdapter recentAdapter;
    private FavCityAdapter favCityAdapter;
    private RecyclerView addedCityRecyclerView;
    private CustomEditText searchEditText;
    /**
     * When the default location has not been deleted, index 0 holds the current-location entry
     * built by getCurrentLocationModel. getFavCitiesData(false) replaces this list on a background
     * thread, while the main thread reads and rewrites it.
     */
    private List<LocationEntity> listFavouriteCities = new ArrayList<>();
    /**
     * Reassigned by getSearchData on its executor thread, then reversed in place by
     * setRecentSearchData on the main thread.
     */
    private List<LocationEntity> listRecentSearch = new ArrayList<>();
    private TextView noDataFound, favHeading, searchHeading, editButton;
    private CustomLocationManager customLocationManager;
    /**
     * These two flags are recomputed from the system each time they are used: in onResume, in the
     * provider receiver and on the enable-location click.
     */
    private boolean isLocPermissionGranted;
    private boolean isLocationProvidersEnabled;
    private RelativeLayout topListLayout, enableLocationLayout;
    private Activity mActivity;
    /**
     * Set by getCurrentLocationModel and null when no fix is available. addOrUpdateCurrentLocation
     * tests it for null.
     */
    private Location currentLocation;
    private Context context;
    private NestedScrollView scrollView;
    private String TAG =LocationSearchFragment.class.getSimpleName();
    /**
     * Each executor has one thread, so two favourite loads, or two recent-search loads, run one
     * after the other and never overlap.
     */
    private ExecutorService mFavCityTask = Executors.newSingleThreadExecutor();
    private ExecutorService mGetSearchDataTask = Executors.newSingleThreadExecutor();
    /**
     * Assigned in onAttach by casting the host. A host that does not implement OnSearchListener
     * makes that cast throw ClassCastException.
     */
    private OnSearchListener mOnSearchListener;
    private View viewCurrentLocation;
    /**
     * Built fresh each time edit mode is entered. Leaving edit mode detaches it from the list.
     */
    private ItemTouchHelper itemTouchhelper;

    // Define action receiver for the GPS switch state
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only provider-change broadcasts are acted on. The filter registered in onStart
            // admits only that action.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // The enable-location banner is hidden only when providers are on and fine
                // location is granted. Losing either brings the banner back.
                isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
                isLocPermissionGranted = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (isLocationProvidersEnabled && isLocPermissionGranted) {
                    enableLocationLayout.setVisibility(View.GONE);
                } else {
                    enableLocationLayout.setVisibility(View.VISIBLE);
                    // The divider under the current-location entry appears only when there is at
                    // least one favourite to separate.
                    if (listFavouriteCities.size() > 0)
                        viewCurrentLocation.setVisibility(View.VISIBLE);
                }
                // Called in both branches, so the current-location slot is rebuilt on every
                // provider switch, whichever way it went.
                addOrUpdateCurrentLocation();
            }
        }
    };

    /**
     * Turning edit mode on wraps favCityAdapter in a SwipeAndDragHelper, attaches a new
     * ItemTouchHelper to the favourites list and passes that helper to the adapter. Turning it off
     * detaches the helper by attaching it to null.
     */
    public void onEditButtonClicked(boolean isEdit) {
        if (isEdit) {
            if (favCityAdapter!=null) {
                SwipeAndDragHelper swipeAndDragHelper = new SwipeAndDragHelper(favCityAdapter);
                itemTouchhelper = new ItemTouchHelper(swipeAndDragHelper);
                favCityAdapter.setTouchHelper(itemTouchhelper);
                itemTouchhelper.attachToRecyclerView(addedCityRecyclerView);
            }
        } else {
            // Null until edit mode has been entered once with a favourites adapter present.
            if (itemTouchhelper!=null)
            itemTouchhelper.attachToRecyclerView(null);
        }
        if (favCityAdapter != null) {
            // isEditClicked is a static field on each adapter class, so it is shared by every
            // instance. notifyDataSetChanged rebinds all rows so they pick up the new mode.
            FavCityAdapter.isEditClicked = isEdit;
            favCityAdapter.notifyDataSetChanged();
        }

        if (recentAdapter!=null) {
            RecentSearchCityAdapter.isEditClicked = isEdit;
            recentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The host implements this. It is called only after the chosen city's latitude, longitude and
     * name are stored on the application instance and the search-enabled flag is set.
     */
    public interface OnSearchListener {
        void onCurrentLocationSelected();
    }

    @Override
    public void onSearchBoxClear() {
        // Cleared in place rather than replaced, so an adapter already holding this map sees the
        // empty contents when updateAdapter runs.
        searchLocationList.clear();
        noDataFound.setVisibility(View.GONE);
        if (listFeedAdapter != null)
            listFeedAdapter.updateAdapter(searchLocationList);
    }

    @Override
    public void onSearchBoxFocusListener() {
        // Focusing the search box hides the favourite and recent block and the edit button.
        // onBackPressed and the Enter-key listener bring the block back.
        topListLayout.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    @Override
    public void onTextChangeListener(String searchValue) {
        // An empty string skips the request entirely and clears the result list and the no-data
        // label.
        if (searchValue.length() > 0) {
            // The literal "gmgtest" (any case) skips Places and shows one fixed entry with id
            // "1234". getExistingCityData recognises that id and builds its row locally.
            if (searchValue.equalsIgnoreCase("gmgtest")) {
                searchLocationList.clear();
                searchLocationList.put("1234", "Test Area");
                listFeedAdapter = new ListFeedAdapter(getActivity(), searchLocationList, this);
                cityRecyclerView.setAdapter(listFeedAdapter);
                noDataFound.setVisibility(View.GONE);
            } else {
                // Create a new token for the autocomplete session.
                AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

                // Use the builder to create a FindAutocompletePredictionsRequest.
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setTypeFilter(TypeFilter.GEOCODE)
                        .setSessionToken(token)
                        .setQuery(searchValue)
                        .build();
                // The request is asynchronous. Its success and failure listeners run later, after
                // the user may have typed further, and each success rebuilds the list from
                // scratch.
                placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
                    searchLocationList.clear();
                    if (response.getAutocompletePredictions().size() > 0) {

                        noDataFound.setVisibility(View.GONE);
                        for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                            // ", USA" is stripped from the display text. For example, "Austin, TX,
                            // USA" is shown as "Austin, TX". The map key stays the place id, which
                            // onItemClick receives.
                            searchLocationList.put(prediction.getPlaceId(), prediction.getFullText(null).toString().replaceAll(", USA", ""));

                            // A new adapter is set once per prediction. The last one built holds
                            // the whole filled map.
                            listFeedAdapter = new ListFeedAdapter(getActivity(), searchLocationList, this);
                            cityRecyclerView.setAdapter(listFeedAdapter);
                        }
                    } else {
                        // The text was non-empty to reach this point, so this test only separates
                        // whitespace-only input such as "  ", which hides the label, from a real
                        // query with no matches, which shows it.
                        if (searchValue.trim().length() == 0)
                            noDataFound.setVisibility(View.GONE);
                        else
                            noDataFound.setVisibility(View.VISIBLE);
                        cityRecyclerView.setAdapter(null);
                    }
                }).addOnFailureListener((exception) -> {
                    // Only ApiException failures are logged. Any other failure is ignored and the
                    // list is left as it was.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        Log.e("AutocompletePrediction", "Place not found: " + apiException.getStatusCode());
                    }
                });
            }
        } else {
            noDataFound.setVisibility(View.GONE);
            cityRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in two steps. While search mode is open (top block gone), it closes the
        // search and resets the box. Otherwise it asks MainActivity to show the home screen.
        if (topListLayout.getVisibility() == View.GONE) {
            topListLayout.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
            searchEditText.setText("");
            searchEditText.clearFocus();
            cityRecyclerView.setAdapter(null);
            // The edit button returns only if there is something to edit in either list.
            if (listFavouriteCities.size() > 0 || listRecentSearch.size() > 0)
                editButton.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) requireActivity()).handleEvent(UiEvent.SHOW_HOME, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Colours the status bar for this screen before the layout is inflated. requireActivity
        // throws if the fragment is not attached.
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.nav_bar_bg_color));
        View view = inflater.inflate(R.layout.view_search_layout, container, false);
        initViews(view);
        // The Places client is created after initViews, and before any text can be typed, so
        // onTextChangeListener and getExistingCityData can use it.
        placesClient = Places.createClient(requireActivity());

        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            // A key-down of Enter, or of KEYCODE_UNKNOWN, closes search mode and consumes the
            // event by returning true. Unlike onBackPressed, it leaves the typed text in the box.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    ((keyCode == KeyEvent.KEYCODE_UNKNOWN) || (keyCode == KeyEvent.KEYCODE_ENTER))) {

                hideSoftKeyboard();
                topListLayout.setVisibility(View.VISIBLE);
                searchEditText.clearFocus();
                cityRecyclerView.setAdapter(null);
                return true;
            }
            return false;
        });

        // Starts both list loads as soon as the view exists. Their results reach the views through
        // main-looper posts.
        fetchSearchedCity();
        return view;
    }

    private void initViews(View view) {
        cityRecyclerView = view.findViewById(R.id.list_view_city);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        cityRecyclerView.setLayoutManager(layoutManager);

        searchEditText = view.findViewById(R.id.inputSearch);
        // Routes the custom edit text's clear, focus, text-change and back events to this
        // fragment's OnEditListener methods.
        searchEditText.setCallback(this);
        topListLayout = view.findViewById(R.id.top_list_layout);
        favHeading = view.findViewById(R.id.pushe_alert_heading);
        searchHeading = view.findViewById(R.id.recentsearch_heading);
        noDataFound = view.findViewById(R.id.text_no_data);
        addedCityRecyclerView = view.findViewById(R.id.added_city_list);
        LinearLayoutManager addedCitylayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        addedCityRecyclerView.setLayoutManager(addedCitylayoutManager);
        recentSearchRecyclerView = view.findViewById(R.id.recent_search_city_list);
        LinearLayoutManager recentListLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recentSearchRecyclerView.setLayoutManager(recentListLayoutManager);
        customLocationManager = CustomLocationManager.getInstance();
        weatherAppInstance = WeatherAppApplication.getInstance();
        progressBar = view.findViewById(R.id.loadingProgressBar);
        progressBar.setVisibility(View.GONE);
        enableLocationLayout = view.findViewById(R.id.enable_location_layout);
        // The tap re-reads permission and provider state. It asks for permission first and offers
        // the provider dialog only once permission is granted. When both are already satisfied, it
        // only sets the dialog flag.
        enableLocationLayout.setOnClickListener(v -> {
            isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
            isLocPermissionGranted = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // The flag is set on every tap, before the branch that decides whether a dialog is
            // actually shown.
            SharedResources.newInstance().setLocationDialogToBeShown(true);
            if (!isLocPermissionGranted)
                ((MainActivity) context).askLocationPermission();
            else if (!isLocationProvidersEnabled)
                ((MainActivity) context).showLocationEnableDialogToUser();
        });

        scrollView = view.findViewById(R.id.scroll_view);
        viewCurrentLocation=view.findViewById(R.id.view1);
        editButton=view.findViewById(R.id.edit_title);
        editButton.setOnClickListener(v -> {
            // The mode is read from the button's own label. "Edit" (any case) enters edit mode and
            // switches the label to the done string. Any other label leaves edit mode.
            if (editButton.getText().toString().equalsIgnoreCase("Edit")) {
                onEditButtonClicked(true);
                editButton.setText(R.string.done);
            }
            else {
                onEditButtonClicked(false);
                editButton.setText(R.string.edit);
            }

            });
    }

    /**
     * The favourite and recent loads go to separate executors, so they run in parallel and either
     * may finish first.
     */
    private void fetchSearchedCity() {
        mFavCityTask.execute(() -> getFavCitiesData(false));
        mGetSearchDataTask.execute(this::getSearchData);
    }

    private void getSearchData() {
        // Runs on the recent-search executor thread because the DAO query is blocking. Only the
        // main-looper post touches views.
        listRecentSearch = DatabaseClient.getInstance(context).getAppDatabase().locationDao().getAllRecentSearchCities();
        new Handler(Looper.getMainLooper()).post(() -> setRecentSearchData(listRecentSearch));
    }

    /**
     * With isUpdate false, the list is rebuilt: the current-location entry goes first unless the
     * default location was deleted, then every stored favourite follows. With isUpdate true, only
     * the row for the application's selected place id is read and appended, and that row becomes
     * the single target of the weather refresh.
     */
    private void getFavCitiesData(boolean isUpdate) {
        LocationEntity model = null;
        if (isUpdate) {
            model = DatabaseClient.getInstance(getActivity()).getAppDatabase().locationDao().getUpdateCity(weatherAppInstance.getSelectedPlaceId());
            listFavouriteCities.add(model);
        } else {
            listFavouriteCities = new ArrayList<>();
            if (!WeatherAppApplication.isDeafultLocationDeleted()) {
                LocationEntity currentLocationModel = getCurrentLocationModel();
                listFavouriteCities.add(0, currentLocationModel);
            }
            listFavouriteCities.addAll(DatabaseClient
                    .getInstance(context).getAppDatabase()
                    .locationDao()
                    .getAllFavouriteCities());
        }

        // Copied into an effectively final local so the posted lambda can pass it on to
        // getWeatherUpdateData.
        LocationEntity finalModel = model;
        // The fragment may have been detached while the query ran, so the posted block checks the
        // activity before touching views.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getActivity()!=null && !getActivity().isFinishing()) {
                setFavouriteCitiesData(listFavouriteCities);
                // The weather fetch runs on its own new executor, because getWeatherUpdateData
                // blocks in invokeAll until every request finishes.
                if (listFavouriteCities.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    Executors.newSingleThreadExecutor().execute(() -> getWeatherUpdateData(listFavouriteCities, isUpdate, finalModel));
                }
            }
        });
    }

    /**
     * The callables are built first and run together with invokeAll, which blocks this thread
     * until all of them are done. The results are then applied on the main looper. In the
     * full-refresh path, the pool has one thread per favourite, so three favourites give three
     * threads, three parallel requests and three futures, returned in callable order.
     */
    private void getWeatherUpdateData(List<LocationEntity> listFavouriteCities, boolean isUpdate, LocationEntity finalModel) {
        List<Callable<Current>> callables = new ArrayList<>();
        List<Future<Current>> futures = null;
        ExecutorService executer = null;
        if (isUpdate) {
            executer = Executors.newSingleThreadExecutor();
            Location location = new Location("");
            // In the update path, only finalModel is refreshed. If it is null, no callable is
            // added and the result loop finds nothing.
            if (finalModel != null) {
                location.setLatitude(Double.parseDouble(finalModel.getLatitude()));
                location.setLongitude(Double.parseDouble(finalModel.getLongitude()));
                callables.add(new Callable<Current>() {
                    @Override
                    public Current call() throws Exception {
                        String apiReponse = createApiRequest(location);
                        return getCurrentData(apiReponse);
                    }
                });
            }
        } else {
            if (listFavouriteCities.size() > 0) {
                executer = Executors.newFixedThreadPool(listFavouriteCities.size());

                for (int i = 0; i < listFavouriteCities.size(); i++) {
                    Location location = new Location("");
                    // Null entries get no request. A fresh Location is created per iteration, so
                    // each lambda captures its own coordinates.
                    if (listFavouriteCities.get(i) != null) {
                        location.setLatitude(Double.parseDouble(listFavouriteCities.get(i).getLatitude()));
                        location.setLongitude(Double.parseDouble(listFavouriteCities.get(i).getLongitude()));
                        callables.add(() -> getCurrentData(createApiRequest(location)));
                    }
                }
            }
        }
        try {
            // The caller runs this only for a non-empty list, so the executor is set in both
            // paths. An interrupt leaves futures null, and the posted block then only hides
            // progress and rebinds the list.
            futures = executer.invokeAll(callables);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        List<Future<Current>> finalFutures = futures;
        try {
            ExecutorService finalExecuter = executer;
            // requireActivity throws IllegalStateException once the fragment is detached. The
            // catch below then drops all the results.
            new Handler(requireActivity().getMainLooper()).post(() -> {
                progressBar.setVisibility(View.GONE);
                if (finalFutures != null && finalFutures.size() > 0) {
                    for (int i = 0; i < finalFutures.size(); i++) {
                        try {

                            Future<Current> currentFuture = finalFutures.get(i);
                            // After invokeAll, get returns at once. A request that threw makes get
                            // throw ExecutionException, which the per-item catch absorbs, so the
                            // other cities are still updated.
                            if (currentFuture.get() != null) {
                                if (isUpdate) {
                                    // The temperature must parse as an integer. A value such as
                                    // "72.5" throws NumberFormatException, and only that city is
                                    // skipped.
                                    finalModel.setTemperature(Integer.parseInt(currentFuture.get().getTemperature()));
                                    // Weather conditions are preferred. Sky conditions are used
                                    // when they are null or empty.
                                    if (currentFuture.get().getWeatherConditions() != null && currentFuture.get().getWeatherConditions().length() > 0)
                                        finalModel.setWeatherCondition(currentFuture.get().getWeatherConditions());
                                    else
                                        finalModel.setWeatherCondition(currentFuture.get().getSkyConditions());
                                    // The entry whose place id matches finalModel is removed and
                                    // finalModel is appended, so the refreshed city moves to the
                                    // end of the list.
                                    if (this.listFavouriteCities != null && this.listFavouriteCities.size() > 0) {
                                        for (int k = 0; k < this.listFavouriteCities.size(); k++) {
                                            if (this.listFavouriteCities.get(k) != null && finalModel != null)
                                                if (this.listFavouriteCities.get(k).getPlaceId().equalsIgnoreCase(finalModel.getPlaceId())) {
                                                    this.listFavouriteCities.remove(this.listFavouriteCities.get(k));
                                                    this.listFavouriteCities.add(finalModel);
                                                }
                                        }
                                    }
                                } else {
                                    // Guards against the list having shrunk between when the
                                    // requests started and when this posted block runs.
                                    if (i < this.listFavouriteCities.size()) {
                                        this.listFavouriteCities.get(i).setTemperature(Integer.parseInt(currentFuture.get().getTemperature()));
                                        if (currentFuture.get().getWeatherConditions() != null && currentFuture.get().getWeatherConditions().length() > 0)
                                            this.listFavouriteCities.get(i).setWeatherCondition(currentFuture.get().getWeatherConditions());
                                        else
                                            this.listFavouriteCities.get(i).setWeatherCondition(currentFuture.get().getSkyConditions());
                                        LocationEntity entity = this.listFavouriteCities.get(i);
                                        // Place id DEFAULT_PLACE_ID marks the current-location entry built in
                                        // getCurrentLocationModel. Its weather is kept on the
                                        // application instance, and every other city's weather is
                                        // written back to its database row on a separate thread.
                                        if (entity.getPlaceId().equalsIgnoreCase(Utils.DEFAULT_PLACE_ID)) {
                                            weatherAppInstance.setCurrentCityTemp(entity.getTemperature());
                                            weatherAppInstance.setCurrentCityWeatherCondition(entity.getWeatherCondition());
                                        } else {
                                            new Thread(() -> DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().locationDao()
                                                    .updateWeatherUpdateData(entity.getTemperature(), entity.getWeatherCondition(),
                                                            entity.getPlaceId())).start();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The executor is shut down only after its futures have been read.
                if (finalExecuter != null) {
                    finalExecuter.shutdown();
                }
                // In the full-refresh path, setFavouriteCitiesData created this adapter before the
                // fetch started, because the list was non-empty.
                favCityAdapter.updateData(listFavouriteCities);
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private String createApiRequest(Location currentSelectedLocation) {
        // Returns "" when the connection fails before any line is read. If a read fails part way
        // through, it returns the last line that was read, because the loop assigns each line to
        // result.
        String result = "";

        try {
            URL url = new URL(getFullUrl(currentSelectedLocation));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder mBuilder = new StringBuilder();

            // Lines are joined without separators, which is enough for a one-line JSON body.
            while ((result = reader.readLine()) != null) {
                mBuilder.append(result);
            }
            result = mBuilder.toString();
            in.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when parsing throws, and getWeatherUpdateData skips null results.
     */
    private Current getCurrentData(String res) {
        Current currentWeatherData = null;
        try {
            WeatherParser weatherParser = new WeatherParser();
            // Only a null response skips parsing. An empty string from a failed request is still
            // passed to the parser.
            if (res != null) {
                currentWeatherData = weatherParser.parseCurrentData(res);
                return currentWeatherData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentWeatherData;
    }

    private void setFavouriteCitiesData(List<LocationEntity> listFavouriteCities) {
        // Each call builds a new FavCityAdapter over the given list, so edit mode and the touch
        // helper must be set up again afterwards.
        progressBar.setVisibility(View.GONE);
        if (listFavouriteCities != null && listFavouriteCities.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            favCityAdapter = new FavCityAdapter(context, listFavouriteCities, this);
            addedCityRecyclerView.setAdapter(favCityAdapter);
            favHeading.setVisibility(View.VISIBLE);
            addedCityRecyclerView.setVisibility(View.VISIBLE);
            // The divider is shown only while the enable-location banner is visible.
            if (enableLocationLayout.getVisibility()==View.VISIBLE)
            viewCurrentLocation.setVisibility(View.VISIBLE);
        } else {
            // The edit button is hidden only when both lists are empty. setRecentSearchData makes
            // the matching check from the other side.
            if (listRecentSearch.size()==0)
                editButton.setVisibility(View.GONE);
            viewCurrentLocation.setVisibility(View.GONE);
            favHeading.setVisibility(View.GONE);
            addedCityRecyclerView.setAdapter(null);
        }
    }

    private void setRecentSearchData(List<LocationEntity> listRecentSearch) {
        if (listRecentSearch != null && listRecentSearch.size() > 0) {
            editButton.setVisibility(View.VISIBLE);
            // Reverses the passed list in place, which is the same object as the field. Each call
            // receives a fresh list from getSearchData, so it is never reversed twice.
            Collections.reverse(listRecentSearch);
            recentAdapter = new RecentSearchCityAdapter(listRecentSearch, this, getActivity());
            recentSearchRecyclerView.setAdapter(recentAdapter);
            recentSearchRecyclerView.setVisibility(View.VISIBLE);
            searchHeading.setVisibility(View.VISIBLE);
        } else {
            if (listFavouriteCities.size()==0)
                editButton.setVisibility(View.GONE);
            recentSearchRecyclerView.setVisibility(View.GONE);
            searchHeading.setVisibility(View.GONE);
            recentSearchRecyclerView.setAdapter(null);
        }
    }

    /**
     * method to generate request url
     *
     * @return request url for current weather
     */
    private String getFullUrl(Location location) {
        // The base URL is a format pattern filled with the API version, then the
        // current-conditions path, "lat,lon", fixed JSON/English query options and the key are
        // appended. For example, 40.7 and -74.0 give "40.7,-74.0". With no API config it returns
        // "", which makes new URL throw in createApiRequest, and that method then returns "".
        StringBuilder URLFormation = new StringBuilder();
        String latLngValues = location.getLatitude() + "," +
                location.getLongitude();
        WeatherAPIs api = WeatherUtility.getWeatherAPIS();
        if (api != null) {
                URLFormation.append(String.format(api.getBaseUrl(), api.getVersion()));
                URLFormation.append(context.getString(R.string.weather_wsi_current_api_path));
                URLFormation.append(latLngValues);
                URLFormation.append("&format=json&units=e&language=en-US&apiKey=");
                URLFormation.append(api.getApiKey());

        }
        return URLFormation.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The static edit flags are reset whenever the screen becomes visible, because they
        // outlive this instance.
        FavCityAdapter.isEditClicked = false;
        RecentSearchCityAdapter.isEditClicked = false;
        // EventBus registration and the receiver are paired with the unregister calls in onStop.
        // Registering the same subscriber twice throws.
        EventBus.getDefault().register(this);
        context.registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the foreground.
        InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(this.requireView().getWindowToken(), 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FavCityAdapter.isEditClicked = false;
        RecentSearchCityAdapter.isEditClicked = false;
        // Leaving the screen resets it to view mode with an empty search, so the next visit starts
        // with the favourite and recent lists.
        editButton.setText(getString(R.string.edit));
        searchEditText.setText("");
        searchLocationList.clear();
        cityRecyclerView.setAdapter(null);
        EventBus.getDefault().unregister(this);
        context.unregisterReceiver(mGpsSwitchStateReceiver);
    }

    private void setFooterText(TextView footerView) {
        // The label depends only on whether providers are on, not on the location permission.
        if (customLocationManager != null && customLocationManager.isLocationProvidersAvailable(mActivity)) {
            footerView.setText(getResources().getString(R.string.search_use_current_location));
        } else {
            footerView.setText(getResources().getString(R.string.search_use_default_location));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on return, because permission or provider state may have changed in settings
        // while the screen was hidden. Unlike the receiver, it rebuilds the current-location entry
        // only when access is missing.
        isLocationProvidersEnabled = customLocationManager.isLocationProvidersAvailable(context);
        isLocPermissionGranted = ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (isLocationProvidersEnabled && isLocPermissionGranted) {
            enableLocationLayout.setVisibility(View.GONE);
        } else {
            enableLocationLayout.setVisibility(View.VISIBLE);
            if (listFavouriteCities.size() > 0)
                viewCurrentLocation.setVisibility(View.VISIBLE);
            addOrUpdateCurrentLocation();
        }
        // Syncs the adapter's notification flag with the system setting and rebinds only when the
        // two differ.
        if (favCityAdapter!=null)
            if (favCityAdapter.isNotificationEnabled != NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    favCityAdapter.isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                    favCityAdapter.notifyDataSetChanged();
                }
    }

    @Override
    public void onAttach(Context context) {
        // The cast runs before super.onAttach, so a host that does not implement OnSearchListener
        // fails here. The same context is kept for later casts to MainActivity.
        mOnSearchListener = (OnSearchListener) context;
        super.onAttach(context);
        mActivity = (Activity) context;
        this.context = context;
    }

    private void hideSoftKeyboard() {
        // Uses the window token of the view that currently holds focus.
        Objects.requireNonNull((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                requireActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds the current-location entry with place id DEFAULT_PLACE_ID. It is marked as a
     * favourite, carries the temperature and condition stored on the application instance, and is
     * flagged as registered only when the saved preference is on. As a side effect, it refreshes
     * the currentLocation field.
     */
    private LocationEntity getCurrentLocationModel() {
        currentLocation = customLocationManager.getCurrentLocation();
        LocationEntity model = new LocationEntity();
        model.setPlaceId(Utils.DEFAULT_PLACE_ID);
        model.setRegisteredWithWSI(false);
        // Read with a default of false here, whereas addOrUpdateCurrentLocation reads the same key
        // with a default of true.
        boolean isCurrentLocatiNotifiable=Utils.loadBoolean("is_current_location_alerts_enabled", false);
        if (isCurrentLocatiNotifiable)
            model.setRegisteredWithWSI(true);
         // With no current fix, the default location's coordinates are used. currentLocation stays
         // null in that case, and addOrUpdateCurrentLocation relies on that.
         model.setLatitude(String.valueOf((currentLocation != null ? currentLocation : customLocationManager.getDefaultLocation()).getLatitude()));
        model.setLongitude(String.valueOf((currentLocation != null ? currentLocation : customLocationManager.getDefaultLocation()).getLongitude()));
        model.setTemperature(weatherAppInstance.getCurrentCityTemp());
        model.setWeatherCondition(weatherAppInstance.getCurrentCityWeatherCondition());
        model.setIs_fav(true);
        model.setRecentSearch(false);

        // Both branches give the same city name and address. Only with permission, providers and
        // the preference all on is the preference saved again and the location subscribed for
        // alerts.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && customLocationManager.isLocationProvidersAvailable(context) && isCurrentLocatiNotifiable) {

            model.setCityName(customLocationManager.getCity(context, currentLocation, "NA"));
            model.setAddress("Current Location");
            Utils.saveBoolean("is_current_location_alerts_enabled", true);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, currentLocation, true);
        } else {
            model.setCityName(customLocationManager.getCity(context, currentLocation, "NA"));
            model.setAddress("Current Location");
            model.setRegisteredWithWSI(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up, the name is replaced 200 ms later on the main thread with the
            // application's selected city, or "Current Location" if that is empty. The model has
            // already been returned by then, so the new name appears only when its row is next
            // bound.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                String cityName = WeatherAppApplication.getInstance().getmCurrentSelectedCity();
                if (!TextUtils.isEmpty(cityName)) {
                    model.setCityName(cityName);
                } else {
                    model.setCityName("Current Location");
                }
            }, 200);
        }
        return model;
    }

    @Override
    public void onItemClick(String place_id) {
        // Progress is shown while the lookup runs on a new single-thread executor. For a Places
        // lookup, getExistingCityData returns before the fetch completes, so the hide is posted
        // early.
        progressBar.setVisibility(View.VISIBLE);
        Executors.newSingleThreadExecutor().execute(() -> {
            getExistingCityData(place_id);
            new Handler(Looper.getMainLooper()).post(() -> {
                progressBar.setVisibility(View.GONE);
                searchEditText.setText("");
            });
        });
    }

    private void getExistingCityData(String place_id) {
        // Called from a background executor, so the blocking DAO calls here can run directly.
        LocationEntity model = DatabaseClient.getInstance(context).getAppDatabase()
                .locationDao().getSingleCityData(place_id);
        // An existing row is deleted here and a copy is reinserted below with the recent-search
        // flag set. Its favourite and alert flags are carried over, so the city stays a favourite.
        if (model != null) {
            DatabaseClient.getInstance(context).getAppDatabase()
                    .locationDao().delete(model);
        }

        if (model == null) {
            // The fixed test entry from the "gmgtest" search is built from constants without a
            // Places request. Unlike the other branches, this one does not notify
            // mOnSearchListener.
            if (place_id.equalsIgnoreCase("1234")) {
                weatherAppInstance.setmCurrentSetectedLat(-67.0);
                weatherAppInstance.setmCurrentSetectedLon(-119.0);
                weatherAppInstance.setmCurrentSelectedCity("Test Area");
                LocationEntity entity = new LocationEntity();
                entity.setLatitude("-67.0");
                entity.setLongitude("-119.0");
                entity.setCityName("Test Area");
                entity.setAddress("Test Area");
                entity.setPlaceId(place_id);
                entity.setIs_fav(false);
                entity.setRecentSearch(true);
                DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().locationDao().insert(entity);
                weatherAppInstance.setSerachEnabled(true);
            } else {
                // Specify the fields to return.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
                // Construct a request object, passing the place ID and fields array.
                FetchPlaceRequest request = FetchPlaceRequest.builder(place_id, placeFields)
                        .build();

                // The success listener runs on the main thread, so the insert is moved to a new
                // thread. getLatLng and getAddress are read without a null check, relying on the
                // LAT_LNG and ADDRESS fields requested above.
                placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                    Place place = response.getPlace();
                    Location location = new Location("");
                    weatherAppInstance.setmCurrentSetectedLat(place.getLatLng().latitude);
                    weatherAppInstance.setmCurrentSetectedLon(place.getLatLng().longitude);
                    location.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                    location.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                    weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, location, "MAIN"));
                    LocationEntity lentity = new LocationEntity();
                    lentity.setLatitude(place.getLatLng().latitude + "");
                    lentity.setLongitude(place.getLatLng().longitude + "");
                    lentity.setCityName(place.getName());
                    lentity.setAddress(place.getAddress().replace(", USA", ""));
                    lentity.setPlaceId(place_id);
                    lentity.setIs_fav(false);
                    lentity.setRecentSearch(true);
                    new Thread(() -> DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().locationDao().insert(lentity)).start();
                    weatherAppInstance.setSerachEnabled(true);
                    mActivity.runOnUiThread(() -> mOnSearchListener.onCurrentLocationSelected());
                }).addOnFailureListener((exception) -> {
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        Log.e("error ", "Place not found: " + apiException.getStatusCode() + "----" + exception.getMessage());
                    }
                });
            }

        } else {
            // Coordinates are copied as stored strings and parsed as doubles below. A row whose
            // latitude is not numeric throws NumberFormatException here.
            LocationEntity loactionEntity = new LocationEntity();
            loactionEntity.setLatitude(model.getLatitude());
            loactionEntity.setLongitude(model.getLongitude());
            loactionEntity.setCityName(model.getCityName());
            loactionEntity.setAddress(model.getAddress());
            loactionEntity.setPlaceId(place_id);
            loactionEntity.setIs_fav(model.isIs_fav());
            loactionEntity.setRecentSearch(true);
            loactionEntity.setRegisteredWithWSI(model.isRegisteredWithWSI());
            DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().locationDao().insert(loactionEntity);
            weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(model.getLatitude()));
            weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(model.getLongitude()));
            Location mCurrentSelectedLocation = new Location("");
            mCurrentSelectedLocation.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
            mCurrentSelectedLocation.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
            weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, mCurrentSelectedLocation, "MAIN"));
            weatherAppInstance.setSerachEnabled(true);
            mActivity.runOnUiThread(() -> mOnSearchListener.onCurrentLocationSelected());
        }
    }

    @Override
    public void onSearchItemClick(final LocationEntity entity) {
        // Without a network connection, nothing is selected and a centred toast is shown.
        if (!WeatherUtility.isNetworkAvailable()) {
            Toast toast = Toast.makeText(mActivity, getString(R.string.unable_to_fetch), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        Location mCurrentSelectedLocation = new Location("");
        // For a saved city, the stored row is read on a new thread, and getCity also runs on that
        // thread. The listener is called back on the main looper. If the row is missing, nothing
        // happens.
        if (!entity.getPlaceId().equalsIgnoreCase(Utils.DEFAULT_PLACE_ID)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                LocationEntity model = DatabaseClient.getInstance(WeatherAppApplication.getContext())
                        .getAppDatabase()
                        .locationDao()
                        .getSingleCityData(entity.getPlaceId());
                if (model != null) {
                    weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(model.getLatitude()));
                    weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(model.getLongitude()));
                    mCurrentSelectedLocation.setLatitude(WeatherAppApplication.getInstance().getmCurrentSetectedLat());
                    mCurrentSelectedLocation.setLongitude(WeatherAppApplication.getInstance().getmCurrentSetectedLon());
                    weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, mCurrentSelectedLocation, "MAIN"));
                    mainHandler.post(() -> {
                        weatherAppInstance.setSerachEnabled(true);
                        mOnSearchListener.onCurrentLocationSelected();
                    });
                }
            }).start();

        } else {
            // The current-location entry is not stored in the database, so its own coordinates are
            // used on the calling thread.
            weatherAppInstance.setmCurrentSetectedLat(Double.parseDouble(entity.getLatitude()));
            weatherAppInstance.setmCurrentSetectedLon(Double.parseDouble(entity.getLongitude()));
            mCurrentSelectedLocation.setLatitude(Double.parseDouble(entity.getLatitude()));
            mCurrentSelectedLocation.setLongitude(Double.parseDouble(entity.getLongitude()));
            weatherAppInstance.setmCurrentSelectedCity(customLocationManager.getCity(context, mCurrentSelectedLocation, "MAIN"));
            weatherAppInstance.setSerachEnabled(true);
            mOnSearchListener.onCurrentLocationSelected();
        }
    }

    @Override
    public void onItemDeleted(int favListSize) {
        // Deleting a row may also affect the recent-search list, so that list is reloaded.
        mGetSearchDataTask.execute(this::getSearchData);
        if (favListSize==0) {
            favHeading.setVisibility(View.GONE);
            viewCurrentLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteAllRecentItem() {
        // Only the heading is hidden here. The edit button stays if favourites remain.
        searchHeading.setVisibility(View.GONE);
        if (listFavouriteCities.size()==0)
            editButton.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        // With a plain @Subscribe, the handler runs on the thread that posted the event, which
        // matters because several cases touch views.
        switch (screenMode) {
            case UPDATE_FAVORITE_LIST:
                if (favCityAdapter != null) {
                    scrollView.scrollTo(0, 0);
                }
                break;
            case ON_LOCATION_UPDATE:
                addOrUpdateCurrentLocation();
                break;
            case MARK_FAV_CITY:
                // A selected place id of "0" reloads only the recent searches. Any other id
                // appends that city through getFavCitiesData(true), which then refreshes its
                // weather.
                if (weatherAppInstance.getSelectedPlaceId() != null && weatherAppInstance.getSelectedPlaceId().equalsIgnoreCase("0")) {
                    mGetSearchDataTask.execute(this::getSearchData);
                } else {
                    mFavCityTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            getFavCitiesData(true);
                        }
                    });
                }
                break;
            case UPDATE_DONE_BUTTON:
                // Shows the done label without calling onEditButtonClicked, so the flags and touch
                // helper are left unchanged.
                editButton.setText(getString(R.string.done));
                break;
            default:
                break;
        }

    }

    private void addOrUpdateCurrentLocation() {
        // Rebuilding the model also refreshes currentLocation and may subscribe for alerts as a
        // side effect. When the list exists but is empty, only the adapter refresh at the end
        // runs.
        LocationEntity currentCityFav = getCurrentLocationModel();
        if (listFavouriteCities == null && currentLocation != null) {
            listFavouriteCities = new ArrayList<>();
            currentCityFav.setRegisteredWithWSI(true);
            listFavouriteCities.add(currentCityFav);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, currentLocation, true);
        } else if (listFavouriteCities != null && listFavouriteCities.size() > 0) {
            Location defaultLocation = customLocationManager.getDefaultLocation();
            // Index 0 is treated as the current-location slot. It is swapped for the fresh entry
            // when its coordinates match the new reading or the default location, or when it
            // carries the "Current Location" address. Coordinates are compared as strings, so
            // "40.0" and "40" do not match.
            if ((listFavouriteCities.get(0).getLatitude().equalsIgnoreCase(currentCityFav.getLatitude())
                    && listFavouriteCities.get(0).getLongitude().equalsIgnoreCase(currentCityFav.getLongitude())) ||
                    (listFavouriteCities.get(0).getLatitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLatitude()))
                            && listFavouriteCities.get(0).getLongitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLongitude())))
            || listFavouriteCities.get(0).getAddress().contains("Current Location")) {

                // Replace the first entry with the refreshed current location entry
                listFavouriteCities.remove(0);
                // When alerts are off, the first followed entry at the default coordinates is
                // removed from the saved list, the list is saved back and the location is
                // subscribed again.
                boolean isCurrentLocationNotificationEnable = Utils.loadBoolean("is_current_location_alerts_enabled", true);
                if (isCurrentLocationNotificationEnable) {
                    currentCityFav.setRegisteredWithWSI(true);
                } else {
                    currentCityFav.setRegisteredWithWSI(false);
                    List<LocationEntity> followedLocationDetails = Utils.getFavouriteCityList(context);
                    if (followedLocationDetails != null) {
                        for (LocationEntity locationEntity : followedLocationDetails) {
                            if (locationEntity.getLatitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLatitude()))
                                    && locationEntity.getLongitude().equalsIgnoreCase(String.valueOf(defaultLocation.getLongitude()))) {
                                followedLocationDetails.remove(locationEntity);
                                break;
                            }

                        }

                    }
                    Utils.saveFavouriteCity(followedLocationDetails, context);
                    WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context, currentLocation, true);
                }
                // The fresh entry takes the place of the old one, so the list length does not
                // change.
                listFavouriteCities.add(0, currentCityFav);
            }
            else {
                // When slot 0 is an ordinary city, the fresh entry is inserted in front and the
                // list grows by one. For example, [Boston] becomes [Current Location, Boston].
                listFavouriteCities.add(0, currentCityFav);
            }
        }
        // The adapter is refreshed only if one exists. Otherwise, the next setFavouriteCitiesData
        // shows the updated list.
        if (favCityAdapter!=null)
            favCityAdapter.updateData(listFavouriteCities);
    }

}
