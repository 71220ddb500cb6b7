/*
 * Backs the settings screen. onAttach keeps the context and reads the stored location-dialogue
 * counter. onCreateView inflates the layout, binds views and click handlers through initializeIds,
 * fills the unit label and version through doSettingsFunction, and starts one background thread
 * that loads favourite locations into listFavouriteCities. Taps reach the privacy policy page, the
 * support mail, or the map-type and unit-type dialogs. mailPayload builds the support mail body
 * from stored preferences, push and permission state, city lists and the favourites list shared
 * with that background thread. Location permission is checked again on every resume to show or
 * hide the location-sharing prompt.
 */
package com.belnotra.weather.app.view.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.orhanobut.dialogplus.DialogPlus;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MapTypeAdapter;
import com.belnotra.weather.app.adapters.UnitTypeAdapter;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.config.ABOUT;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.CityModel;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.listeners.SubscriptionListener;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.LocationPermissionDialogFragment;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.validation.constraints.NotNull;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SettingsFragment lets the user pick unit and map types, prompts for location sharing,
 * opens the privacy policy and sends diagnostic information to support.
 */

public class SettingsFragment extends Fragment implements SubscriptionListener, View.OnClickListener, WebViewFragment.onWebViewFragmentListener {

    /**
     * Root of the inflated layout, set in onCreateView; later steps look up child views through it
     * and use it as the anchor for the first location snackbar.
     */
    private View settingsView = null;
    private TextView textViewUnitType = null;
    private TextView mSettingsVersion = null;
    /**
     * Holds the privacy-policy label and URL; onCreateView fills the URL from remote config, and
     * onClick opens the page only when that URL is non-empty.
     */
    private ABOUT about = new ABOUT();
    private Context mContext;
    private RelativeLayout mPPContainer;
    /**
     * Written by the executor thread in getFavCitiesData and read on the main thread by
     * getFavListArray; volatile makes a newly assigned list visible to the main thread once it is
     * stored.
     */
    private volatile List<LocationEntity> listFavouriteCities;
    private WeatherAppApplication appInstance;
    private CustomLocationManager customLocationManager;
    /**
     * Request code that onRequestPermissionsResult filters on; the rationale dialog's
     * background-location request also uses it, so that result lands in the same handler.
     */
    private final int PERMISSIONS_REQUEST_FINE_LOCATION = 2452;
    private LinearLayout mStormPinSettingContainer;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Counter loaded from the "locationDialogueFlag" preference in onAttach; each decline in the
     * rationale dialog raises it by one and stores it again.
     */
    private int shouldShowDialogue = 1;
    /**
     * While this holds a showing dialog, a tap on the map or unit row dismisses it and clears the
     * field instead of opening another dialog.
     */
    private DialogPlus dialogPlus;
    private TextView textViewMapType;
    /**
     * Location-sharing prompt; onResume shows or hides it from the current fine-location grant,
     * and a granted permission result hides it.
     */
    private RelativeLayout relativeLayoutContainer;
    private View viewSeparator;
    /**
     * Keeps the context, colours the status bar and reads the location dialogue flag.
     *
     * @param context
     */
    @Override
    public void onAttach(@NotNull final Context context) {
        super.onAttach(context);
        this.mContext = context;
        // This changes the host activity's window, not only this fragment's views, so the colour
        // remains after leaving this screen until other code sets it.
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        // setStatusBarColor has an effect only while the window draws its own system bar
        // backgrounds, so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat
                .getColor(getActivity(), R.color.nav_bar_bg_color));
        // Read here so that showLocationRationaleDialogFragment increments the stored value rather
        // than a default.
        shouldShowDialogue = new SharedPrefUtils(getActivity()).getInt("locationDialogueFlag");

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Reports the screen name for analytics each time the view is created, which includes
        // returning to this fragment from the back stack.
        WeatherUtility.doAnalyticsScreenNameTracking("Settings");

        settingsView = inflater.inflate(R.layout.view_settings_layout, container, false);

