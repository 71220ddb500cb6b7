package com.belnotra.weather.app.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.MetVideo.Video;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.util.SharedPrefUtils;
import com.belnotra.weather.app.util.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: weather API settings, date formats, unit conversion,
 * network and device checks, dialogs and the location lookups.
 */
public class WeatherUtility {

    /** Remote-config key of the weather data API settings (a JSON object, see {@link WeatherAPIs}). */
    private static final String WEATHER_API_CONFIG_KEY = "SERVICES_WEATHER_API";

    /** Value of "unit_type" for imperial units; any other value means metric. */
    private static final int UNIT_TYPE_IMPERIAL = 0;

    private WeatherUtility() {
    }

    public interface LocalDialogListener {
        void onPositive();

        void onNegative();
    }

    /** The weather data API settings from remote config, or null when they are absent or not JSON. */
    public static WeatherAPIs getWeatherAPIS() {
        try {
            return new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString(WEATHER_API_CONFIG_KEY), WeatherAPIs.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The date pattern for a kind of time text: 0 the weather API's local times, 1 the alert times,
     * 2 GMT text, anything else the display pattern.
     */
    public static String chooseDateFormat(int type) {
        switch (type) {
            case 0:
                return WeatherAppConstants.DATE_FORMAT_XML;
            case 1:
                return WeatherAppConstants.DATE_FORMAT_XML_ALERT;
            case 2:
                return WeatherAppConstants.DATE_FORMAT_GMT;
            default:
                return WeatherAppConstants.DATE_FORMAT_DISPLAY;
        }
    }

    /** True when the UTC time, in the pattern chosen by type, lies before now; false when it does not parse. */
    public static boolean isTimePassed(String time, int type) {
        Date date = parseUtc(time, type);
        return date != null && date.before(new Date());
    }

    /** The prefix followed by the UTC time shown in local display form, e.g. "begins 6/1, 2:30 PM". */
    public static String calculateTimeToShowForAlerts(String time, String prefix, int type, Context context) {
        Date date = parseUtc(time, type);
        if (date == null) {
            return prefix + time;
        }
        SimpleDateFormat display = new SimpleDateFormat(WeatherAppConstants.DATE_FORMAT_DISPLAY, Locale.US);
        display.setTimeZone(TimeZone.getDefault());
        return prefix + display.format(date);
    }

    /** How long ago a start time in epoch seconds was, e.g. "5 MINUTES AGO"; "" when it is not a number. */
    public static String calculateTimeDifference(String startTime) {
        try {
            long startMillis = Long.parseLong(startTime.trim()) * 1000;
            return DateUtils.getRelativeTimeSpanString(startMillis, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString().toUpperCase(Locale.US);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /** A Fahrenheit temperature in the chosen unit, rounded; text that is not a number is returned as it is. */
    public static String getConvertedTemperature(String tempF, Context context) {
        double fahrenheit;
        try {
            fahrenheit = Double.parseDouble(tempF);
        } catch (NumberFormatException | NullPointerException e) {
            return tempF;
        }
        if (isMetric(context)) {
            return String.valueOf(Math.round((fahrenheit - 32) * 5 / 9));
        }
        return String.valueOf(Math.round(fahrenheit));
    }

    /** A wind speed in mph in the chosen unit, with the unit, e.g. "8 mph" or "13 kph"; text that is not a number is returned as it is. */
    public static String getConvertedSpeed(String mph, Context context) {
        double speed;
        try {
            speed = Double.parseDouble(mph);
        } catch (NumberFormatException | NullPointerException e) {
            return mph;
        }
        if (isMetric(context)) {
            return Math.round(speed * 1.609344) + " kph";
        }
        return Math.round(speed) + " mph";
    }

    public static boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(WeatherAppApplication.getContext());
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's store page, in the store app when there is one, else in the browser. */
    public static void navigateToPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void doAnalyticsScreenNameTracking(String screen) {
        WeatherAppApplication.getInstance().getGaTracker().logScreen(screen);
    }

    /** The YouTube id and title of the first met video that has a YouTube id, or null when none has. */
    public static YouTubeLabel getYouTubeVideoLabels(MetVideoItems metVideoItems) {
        if (metVideoItems == null || metVideoItems.getItems() == null) {
            return null;
        }
        for (Item item : metVideoItems.getItems()) {
            if (item == null || item.getVideos() == null) {
                continue;
            }
            for (Video video : item.getVideos()) {
                if (video != null && !TextUtils.isEmpty(video.getYoutube())) {
                    return new YouTubeLabel(video.getYoutube(), item.getTeasertitle());
                }
            }
        }
        return null;
    }

    /** The city (locality, else sub-locality, else sub-admin area) at the location, or null when unknown. */
    public static String getCity(Context context, Location location) {
        if (location == null) {
            return null;
        }
        Address address = getAddress(location.getLatitude(), location.getLongitude(), context);
        if (address == null) {
            return null;
        }
        if (address.getLocality() != null) {
            return address.getLocality();
        }
        if (address.getSubLocality() != null) {
            return address.getSubLocality();
        }
        return address.getSubAdminArea();
    }

    public static Address getAddress(double lat, double lng, Context context) {
        return new WeatherUtilsKT().getAddress(lat, lng, context);
    }

    /**
     * A dialog that only its buttons close. A null title, message or button title leaves that part
     * out; each button closes the dialog and then tells the listener.
     */
    public static void showDialog(Context context, String title, String message, String positiveTitle,
                                  String negativeTitle, final LocalDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAppCompatAlertDialogStyle);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveTitle != null) {
            builder.setPositiveButton(positiveTitle, (dialog, which) -> {
                dialog.cancel();
                if (listener != null) {
                    listener.onPositive();
                }
            });
        }
        if (negativeTitle != null) {
            builder.setNegativeButton(negativeTitle, (dialog, which) -> {
                dialog.cancel();
                if (listener != null) {
                    listener.onNegative();
                }
            });
        }
        builder.setCancelable(false);
        builder.show();
    }

    private static boolean isMetric(Context context) {
        return new SharedPrefUtils(context).getInt("unit_type") != UNIT_TYPE_IMPERIAL;
    }

    private static Date parseUtc(String time, int type) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(chooseDateFormat(type), Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
