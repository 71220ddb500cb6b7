/*
 * Holds app-wide constant values: preference keys, intent extra names, notification ids, date
 * patterns, analytics labels, timings and small lookup arrays. It also has three static lookups
 * that turn a weather code, a headline icon name or a moon phase name into an image. Each lookup
 * is a single switch with its own fallback for input it does not know: null, the value 0, or the
 * full-moon icon. A small enum pairs alert type names with integer values. The class keeps no
 * instance state, but a few static fields are not final and can be reassigned by any caller.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.R;

/**
 * Every member is static, so callers reach them through the class name rather than through an
 * instance.
 */
public class WeatherAppConstants {

    public static final int SUMMARY_ID = 4536346;

    public static final String LOG_TAG = "PNSWeatherApp";

    /**
     * A constant false, so any branch guarded by this flag never runs unless the value is changed
     * here.
     */
    public static final boolean LOCAL_LOG = false;
    public static final String TIME_AM = "am";
    public static final String TIME_PM = "pm";
    public static final String TIME_AM_CAPS = "AM";
    public static final String TIME_PM_CAPS = "PM";
    public static final String TIME_NOON = "NOON";
    public static final String TIME_MIDNIGHT = "MIDNIGHT";

    /**
     * A SimpleDateFormat-style pattern. M and d are unpadded, h is the 1–12 hour and aa is the
     * AM/PM marker, so a time renders like "3/7, 4:05 PM".
     */
    public static final String DATE_FORMAT_DISPLAY = "M/d, h:mm aa";
    /**
     * The quoted 'T' is matched as a literal letter between the date and the time. HH is the 0–23
     * hour, so no AM/PM marker is needed.
     */
    public static final String DATE_FORMAT_XML = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * EEE and MMM produce abbreviated day and month names, which follow the Locale the formatter
     * is built with. Z is a numeric zone offset such as -0500.
     */
    public static final String DATE_FORMAT_GMT= "EEE, dd MMM yyyy HH:mm:ss Z";
    /**
     * The leading and trailing spaces are part of these values, so trimming them changes the
     * result of any concatenation or text search that uses them.
     */
    public static final String KALERT_TIME_PREFIX = " is in effect until ";
    public static final String KALERT_EXPIRE_TIME_PREFIX = " until ";
    public static final String KALERT_START_TIME_PREFIX = "begins ";
    public static final String KMET_ALERT_TIME_PREFIX = "POSTED ";
    /**
     * The fields are colon-separated, and yy keeps only a two-digit year.
     */
    public static final String DATE_FORMAT_XML_ALERT = "yy:MM:dd:hh:mm:ss";

    public static final String NA = "NA";
    public static final String ASSET_KEY = "asset_key";

    public static final String REG_REFERRER = "app-signup Android";

    public static final String FIREBASE_CONFIG_KEY = "firebase_config_key";

    public static final String PLAYER_PLAY = "playerPlay";
    public static final String PLAYER_PLAY_RESUME = "playerResumePlay";
    public static final String PLAYER_PAUSE = "playerPause";
    public static final String ROTATE_HORIZONTAL = "rotateHorizontal";
    public static final String ROTATE_VERTICAL = "rotateVertical";
    public static final String OPEN_FULL_SCREEN = "openFullScreen";
    public static final String CLOSE_FULL_SCREEN = "closeFullScreen";

    public static final String AD_TAG = "WeatherAds";
    public static final String AD_CONTENT_URL_TAG = "AD_CONTENT_URL";
    public static final String AD_URL = "ad_url";
    public static final String AD_START = "adStart";
    public static final String AD_COMPLETE = "adComplete";

    public static final String GA_VIEW_MENU = "Menu";
    public static final String GA_EVENT_CATEGORY_REFRESH = "Data Refresh";
    public static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";

    public static final int VIEWUPDATE_DURATION = 500;
    /**
     * 15 * 60 * 1000 = 900,000 milliseconds, which is fifteen minutes and well inside the int
     * range.
     */
    public static final int REFRESH_DURATION = 15 * 60 * 1000;
    public static final int REFRESH_MSG = 1;
    public static final int I_TIMEINTERVAL_FOREGROUND_COMSCORE = 300;
    /**
     * Two constants share one declaration: the notification mode is 1 and the network mode is 2,
     * so the two values stay distinct.
     */
    public static final int SOFT_LANDING_MODE_NETWORK = 2,SOFT_LANDING_MODE_NOTIFICATION = 1;
    public static final int REACT_GALLERY_REQUEST_CODE = 13003;

