/*
 * Static helpers shared across the app. Most methods persist values or lists in the default shared
 * preferences of the application singleton, storing lists as Gson JSON strings and reading them
 * back by key; favourite cities use the named PREFS_NAME file and the push token a file named
 * after the package. The two push-alert histories are read, appended, trimmed to 20 and written
 * back inside synchronized methods. The rest map weather codes to raw video resource URIs and
 * direction abbreviations to names, query device state, build dialogs and pick time-of-day labels.
 */
package com.belnotra.weather.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.request.Loc;
import com.belnotra.weather.app.model.response.CityModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Each preference key below holds one whole JSON-serialised list that is rewritten in full on
     * every save.
     */
    private static final String TRACKED_CITY = "TRACKED_CITY";
    private static final String PUSH_ALERT = "PUSH_ALERT";
    private static final String PUSH_ALERT_IN_APP = "PUSH_ALERT_IN_APP";

    public static final String WSI_INFO = "WSI_INFO";
    public static final String WSIPAYLOAD = "WSIPAYLOAD";

    public static final String DEFAULT_PLACE_ID = "123";

    /**
     * Matched in full, this accepts one- or two-digit hours 0 to 23 with two-digit minutes, so
     * "7:05" and "23:59" pass and "24:00" and "7:5" fail.
     */
    public static final String TIME24HOURS_PATTERN = "([01]?[0-9]|2[0-3]):[0-5][0-9]";

    /**
     * A String.format template with five %s slots, filled in order with the place id, three field
     * names and the API key.
     */
    public static final String GET_PLACE_DETAILS = "https://maps.googleapis.com/maps/api/place/details/json?placeid=%s&fields=%s,%s,%s&key=%s";

    private static final String FAV_CITY = "FAV_CITY";

    private static final String WSI_CITYREGISTED = "WSICityRegistered";

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so a
     * following load sees the new value.
     */
    public static void saveString(String key, String value) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveBoolean(String key, boolean value) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A missing key reads as the empty string, not null.
     */
    public static String loadString(String key) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, "");
    }

    public static boolean loadBoolean(String key, boolean defValue) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }

    /**
     * This overload needs API 24 or later.
     */
    public static Spanned fromHtml(@Deprecated String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Replaces the whole stored list; a null list is written as the JSON text null, and any
     * exception is printed and ignored.
     */
    public static void saveTrackedCityList(List<CityModel> cityModelList) {
        try {
            Context context = WeatherAppApplication.getInstance().getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            Gson gson = new Gson();
            editor.putString(TRACKED_CITY, gson.toJson(cityModelList));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing was saved, otherwise a mutable ArrayList copy. If the stored JSON
     * decodes to null, for example the text null, requireNonNull throws a NullPointerException.
     */
    public static List<CityModel> getTrackedCityList() {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.contains(TRACKED_CITY)) {
            Gson gson = new Gson();
            String json = sp.getString(TRACKED_CITY, null);
            Type type = new TypeToken<List<CityModel>>() {
            }.getType();
            List<CityModel> cityList =  gson.fromJson(json, type);
            return  new ArrayList<>(Objects.requireNonNull(cityList));
        } else {
            return null;
        }
    }


    /**
     * Uses the named PREFS_NAME file through the given context, not the default preferences used
     * by the other list helpers.
     */
    public static void saveFavouriteCity(List<LocationEntity> cityModelList, Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(WeatherAppApplication.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        editor.putString(FAV_CITY, gson.toJson(cityModelList));
        editor.apply();
    }

    /**
     * Returns null when the key is absent or the JSON decodes to null; otherwise a mutable list.
     */
    public static List<LocationEntity> getFavouriteCityList(Context context) {

        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(WeatherAppApplication.PREFS_NAME, Context.MODE_PRIVATE);

        if (sp.contains(FAV_CITY)) {
            Gson gson = new Gson();
            String json = sp.getString(FAV_CITY, null);
            LocationEntity[] locArr = gson.fromJson(json, LocationEntity[].class);
            if (locArr != null) {
                List<LocationEntity> locList = new ArrayList<>(Arrays.asList(locArr));
                // Reversing, removing the head and reversing back drops the last element. Five
                // entries [a,b,c,d,e] become [a,b,c,d] and are saved back; only one is dropped per
                // call, so six stored entries need two reads to reach four.
                if (locList.size() > 4) {
                    Collections.reverse(locList);
                    locList.remove(0);
                    Collections.reverse(locList);
                    saveFavouriteCity(locList, context);
                }

                return locList;
            }

        }
        return null;
    }


    public static void saveWSIRegisteredList(ArrayList<Loc> locList) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        editor.putString(WSI_CITYREGISTED, gson.toJson(locList));
        editor.apply();
    }


    /**
     * Arrays.asList gives a fixed-size list, so add or remove on the result throws
     * UnsupportedOperationException; null means nothing was saved.
     */
    public static List<Loc> getWSIRegisteredCityList() {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp.contains(WSI_CITYREGISTED)) {
            Gson gson = new Gson();
            String json = sp.getString(WSI_CITYREGISTED, null);
            Loc[] locArr = gson.fromJson(json, Loc[].class);
            return Arrays.asList(locArr);
        } else {
            return null;
        }
    }

    /**
     * Private so the push-alert list is written only through the synchronized append method.
     */
    private static void savePushAlertList(LinkedList<String> pushAlertList) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        editor.putString(PUSH_ALERT, gson.toJson(pushAlertList));
        editor.apply();
    }

    /**
     * Returns null when the key is absent, the value is null or the JSON is malformed; malformed
     * data is printed rather than thrown.
     */
    public static LinkedList<String> getPushAlertList() {
        try {
            Context context = WeatherAppApplication.getInstance().getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp.contains(PUSH_ALERT)) {
                Gson gson = new Gson();
                String json = sp.getString(PUSH_ALERT, null);
                if (json == null)
                    return null;
                Type type = new TypeToken<LinkedList<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Formats with a 12-hour clock, an AM/PM marker and the full month name; Locale.US keeps the
     * month and marker in English on any device.
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM-yyyy hh:mm:ss a", Locale.US);
        return dateFormat.format(new Date());
    }


    /**
     * Stored under the literal key "largeFont" in the default preferences.
     */
    public static void setLargeFontSelection(boolean isLargeFontSelected) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("largeFont", isLargeFontSelected);
        editor.apply();
    }

    /**
     * Synchronized on the Utils class, so concurrent appends cannot lose each other's entries
     * between the read and the save. The new entry goes to the tail and the oldest are removed
     * from the head until 20 remain; 20 stored entries plus one gives 21, then one removal leaves
     * 20.
     */
    public static synchronized void setPushAlertAndNotification(String data) {
        LinkedList<String> alerts = getPushAlertList();
        if (alerts == null) {
            alerts = new LinkedList<>();
        }
        alerts.addLast(data);
        while (alerts.size() > 20) {
            alerts.remove();
        }
        savePushAlertList(alerts);
    }

    private static void saveInAppPushAlertList(LinkedList<String> pushAlertList) {
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        editor.putString(PUSH_ALERT_IN_APP, gson.toJson(pushAlertList));
        editor.apply();
    }

    /**
     * Same contract as getPushAlertList but for the separate in-app key: null when absent, null or
     * malformed.
     */
    public static LinkedList<String> getInAppPushAlertList() {
        try {
            Context context = WeatherAppApplication.getInstance().getApplicationContext();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (sp.contains(PUSH_ALERT_IN_APP)) {
                Gson gson = new Gson();
                String json = sp.getString(PUSH_ALERT_IN_APP, null);
                if (json == null)
                    return null;
                Type type = new TypeToken<LinkedList<String>>() {
                }.getType();
                return gson.fromJson(json, type);
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shares the Utils class lock with setPushAlertAndNotification and keeps the 20 most recent
     * in-app alerts in arrival order.
     */
    public static synchronized void saveInAppPushAlertsReceived(String data) {
        LinkedList<String> alerts = getInAppPushAlertList();
        if (alerts == null) {
            alerts = new LinkedList<>();
        }
        alerts.addLast(data);
        while (alerts.size() > 20) {
            alerts.remove();
        }
        saveInAppPushAlertList(alerts);
    }

    /**
     * Sets the view height to 9/16 of the display width, for a 16:9 frame. A width of 1080 gives
     * 607.5, truncated to 607. Only the layout params object is changed here, and a null activity
     * leaves the view untouched.
     */
    public static void setImageAspectRatio(Activity activity, View imageView) {
        if (activity != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = (int) (width * 0.5625f);
            imageView.getLayoutParams().height = height;
        }
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        int res = ContextCompat.checkSelfPermission(context, permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * True when either the GPS or the network provider is on; the network provider is only queried
     * when GPS is off. requireNonNull throws if the system service is unavailable.
     */
    public static boolean isLocationProviderEnabled(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = Objects.requireNonNull(lm).isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps_enabled || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    }

    /**
     * Opens the system app-details settings screen for this app's package, taking the package name
     * from the clicked view's context.
     */
    public static class OpenSettingListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", v.getContext().getPackageName(), null);
            intent.setData(uri);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * Only the positive button reports back; the negative button just cancels the dialog.
     */
    public interface LocalDialogListener {
        void onPositive();
    }


    /**
     * Computed from the window's current layout as the gap between the visible frame's top and the
     * content view's top, unlike the resource-based overload below.
     */
    public static int getStatusBarHeight(Window window) {
        Rect rectangle = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int top = rectangle.top;
        int contentViewTop =
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        return contentViewTop - top;
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the result
        // at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Matching is case-sensitive and exact, so "n" or any unknown code is returned unchanged; a
     * null argument throws a NullPointerException from the string switch.
     */
    public static String getCardinalDirection(String direction_name) {
        switch (direction_name){
            case "N":
                return "North";
            case "S":
                return "South";
            case "E":
                return "East";
            case "W":
                return "West";
            case "NE":
                return "Northeast";
            case "SE":
                return "Southeast";
            case "SW":
                return "Southwest";
            case "NW":
                return "Northwest";
            case "NNW":
                return "North-Northwest";
            case "WNW":
                return "West-Northwest";
            case "WSW":
                return "West-Southwest";
            case "SSW":
                return "South-Southwest";
            case "SSE":
                return "South-Southeast";
            case "ESE":
                return "East-Southeast";
            case "ENE":
                return "East-Northeast";
            case "NNE":
                return "North-Northeast";
            case "EbN":
                return "East by North";
            case "NbE":
                return "North by East";
            case "NEbN":
                return "Northeast by North";
            case "NEbE":
                return "Northeast by East";
            default:
                return direction_name;
        }
    }


    /**
     * Appends the integer id of a raw video to the given base, so code "32" with "D" gives the
     * base followed by the id of partly_cloudy_day. Day and night use the same code groups with
     * different videos. A null icon, a code in no group, or a day_night other than D or N gives
     * "". A non-numeric icon makes parseInt throw NumberFormatException.
     */
    public static String getWeatherVideoUri(String base_url_android_resource,String sky_cond_icon,String day_night) {

        if (sky_cond_icon != null){
            int sky_condition = Integer.parseInt(sky_cond_icon);

            if (day_night.equalsIgnoreCase("D")){
                switch (sky_condition) {
                    case 0:  // Cloudy
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 18:
                    case 35:
                    case 39:
                    case 40:
                    case 45:
                        return base_url_android_resource + R.raw.cloudy_day;

                    case 4:  // Thunderstorms
                    case 37:
                    case 38:
                    case 47:
                        return base_url_android_resource + R.raw.thunder_storm_day;

                    case 5:  // Rain , sleet
                    case 7:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 25:
                    case 41:
                    case 42:
                    case 43:
                    case 46:
                        return base_url_android_resource + R.raw.rain_day;

                    case 19:  // Sunny
                    case 29:
                    case 30:
                        return base_url_android_resource + R.raw.sunny_day;

                    case 20: // Mostly sunny
                    case 22:
                    case 26:
                    case 27:
                    case 28:
                        return base_url_android_resource + R.raw.mostly_sunny_day;

                    case 21: // Partly Cloudy
                    case 23:
                    case 24:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 36:
                    case 44:
                        return base_url_android_resource + R.raw.partly_cloudy_day;
                }
            } else if (day_night.equalsIgnoreCase("N")){
                switch (sky_condition) {
                    case 0:  // Cloudy
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 18:
                    case 35:
                    case 39:
                    case 40:
                    case 45:
                        return base_url_android_resource + R.raw.cloudy_night;

                    case 4:  // Thunderstorms
                    case 37:
                    case 38:
                    case 47:
                        return base_url_android_resource + R.raw.thunder_storm_night;

                    case 5:  // Rain
                    case 7:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 25:
                    case 41:
                    case 42:
                    case 43:
                    case 46:
                        return base_url_android_resource + R.raw.rain_night;

                    case 19:  // Sunny
                    case 29:
                    case 30:
                        return base_url_android_resource + R.raw.sunny_night;

                    case 20: // Mostly sunny
                    case 22:
                    case 26:
                    case 27:
                    case 28:
                        return base_url_android_resource + R.raw.mostly_sunny_night;

                    case 21: // Partly Cloudy
                    case 23:
                    case 24:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 36:
                    case 44:
                        return base_url_android_resource + R.raw.partly_cloudy_night;
                }
            }
        }

        return "";
    }

    /**
     * Treats null, "" and the text "null" in any case as empty, so "NULL" returns true.
     */
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || (str != null && str.equalsIgnoreCase("null"));
    }

    public static boolean isAndroid10ORAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Sizes the buffer from available() and fills it with one read, then decodes it as UTF-8; an
     * IOException is printed and gives null.
     */
    public static String loadJSONFromAsset(Context context) {
        String json;
        try {
            InputStream is = context.getResources().openRawResource(R.raw.config);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static String getPushToken(Context context) {
        // Read from a preferences file named after the package, not the default preferences; the
        // empty string means no token has been stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(WeatherAppConstants.PUSH_TOKEN, "");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void hideKeyboard(Context context, @Nullable View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view has no window token to pass, so nothing is hidden.
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Null title, message or button text leaves that part out. Each button handler cancels the
     * dialog, and the positive one then calls the listener. Because the dialog is not cancellable,
     * back and outside taps do not close it, so with both button titles null there is no button to
     * close it.
     */
    public static void showDialog(Context context, String title,
                                  String message, String positiveTitle, String negativeTitle, LocalDialogListener localDialogListener) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.CustomAppCompatAlertDialogStyle);
        AlertDialog alertDialog = alertDialogBuilder.create();

        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }

        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }

        if (positiveTitle != null) {
            alertDialogBuilder.setPositiveButton(positiveTitle, (dialog, which) -> {
                dialog.cancel();
                if (localDialogListener != null) {
                    localDialogListener.onPositive();
                }
            });
        }

        if (negativeTitle != null) {
            alertDialogBuilder.setNegativeButton(negativeTitle, (dialog, which) -> dialog.cancel());
        }

        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialogBuilder.setCancelable(false);
        // The builder creates and shows a new dialog here with all settings applied.
        alertDialogBuilder.show();
    }

    public static String parseStationData() {
        try {
            // Reads the remote config value "STATION" as a JSON object; an empty or malformed
            // value throws JSONException and falls back to the app name.
            JSONObject jsonObject = new JSONObject(FirebaseRemoteConfig.getInstance().getString("STATION"));
            // optString returns "" when the object has no "weather team" field, so a valid object
            // without it yields "" rather than the app name.
            return jsonObject.optString("weather team");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return WeatherAppApplication.getApplication().getString(R.string.app_name);
    }


    /**
     * Maps an hour of the day to a label: 0 to 2 Overnight, 3 to 7 This Morning, 8 to 14 Today, 15
     * to 17 This Afternoon, 18 to 19 Tonight, 20 and up Tonight and Tomorrow. So 14 gives "Today"
     * and 15 gives "This Afternoon", while a negative hour matches no branch and returns null.
     */
    public static String getCurrentTimeString(int current_hour) {
        String time = null;
        if (current_hour >= 0 && current_hour < 3) {
            time = "Overnight";
        }else if (current_hour >= 3 && current_hour < 8) {
            time = "This Morning";
        }else if (current_hour >= 8 && current_hour < 15) {
            time = "Today";
        }else if (current_hour >= 15 && current_hour < 18) {
            time = "This Afternoon";
        }else if (current_hour >= 18 && current_hour < 20) {
            time = "Tonight";
        } else if (current_hour >= 20){
            time = "Tonight and Tomorrow";
        }
        return time;
    }

}