        // Renders the whole settings tree in a software layer, which turns off hardware
        // acceleration for these views.
        settingsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Retrieve an instance of the Firebase remote config
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Initialize the IDs
        initializeIds(settingsView);
        appInstance = WeatherAppApplication.getInstance();
        customLocationManager = CustomLocationManager.getInstance();

        about.setText(getString(R.string.privacy_policy));
        // Remote config returns an empty string for a missing key, in which case onClick ignores
        // taps on the privacy policy row.
        about.setUrl(firebaseRemoteConfig.getString("APP_PRIVACY_POLICY_URL"));
        try {
            // Wrapped so that a failure while filling the unit label, version or subscriptions
            // does not stop the listeners and map-type label set up below.
            doSettingsFunction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looked up here because onResume and onRequestPermissionsResult change its visibility,
        // and both can run only after the view exists.
        relativeLayoutContainer = settingsView.findViewById(R.id.containerLocShare);
        settingsView.findViewById(R.id.image_customize)
                .setOnClickListener(v -> openNotificationSetting(mContext));
        //    Add STORMPINS
        TextView txtStmpSettingSubHeader;
        txtStmpSettingSubHeader = settingsView.findViewById(R.id.containerStormpins_header);
        textViewMapType = settingsView.findViewById(R.id.tv_map_type);
        // The stored "map_type" preference is used directly as an index into mapTypeArray, so a
        // stored 1 shows mapTypeArray[1]; the stored value must be a valid index for that array.
        textViewMapType.setText(WeatherAppConstants.mapTypeArray[new SharedPrefUtils(mContext).getInt("map_type")]);
        txtStmpSettingSubHeader.setText(FirebaseRemoteConfig.getInstance().getString("APP_STORMPINS_TITLE"));
        // Favourites are read from the database on a background thread. Until the task finishes,
        // listFavouriteCities holds no list or the previous one, and so does the favourites
        // section of the support mail. The thread ends once the task is done.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        ex.execute(this::getFavCitiesData);
        ex.shutdown();

        return settingsView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation: while fine location is denied, a long snackbar offers to
        // open location settings, with the app name put into the message.
        if (ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            String str = String.format(getResources().getString(R.string.snack_bar_msg), getResources().getString(R.string.app_name));
            Snackbar snackbar = Snackbar.make(settingsView.findViewById(R.id.view_settings_layout), str, BaseTransientBottomBar.LENGTH_LONG);
            snackbar.setAction(R.string.open_location_settings, new Utils.OpenSettingListener());
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            // Raises the snackbar text's line limit to four so the longer permission message can
            // wrap instead of being cut short.
            textView.setMaxLines(4);
            snackbar.show();
        }
    }

    /**
     * Shows the selected unit type, requests the current subscriptions from CarnivalPushManager
     * and shows the app version.
     */
    private void doSettingsFunction() {
        int unitType = new SharedPrefUtils(mContext).getInt("unit_type");
        // A stored 0 shows the Fahrenheit, mph and inch label; every other value, for example 1,
        // shows "Unit (°C, kph, cm)".
        textViewUnitType.setText(unitType == 0 ? " Unit  (\u00b0F, mph, in)" : "Unit (\u00b0C, kph, cm)");
        // This fragment is passed as the SubscriptionListener, and its onRefreshStatus
        // implementation below does nothing with the channels it receives.
        CarnivalPushManager.getCurrentSubscriptions(this, getActivity());
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String version_name = pInfo.versionName;
            int version_code = pInfo.versionCode;
            // Joins name and code, so version name a.b with code n shows as "va.b (n)";
            // mailPayload builds the same string for the mail.
            String app_version = String.format("v%s (%s)", version_name, version_code);
            mSettingsVersion.setText(app_version);
            if (about == null) {
                mPPContainer.setVisibility(View.GONE);
                viewSeparator.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version view keeps whatever text the layout gives
            // it.
            Log.e("PNSWeatherApp", e.getMessage(), e);
        }
    }