    /**
     * The subscription action is 0 and the unsubscription action is 1.
     */
    public static final int K_SUBSCRIPTION = 0;
    public static final int K_UNSUBSCRIPTION = 1;

    public static final String CAMPAIGN_ID = "cid"; //Tag name for notification campaign id.

    public static final String RED_COLOR = "red";
    public static final String BLUE_COLOR = "blue";

    public static final String PUSH_NOTIFICATION_MESSAGE = "push-notification-message";
    public static final String PUSH_NOTIFICATION_ACTIVE = "push-notification-active";
    public static final String PUSH_NOTIFICATION_TRAY_ACTIVE = "push-notification-tray-active";
    public static final String PUSH_TOKEN = "PUSH_TOKEN";
    public static final String APP_KILLED = "is-app-minimized";
    public static final String NOTIFICATION_CANCEL = "notification_cancelled";
    public static final String UPDATE_WIDGET_NOTIFIED="UPDATE_WIDGET_NOTIFIED";

    public static final String PINNED_VIDEO_FRAGMENT = "PINNED_VIDEO_FRAGMENT";
    /**
     * Not final, unlike its neighbours, so any code can replace this tag at runtime.
     */
    public static String VIDEO_FRAGMENT = "VIDEO_FRAGMENT";
    public static final String SLIDING_MENU_FRAGMENT = "SLIDING_MENU_FRAGMENT";

    public static final String IS_LIVE_STREAM = "is_live_stream";
    public static final String DAI_DESCRIPTION_URL = "dai_description_url";
    public static final String DAI_EVENT_LABEL = "dai_event_label";
    public static final String DAI_AD_TAG = "dai_ad_tag";
    public static final String STREAM_URL = "stream_url";
    public static final String DAI_LIVESTREAM_ASSETKEY = "Dai_LiveStream_Key";
    public static final String MAIN = "MAIN";
    public static final String YOU_TUBE_PLAY = "Play";
    public static final String YOU_TUBE_PAUSE = "Pause";
    public static final String YOU_TUBE_RESUME = "Resume";
    public static final String YOU_TUBE_ERROR = "Error";
    public static final String YOU_TUBE_COMPLETED = "Complete";
    public static final String YOU_TUBE_LOADED = "Loaded";
    public static final String DAI_PLAYER_VIDEO_EVENT  = "DAI Livestream Event";

    public static  final String CURRENT_LOCATION="Current Location";
    public static final String HAS_PUSH_NOTIFICATION_OPENED_ATLEAST_ONCE = "hasPushNotificationOpenedAtleastOnce";
    public static final String WSI_ALERT_DETAILS = "WSI_ALERT_DETAILS";
    /**
     * The array is public and not final, so both the reference and its eleven entries can be
     * replaced by any caller. The entries keep the mixed case shown, so exact comparisons against
     * them are case-sensitive.
     */
    public static String WEATHER_TYPES[] = {"Warning", "Watch", "Tornado", "Hurricane", "Flash flood", "Tsunami", "Tropical Storm","Thunderstorm","Storm","Severe Weather","Advisory"};
    /**
     * This field and the next are not final, so the stored key names can be reassigned at runtime.
     */
    public static String PRE_ROLL_COUNT = "pre_roll_count";
    public static String CLEAR_MAP_CACHE = "clear_map_cache";

    public static final String WSI_UNPARSABLE_PUSH ="WSI_UN-PARSABLE_PUSH";
    public static final String BUNDLED_NOTIFICATION_ID = "bundled_push_id";
    public static final int LIST_NOTIFICATION_ID = 2457824;
    public static final int WSI_PUSH_SUMMARY_ID = 4257;
    public static final String MAP_TYPE = "map_type";
    public static final String CURRENT_CITY = "CITY";
    public static final String TRACKED_CITY = "cityTracked";
    public static final String TRACKED_CITY_LATITUDE = "location_lat";
    public static final String TRACKED_CITY_LONGITUDE = "location_lng";
    public static final String UNIT_TYPE = "unit_type";
    public static final String INTENT_EXTRA_SOFT_LANDING_MODE = "SoftLandingMode";
    public static final String INTENT_EXTRA_WSI_MESSAGE="WSIMessageInfo";
    public static final String INTENT_EXTRA_INFORMATION_MESSAGE="MessageInfo";
    /**
     * Not final, so the key name can be reassigned by any code that holds the class.
     */
    public static String WSI_UNIQUE_DEVICE_ID = "WSI_UNIQUE_DEVICE_ID";
    public static final int ACTIVITY_REQ_CODE_FOR_SOFT_LANDING = 100;
    public static final String IS_CURRENT_LOCATION_ALERTS_ENABLED="is_current_location_alerts_enabled";
    /**
     * Constants without a public modifier, like this one and those below, are visible only inside
     * the com.belnotra.weather.app.common package.
     */
    static final String PREF_FIRST_RUN_TIME_STAMP = "FirstRunTimeStamp";
    public static final String PREF_FIRST_RUN = "FirstRun";
    static final String PREF_LAUNCHES_UNTIL_PROMPT = "LaunchesUntilPrompt";
    static final String PREF_DAYS_UNTIL_PROMPT = "PrefDaysUntilPrompt";
    /**
     * The first rating prompt uses a threshold of 5 launches, and the next constant sets 7 days.
     */
    static final int APP_RATE_FIRST_REQUEST_LAUNCHES_UNTIL_PROMPT = 5;
    static final int APP_RATE_FIRST_REQUEST_DAYS_UNTIL_PROMPT = 7;
    static final String PREF_IS_FIRST_REQUEST="IsFirstRequest";
    static final String PREF_FIRST_RUN_CARNIVAL="FirstRunCarnival";
    public static final String LEFTDRAWER_POS = "LEFTDRAWER_VAL";

    public static final int REQUEST_PERMISSION_ACCESS = 2452;

    /**
     * Four display names are held at indexes 0 to 3. The array is public and not final, so entries
     * can be overwritten.
     */
    public static String[] mapTypeArray = {"Satellite","Satellite (Dark)","Simple","Simple (Dark)"};
    public static final String PUSH_WSI_CHANNEL_CATEGORY = "NWS Watches and Warnings";
    public static final String PUSH_MET_CHANNEL_CATEGORY = "Meteorologist Updates";
    public static final String LOCATION_UPDATE_ACTION = "locationUpdates";
    public static final String WIDGET_TRANSPARENCY = "widget_transparency";
    /**
     * A mutable static int that starts at 1 and can be changed by any caller.
     */
    public static int DIALOG_MAX_VISIBILTY = 1;