    /**
     * Initialize the page members using the settingsView passed in
     *
     * @param rootView Root view of the page
     */
    private void initializeIds(View rootView) {

        textViewUnitType = rootView.findViewById(R.id.view_settings_push_alerts_checkbox_text);
        mSettingsVersion = rootView.findViewById(R.id.view_settings_version);
        // Registers this fragment as the listener, but onClick takes no action for the version
        // label.
        mSettingsVersion.setOnClickListener(this);
        // Location service update
        final Button buttonLocationSharing = rootView.findViewById(R.id.buttonLocationSharing);
        // The button only calls askLocationPermission, which shows a snackbar pointing to settings
        // rather than asking for a permission directly.
        buttonLocationSharing.setOnClickListener((v)-> askLocationPermission());

        // Privacy Policy container
        final RelativeLayout pp_container = rootView.findViewById(R.id.container_privacy_policy);
        pp_container.setOnClickListener(this);
        // Contact container
        final View container_contact = rootView.findViewById(R.id.container_contact);
        container_contact.setOnClickListener(this);

        View container_map_type = rootView.findViewById(R.id.map_type_container);
        container_map_type.setOnClickListener(this);

        mStormPinSettingContainer = rootView.findViewById(R.id.lower_container);
        // Same view as pp_container above, kept in a field so that doSettingsFunction can hide it
        // together with viewSeparator.
        mPPContainer = rootView.findViewById(R.id.container_privacy_policy);

        viewSeparator = rootView.findViewById(R.id.stmp_line_separator_33);

        //set app bar title
        TextView txtHeaderTitle = rootView.findViewById(R.id.header_title);
        // The fragment must be created with an arguments bundle; without one, getArguments returns
        // null and this line throws a NullPointerException.
        txtHeaderTitle.setText(getArguments().getString("title"));

        //set unit type button on click listener
        View txtUnitType = rootView.findViewById(R.id.view_settings_push_alerts_parent);
        txtUnitType.setOnClickListener(v -> changeUnitType());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this fragment's own request code are handled, and only the first entry
        // of grantResults is checked.
        if (requestCode == PERMISSIONS_REQUEST_FINE_LOCATION) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    // INVISIBLE keeps the prompt's space in the layout; the next onResume switches
                    // it to GONE because the permission is then granted.
                    relativeLayoutContainer.setVisibility(View.INVISIBLE);
                    break;
                case PackageManager.PERMISSION_DENIED:
                    // After a denial, a false rationale answer means the system will not show the
                    // permission dialog again, so the app-details settings page is opened for the
                    // user to grant it by hand.
                    if (!requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName())));
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume because the user may have changed the permission in system
        // settings after following the snackbar or the app-details page.
        if (ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            relativeLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * This method will send an email to the support center
     */
    private void sendEmail() {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mail
        // addresses, while the recipient and subject travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        String[] addresses = {"support@weather-support.example"};
        String subject = "Diagnostic Information";
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The HTML body from mailPayload is turned into styled text with Utils.fromHtml before it
        // is attached.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Utils.fromHtml(mailPayload()));
        try {
            // If no activity can handle the chooser, the ActivityNotFoundException is caught and a
            // short toast is shown instead of crashing.
            requireActivity().startActivity(Intent.createChooser(emailIntent, "Send mail to Support..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, "There is no emailIntent client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return HTML body with the diagnostic information for the support e-mail
     */
    private String mailPayload() {
        // A null or empty device ID becomes the text "(null)"; the same value is put into the
        // subscription server link further down.
        String deviceID = TextUtils.isEmpty(appInstance.getCarnivalDeviceID()) ? "(null)" : appInstance.getCarnivalDeviceID();
        String pushToken = Utils.getPushToken(requireContext());
        String appVersion = null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        // Joins the pieces with single spaces, so the result reads like "model , API Level: n
        // Version:  r", with the extra spaces coming from the literal parts.
        String deviceInfo = String.format("%s %s %s  %s %s", Build.MODEL, ", API Level:", String.valueOf(Build.VERSION.SDK_INT), " Version: ", String.valueOf(Build.VERSION.RELEASE));
        JsonArray cities = null;
        JsonArray jsonArrayWSIRegisteredCityList = null;
        List<CityModel> cityListDbObject;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // If the package lookup fails, appVersion stays null and the mail shows "null" in the
            // version section.
            appVersion = String.format("v%s (%s)", pInfo.versionName, pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Gives "Allow" when fine location is granted and "Deny" otherwise, without regard to
        // background location.
        String location_access = Utils.isPermissionGranted(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ? "Allow" : "Deny";

        // The tracked list is reversed in place before serialisation, so the mail lists it in the
        // opposite order from the one Utils.getTrackedCityList returned; a null or empty list
        // leaves cities null, which prints as "null".
        if ((cityListDbObject = Utils.getTrackedCityList()) != null && cityListDbObject.size() > 0) {
            Collections.reverse(cityListDbObject);
            cities = gson.toJsonTree(cityListDbObject).getAsJsonArray();
        }

        List<Loc> WSIRegisteredCityList;
        // When the list is null or empty, the JSON array stays null and that section of the mail
        // reads "null".
        if ((WSIRegisteredCityList = Utils.getWSIRegisteredCityList()) != null && WSIRegisteredCityList.size() > 0) {
            jsonArrayWSIRegisteredCityList = gson.toJsonTree(WSIRegisteredCityList).getAsJsonArray();
        }
        String stringWSIInfo = Utils.loadString("WSI_INFO");

        // A missing or empty stored WSI_INFO value is shown as "(null)", matching how the device
        // ID is shown.
        if (stringWSIInfo == null || TextUtils.isEmpty(stringWSIInfo)) {
            stringWSIInfo = "(null)";
        }

        //channel list status either it is enable or warn user that there is no notification permission.
        String channelsList = !NotificationManagerCompat.from(mContext).areNotificationsEnabled() ? getString(R.string.notification_blocked) : String.valueOf(CarnivalPushManager.getChannelsList(requireActivity()));
        //server link to check the subscriptions of that site code and deviceID.
        String server_link = String.format("https://users.media.weather.com/v2/subscriptions?sc=%s&user=%s&pcl=3", appInstance.getWsiPushAlert().getSiteCode(), deviceID);
        //fetch push in unparsable string
        String wsPush = Utils.loadString("WSI_UN-PARSABLE_PUSH");
        //Fav List
        JSONArray jsonArray = getFavListArray();

        // Concatenation turns any null value into the text "null". The favourites section prints
        // "[]" if the background load in getFavCitiesData has not yet stored a list. Each in-app
        // alert is followed by a line break.
        return "<html>" + "<body>" + "<table>\r\n" + "<p>------\r\n" + "<p>To help us diagnose and solve user-reported issues, we've automatically inserted the technical information found below.\r\n" + "<p><b/>" + getActivity().getString(R.string.app_ver) + "<b/><br />" + appVersion + "</p>\r\n" + "<p><b/>" + getActivity().getString(R.string.device_info) + "<b/><br />" + deviceInfo + "</p>\r\n" + "<p><b/>" + requireActivity().getString(R.string.deviceid) + "<b/><br />" + deviceID + "\r\n" + "<p><b/>" + getActivity().getString(R.string.pushToken) + "<b/><<br />" + pushToken + "\r\n" + "<p><b/>" + getActivity().getString(R.string.push_alert_access) + "<b/><<br />" + NotificationManagerCompat.from(mContext).areNotificationsEnabled() + "\r\n" + "<p><b/>" + getActivity().getString(R.string.location_access) + "<b/><br />" + location_access + "</p>\r\n" + "<p><b/>" + getActivity().getString(R.string.Favorites) + "<b/><<br />" + jsonArray + "\r\n" + "<p><b/>" + getActivity().getString(R.string.channelList) + "<b/><br />" + channelsList + "</p>\r\n" + "<p><b/>" + getActivity().getString(R.string.PushAlert_InApp) + "<b/><br />" + getInAppPushAlertList() + "</p>\r\n" + "<p><b/>" + getActivity().getString(R.string.LastLocation) + "<b/><br />" + cities + "</p> \r\n" + "<p><b/>" + getActivity().getString(R.string.WSIRegisteredLocation) + "<b/><br />" + jsonArrayWSIRegisteredCityList + "</p> \r\n" + "<p><b/>" + getActivity().getString(R.string.wsinfo) + "<b/><br />" + stringWSIInfo + "</p> \r\n" + "<p><b/>" + getActivity().getString(R.string.WSIPayload) + "<b/><br />" + Utils.loadString("WSIPAYLOAD") + "</p> \r\n" + "<p><b/>" + getActivity().getString(R.string.WeatherServerLink) + "<b/><br />" + server_link + "</p> \r\n" + "<p><b/>" + getActivity().getString(R.string.wsi_un_parsable_push) + "<b/><br />" + wsPush + "</p> \r\n" + "<p><b/>" + getActivity().getString(R.string.headline_error) + "<b/><br />" + appInstance.getHeadlineError() + "</p> \r\n" + "<p><b/>" + getActivity().getString(R.string.wsi_weather_url) + "<b/><br />" + SharedResources.newInstance().getLastHitWeatherURI() + "</p> ";

    }

    /**
     * Builds one JSON object per entry with latitude, longitude, name and pushAlertEnabled,
     * keeping only entries marked as favourites. The current-location entry is always marked, so
     * it is included whenever getFavCitiesData added it. A null or empty list gives an empty
     * array, and an exception keeps the objects added before it.
     */
    private JSONArray getFavListArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            if (listFavouriteCities != null && listFavouriteCities.size() > 0) {
                for (LocationEntity city : listFavouriteCities
                ) {
                    if (city.isIs_fav()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("latitude", city.getLatitude());
                        jsonObject.put("longitude", city.getLongitude());
                        jsonObject.put("name", city.getCityName());
                        jsonObject.put("pushAlertEnabled", city.isAlertEnabled());
                        jsonArray.put(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    // Implement what the page does when it is clicked
    @Override
    public void onClick(View v) {

        // Routes taps from the views that initializeIds registered with this fragment; any other
        // id does nothing.
        switch (v.getId()) {
            case R.id.container_privacy_policy:
                //argument must not be null
                if (about != null && !TextUtils.isEmpty(about.getUrl())) {
                    // Builds a web-view menu entry for the privacy URL and passes it to the host,
                    // which must be a MainActivity or the cast throws a ClassCastException.
                    MENUNEW menunew = new MENUNEW();
                    menunew.setUrl(about.getUrl());
                    menunew.setScreen(getString(R.string.drawer_webview_option));
                    menunew.setTitle(getString(R.string.privacy_policy));
                    ((MainActivity) mContext).onMenuItemClick(null, menunew);
                }
                break;
            case R.id.container_contact:
                sendEmail();
                break;
                case R.id.map_type_container:
                   changeMapDefaultMapType();
                   break;
            // Taps on the version label are received but intentionally do nothing.
            case R.id.view_settings_version:

                break;
            default:
                break;
        }
    }

    /**
     * Acts as a toggle: a showing dialog held in dialogPlus is dismissed; otherwise a centred,
     * cancelable map-type dialog opens.
     */
    private void changeMapDefaultMapType() {
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
        } else {
            // The adapter receives the stored map-type index and the label view, and serves as
            // both the item and the click listener of the dialog.
            MapTypeAdapter adapter = new MapTypeAdapter(mContext, new SharedPrefUtils(mContext).getInt("map_type"),
                    textViewMapType);
            DialogPlus.newDialog(Objects.requireNonNull(mContext))
                    .setAdapter(adapter)
                    .setExpanded(false)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setMargin(170, 0, 170, 0)
                    .setOnItemClickListener(adapter)
                    .setOnClickListener(adapter)
                    .setHeader(R.layout.map_type_header)
                    .create()
                    .show();
        }
    }

    /**
     * Same toggle as changeMapDefaultMapType, but for the stored "unit_type" value and the unit
     * label, with the unit-type header layout.
     */
    private void changeUnitType() {
        if (dialogPlus != null && dialogPlus.isShowing()) {
            dialogPlus.dismiss();
            dialogPlus = null;
        } else {
            UnitTypeAdapter adapter = new UnitTypeAdapter(mContext, new SharedPrefUtils(mContext).getInt("unit_type"),
                    textViewUnitType);
            DialogPlus.newDialog(Objects.requireNonNull(mContext))
                    .setAdapter(adapter)
                    .setExpanded(false)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setMargin(170, 0, 170, 0)
                    .setOnItemClickListener(adapter)
                    .setOnClickListener(adapter)
                    .setHeader(R.layout.unit_type_header)
                    .create()
                    .show();
        }
    }

    /**
     * Appends a line break after every alert, so ["A", "B"] gives "A<br />B<br />"; a null or
     * empty list gives an empty string.
     */
    private String getPushAlertList() {
        StringBuilder pushAlertList = new StringBuilder();
        List<String> push = Utils.getPushAlertList();
        if (push != null && push.size() > 0) {
            for (String s : push) {
                pushAlertList.append(s).append("<br />");
            }
        }
        return pushAlertList.toString();
    }

    /**
     * Same as getPushAlertList but reads the in-app alert list; mailPayload puts its result into
     * the push-alert section of the mail.
     */
    private String getInAppPushAlertList() {
        StringBuilder inAppPushAlertList = new StringBuilder();
        List<String> push = Utils.getInAppPushAlertList();
        if (push != null && push.size() > 0) {
            for (String s : push) {
                inAppPushAlertList.append(s).append("<br />");
            }
        }
        return inAppPushAlertList.toString();
    }

    /**
     * No-argument callback from the WebViewFragment listener interface; this screen needs no
     * action on it.
     */
    @Override
    public void onClick() {
    }

    /**
     * Subscription channel updates requested in doSettingsFunction arrive here and are ignored.
     */
    @Override
    public void onRefreshStatus(List<String> channels) {

    }

    /**
     * Runs on the single executor thread started in onCreateView.
     */
    private void getFavCitiesData() {
        // A fresh list is filled here and replaces the old one only when filled, so readers on
        // other threads never see it while it is still being filled.
        List<LocationEntity> favouriteCities = new ArrayList<>();
        try {
            // Unless the default location was deleted, a current-location entry goes first, ahead
            // of the stored favourites.
            if (!WeatherAppApplication.isDeafultLocationDeleted()) {
                LocationEntity currentLocationEntity = getCurrentLocationModel();
                favouriteCities.add(0, currentLocationEntity);
            }
            // Stored favourites are appended from the database. If that query throws, the list
            // keeps only what was added before, for example just the current-location entry.
            favouriteCities.addAll(DatabaseClient.getInstance(getActivity()).getAppDatabase().locationDao()
                    .getAllFavouriteCities());
        } catch (Exception e) {
            e.printStackTrace();
        }
        listFavouriteCities = favouriteCities;
    }

    /**
     * Builds an in-memory entry for the device location, marked as a favourite and not as a recent
     * search, for the favourites part of the support mail.
     */
    private LocationEntity getCurrentLocationModel() {
        Location location = customLocationManager.getCurrentLocation();
        LocationEntity  locationEntity = new LocationEntity();

        locationEntity.setPlaceId(Utils.DEFAULT_PLACE_ID);
        locationEntity.setRegisteredWithWSI(false);
        // Alert registration for the current location depends on this stored preference, which
        // defaults to false.
        boolean isPush = Utils.loadBoolean("is_current_location_alerts_enabled", false);
        if (isPush) {
            locationEntity.setRegisteredWithWSI(true);
        }
        // Without a current fix, the default location's coordinates are used; either way the
        // double is stored as text, so 40.5 becomes "40.5".
        locationEntity.setLatitude(String.valueOf(location != null ? location.getLatitude() : customLocationManager.getDefaultLocation().getLatitude()));
        locationEntity.setLongitude(String.valueOf(location != null ? location.getLongitude() : customLocationManager.getDefaultLocation().getLongitude()));
        locationEntity.setTemperature(appInstance.getCurrentCityTemp());
        locationEntity.setWeatherCondition(appInstance.getCurrentCityWeatherCondition());
        locationEntity.setIs_fav(true);
        locationEntity.setRecentSearch(false);
        // Only when fine location is granted, a location provider is available and alerts are
        // enabled is the location subscribed for alerts; otherwise the entry is marked as not
        // registered. Both paths give it the same city name and the address "Current Location".
        if (ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && customLocationManager.isLocationProvidersAvailable(getActivity())
                && isPush) {
            locationEntity.setCityName(customLocationManager.getCity(getActivity(), location, "NA"));
            locationEntity.setAddress("Current Location");
            Utils.saveBoolean("is_current_location_alerts_enabled", true);
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(getActivity(), location, true);
        } else {
            locationEntity.setCityName(customLocationManager.getCity(getActivity(), location, "NA"));
            locationEntity.setAddress("Current Location");
            locationEntity.setRegisteredWithWSI(false);
        }
        return locationEntity;
    }

    private void openNotificationSetting(Context context) {
        Intent intent = new Intent();
        // From Android 8 the package goes in the standard app-package extra; older versions get
        // the package name and app uid as extras on the same action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
//for Android 8 and above
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra(context.getPackageName(), context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        context.startActivity(intent);
    }

    /**
     * Does nothing when both needed permissions are granted. With fine location denied, it shows
     * the first message allowing four lines. With fine location granted but background location
     * denied on Android 10 or later, it shows the second message allowing three lines.
     */
    public void askLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            String str = String.format(getResources().getString(R.string.snack_bar_msg), getResources().getString(R.string.app_name));
            // getView is non-null here because this runs from a button tap inside the created
            // view.
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.view_settings_layout), str, BaseTransientBottomBar.LENGTH_LONG);
            snackbar.setAction(R.string.open_location_settings, new Utils.OpenSettingListener());
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(4);
            snackbar.show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
            String str = String.format(getResources().getString(R.string.snack_bar_msg2), getResources().getString(R.string.app_name));
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.view_settings_layout), str, BaseTransientBottomBar.LENGTH_LONG);
            snackbar.setAction(R.string.open_location_settings, new Utils.OpenSettingListener());
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(3);
            snackbar.show();
        }
    }

    private void showLocationRationaleDialogFragment() {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // choose one of its two buttons.
        LocationPermissionDialogFragment locationPermissionDialogFragment = new LocationPermissionDialogFragment();
        locationPermissionDialogFragment.setLocationPermissionDialogEventListener(new LocationPermissionDialogFragment.LocationPermissionEventListener() {
            @Override
            public void onPositiveButtonClicked() {
                // Uses the fine-location request code so that the answer is handled by
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        PERMISSIONS_REQUEST_FINE_LOCATION);
            }

            @Override
            public void onNegativeButtonClicked() {
                // Counts declines in storage, so a stored 1 becomes 2 after one decline.
                shouldShowDialogue++;
                new SharedPrefUtils(getActivity()).setShouldShowLocationDialogue(shouldShowDialogue);
            }
        });
        locationPermissionDialogFragment.setCancelable(false);
        locationPermissionDialogFragment
                .show(getActivity().getSupportFragmentManager(), locationPermissionDialogFragment.getClass().getName());
    }

    /**
     * Handler having control over carnival related calls.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so subscription calls posted from any thread run on the main
        // thread.
        @Override
        public void handleMessage(@NonNull Message msg) {
            // K_SUBSCRIPTION subscribes and K_UNSUBSCRIPTION unsubscribes via CarnivalPushManager
            // with a null argument; any other message goes to the base Handler, whose
            // handleMessage does nothing.
            switch (msg.what) {

                case WeatherAppConstants.K_SUBSCRIPTION ->
                        CarnivalPushManager.subscribeMetUpdate(null);
                case WeatherAppConstants.K_UNSUBSCRIPTION ->
                        CarnivalPushManager.unsubscribeMetUpdates(null);
                default -> super.handleMessage(msg);
            }
        }
    };
}