    /**
     * Codes 0 through 47 each load the drawable with the same number; for example, 12 loads wx_12.
     * Any other value, including negatives and 48 upward, skips every case and returns null, so
     * callers must check the result. mContext must be non-null for ContextCompat to resolve the
     * resource.
     */
    public static Drawable getWeatherIconFromCode(Context mContext, int iconCode) {
        // Stays null unless a case below matches.
        Drawable d = null;
        switch (iconCode) {
            case 0:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_0);
                break;
            case 1:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_1);
                break;
            case 2:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_2);
                break;
            case 3:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_3);
                break;
            case 4:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_4);
                break;
            case 5:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_5);
                break;
            case 6:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_6);
                break;
            case 7:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_7);
                break;
            case 8:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_8);
                break;
            case 9:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_9);
                break;
            case 10:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_10);
                break;
            case 11:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_11);
                break;
            case 12:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_12);
                break;
            case 13:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_13);
                break;
            case 14:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_14);
                break;
            case 15:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_15);
                break;
            case 16:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_16);
                break;
            case 17:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_17);
                break;
            case 18:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_18);
                break;
            case 19:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_19);
                break;
            case 20:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_20);
                break;
            case 21:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_21);
                break;
            case 22:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_22);
                break;
            case 23:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_23);
                break;
            case 24:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_24);
                break;
            case 25:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_25);
                break;
            case 26:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_26);
                break;
            case 27:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_27);
                break;
            case 28:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_28);
                break;
            case 29:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_29);
                break;
            case 30:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_30);
                break;
            case 31:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_31);
                break;
            case 32:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_32);
                break;
            case 33:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_33);
                break;
            case 34:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_34);
                break;
            case 35:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_35);
                break;
            case 36:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_36);
                break;
            case 37:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_37);
                break;
            case 38:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_38);
                break;
            case 39:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_39);
                break;
            case 40:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_40);
                break;
            case 41:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_41);
                break;
            case 42:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_42);
                break;
            case 43:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_43);
                break;
            case 44:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_44);
                break;
            case 45:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_45);
                break;
            case 46:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_46);
                break;
            case 47:
                d = ContextCompat.getDrawable(mContext,R.drawable.wx_47);
                break;
            // An unmatched code leaves d at null.
            default:
                break;
        }
        return d;
    }

    /**
     * Returns a drawable resource id rather than a loaded Drawable, so no Context is needed. A
     * name must match a case exactly, including letter case. A name that matches nothing returns
     * 0. A null iconCode throws NullPointerException, because Java cannot switch on a null String.
     */
    public static int getWXWorksIconFromCode(String iconCode) {
        // 0 is never a valid Android resource id, so callers can test for it to detect an unknown
        // name.
        int d = 0;
        switch(iconCode){
            case "headlinenews":
                d=R.drawable.wxworks_headlinenews;
                break;
            case "headlineadvisory":
                d=R.drawable.wxworks_headlineadvisory;
                break;
            case "headlinemixedprecip":
                d=R.drawable.wxworks_headlinemixedprecip;
                break;
            case "headlinesoccerthumb":
                d=R.drawable.wxworks_headlinesoccerthumb;
                break;
            case "headlinewarning":
                d=R.drawable.wxworks_headlinewarning;
                break;
            // Both the plain "headlinewarning" and this prefixed form resolve to the same warning
            // drawable.
            case "wxworks_headlinewarning":
                d=R.drawable.wxworks_headlinewarning;
                break;
            case "headlinerainthumb":
                d=R.drawable.wxworks_headlinerainthumb;
                break;
            case "headlinesnowthumb":
                d=R.drawable.wxworks_headlinesnowthumb;
                break;
            case "headlinefootballthumb":
                d=R.drawable.wxworks_headlinefootballthumb;
                break;
            case "headlinetennis":
                d=R.drawable.wxworks_headlinetennis;
                break;
            case "headlinebaseballthumb":
                d=R.drawable.wxworks_headlinebaseballthumb;
                break;
            case "headlinethunderstormthumb":
                d=R.drawable.wxworks_headlinethunderstormthumb;
                break;
            case "headlinefogthumb":
                d=R.drawable.wxworks_headlinefogthumb;
                break;
            case "headlineschool":
                d=R.drawable.wxworks_headlineschool;
                break;
            case "headlinemarinethumb":
                d=R.drawable.wxworks_headlinemarinethumb;
                break;
            case "headlinefirethumb":
                d=R.drawable.wxworks_headlinefirethumb;
                break;
            case "headlineseveretstormsthumb":
                d=R.drawable.wxworks_headlineseveretstormsthumb;
                break;
            case "headlineheatthumb":
                d=R.drawable.wxworks_headlineheatthumb;
                break;
            case "headlineclosingsthumb":
                d=R.drawable.wxworks_headlineclosingsthumb;
                break;
            case "headlinehockeythumb":
                d=R.drawable.wxworks_headlinehockeythumb;
                break;
            case "headlineavalanchethumb":
                d=R.drawable.wxworks_headlineavalanchethumb;
                break;
            case "headlinetornadothumb":
                d=R.drawable.wxworks_headlinetornadothumb;
                break;
            case "headlinetsunamithumb":
                d=R.drawable.wxworks_headlinetyphoonthumb;
                break;
            case "headlineheavyrainthumb":
                d=R.drawable.wxworks_headlineheavyrainthumb;
                break;
            case "headlinetrafficthumb":
                d=R.drawable.wxworks_headlinetrafficthumb;
                break;
            case "headlineprecipthumb":
                d=R.drawable.wxworks_headlineprecipthumb;
                break;
            case "headlinehighwindthumb":
                d=R.drawable.wxworks_headlinehighwindthumb;
                break;
            case "headlinehighsurfthumb":
                d=R.drawable.wxworks_headlinehighsurfthumb;
                break;
            case "headlineextremecoldthumb":
                d=R.drawable.wxworks_headlineextremecoldthumb;
                break;
            case "headlinetropicalthumb":
                d=R.drawable.wxworks_headlinetropicalthumb;
                break;
            case "headlinestatement":
                d=R.drawable.wxworks_headlinestatement;
                break;
            case "headlinebasketballthumb":
                d=R.drawable.wxworks_headlinebasketballthumb;
                break;
            case "headlineairpollutionthumb":
                d=R.drawable.wxworks_headlineairpollutionthumb;
                break;
            case "headlineblizzardthumb":
                d=R.drawable.wxworks_headlineblizzardthumb;
                break;
            case "headlineallergiesthumb":
                d=R.drawable.wxworks_headlineallergiesthumb;
                break;
            case "headlineearthquakethumb":
                d=R.drawable.wxworks_headlineearthquakethumb;
                break;
            case "headlineduststormthumb":
                d=R.drawable.wxworks_headlineduststormthumb;
                break;
            case "headlinemap":
                d=R.drawable.wxworks_headlinemap;
                break;
            case "headlinegolfthumb":
                d=R.drawable.wxworks_headlinegolfthumb;
                break;
            case "headlinelightningthumb":
                d=R.drawable.wxworks_headlinelightningthumb;
                break;
            case "headlinewinterthumb":
                d=R.drawable.wxworks_headlinewinterthumb;
                break;
            case "headlineairportdelaysthumb":
                d=R.drawable.wxworks_headlineairportdelaysthumb;
                break;
            case "headlineicyconditionsthumb":
                d=R.drawable.wxworks_headlineicyconditionsthumb;
                break;
            case "headlinedocumentthumb":
                d=R.drawable.wxworks_headlinedocumentthumb;
                break;
            case "headlinefloodingthumb":
                d=R.drawable.wxworks_headlinefloodingthumb;
                break;
            case "headlinecoastalfloodingthumb":
                d=R.drawable.wxworks_headlinecoastalfloodingthumb;
                break;
            case "headlinedefaultthumb":
                d=R.drawable.wxworks_headlinedefaultthumb;
                break;
            // The video icon is matched only in its prefixed form, so a plain "headlinevideo"
            // returns 0.
            case "wxworks_headlinevideo":
                d=R.drawable.wxworks_headlinevideo;
                break;
        }
        return d;
    }

    /**
     * Matches the phase name exactly, including case and spacing. Every unknown name falls back to
     * the full-moon icon, so an unrecognised phase still shows an image. A null iconCode throws
     * NullPointerException from the String switch.
     */
    public static Drawable getMoonIconFromCode(Context mContext, String iconCode){
        switch (iconCode){
            case "Full":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_fulmoon);
            case "First Quarter":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_firstquarter);
            // Two spellings of the same phase fall through to one shared icon.
            case "Last Quarter":
            case "Third Quarter":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_lastquarter);
            case "New":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_newmoon);
            case "Waxing Crescent":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_waxingcrescent);
            case "Waxing Gibbous":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_waxinggibbous);
            case "Waning Crescent":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_waningcrescent);
            case "Waning Gibbous":
                return ContextCompat.getDrawable(mContext,R.drawable.moon_waninggibbous);
            // Any name not listed above, such as "full" in lower case, gets the full-moon
            // drawable.
            default:
                return ContextCompat.getDrawable(mContext,R.drawable.moon_fulmoon);
        }
    }

    /**
     * Each constant carries its own integer, which is fixed at construction and read through
     * getValue().
     */
    public enum WSIAlertType {
        /**
         * The declaration order is not the value order, so ordinal() differs from getValue(). For
         * example, TYPE_SIX has ordinal 3 but value 6, and TYPE_SEVEN has ordinal 2 but value 7.
         */
        TYPE_THREE(3),TYPE_FIVE(5),TYPE_SEVEN(7), TYPE_SIX(6);
        // declaring private variable for getting values

        private final int value;

        // getter method
        public int getValue()
        {
            return this.value;
        }

        // enum constructor - cannot be public or protected
        private WSIAlertType(final int newValue)
        {
            value = newValue;
        }
    }


}
