/*
 * Acts as the home-screen weather widget. Enabling it arms a repeating alarm that broadcasts an
 * update action back to this receiver, which hands the work to WeatherWidgetService. That service
 * saves fresh readings to shared preferences and broadcasts a custom "WIDGETUPDATED" action; on
 * that action, setupWeather reads those preferences and pushes new RemoteViews to every instance.
 * Boot and options-changed broadcasts redraw from the last saved values without fetching, and
 * disabling the widget cancels the alarm.
 */
package com.belnotra.weather.app.view.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.Objects;

/**
 * This class provides information used to configure weather widget
 */

public class WeatherWidgetActivity extends AppWidgetProvider {
    /**
     * Refreshed on every callback, since the system may use a new receiver instance per broadcast.
     * setupWeather and startNextUpdate read this field instead of a parameter.
     */
    private Context mContext;
    private static final String ACTION_QUICKBOOT_POWERON = "android.intent.action.QUICKBOOT_POWERON";
    private static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        mContext = context;
        // Must follow the mContext assignment, because startNextUpdate builds its Intent from
        // mContext.
        startNextUpdate(context);
    }
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d("weatherUrl","Weather Widget Removed");

        // This runs after the last widget instance is removed; the intent matches the alarm's (startNextUpdate).
        Intent updateIntent = new Intent(context, WeatherWidgetActivity.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Uses the same component, action and request code 0 as startNextUpdate, so this
        // PendingIntent matches the armed alarm and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Draws nothing itself; the view is only rebuilt once the service broadcasts
        // WIDGETUPDATED.
        mContext = context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions to onEnabled, onDisabled and onUpdate
        // before the checks below run.
        super.onReceive(context, intent);
        mContext = context;
        Log.e("widget ","onreceive called" + intent.getAction());
        if(Objects.equals(intent.getAction(), ACTION_BOOT_COMPLETED) || Objects.equals(intent.getAction(), Intent.ACTION_REBOOT)|| Objects.equals(intent.getAction(), ACTION_QUICKBOOT_POWERON)) {
            setupWeather();
        }

        if (Objects.equals(intent.getAction(), AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            // Each alarm tick lands here. JobIntentService queues the fetch so that it runs
            // outside this receiver's short-lived onReceive.
            WeatherWidgetService.enqueueWork(context, new Intent(context, WeatherWidgetService.class));
        }

        // WIDGETUPDATED is sent by WeatherWidgetService once new values are in shared preferences.
        if(Objects.equals(intent.getAction(), "android.intent.action.WIDGETUPDATED") || Objects.equals(intent.getAction(), "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS")){
            setupWeather();
        }
    }

    private void startNextUpdate(Context context) {
        try {
            Intent intent = new Intent(mContext, WeatherWidgetActivity.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent, so an older alarm
            // built on the same intent stops firing.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The repeat interval, REFRESH_DURATION, is 15 * 60 * 1000 = 900,000 ms, which is 15 minutes.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), WeatherAppConstants.REFRESH_DURATION, pending);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWeather() {
        // Each key here is one that WeatherWidgetService.saveValues writes.
        String city = new SharedPrefUtils(mContext).getString("city");
        String maxTemp = new SharedPrefUtils(mContext).getString("maxTemp");
        String minTemp = new SharedPrefUtils(mContext).getString("minTemp");
        String condition = new SharedPrefUtils(mContext).getString("condition");
        String temperature = new SharedPrefUtils(mContext).getString("temperature");
        String windSpeed = new SharedPrefUtils(mContext).getString("windSpeed");
        String windDirection = new SharedPrefUtils(mContext).getString("windDirection");
        String pop = new SharedPrefUtils(mContext).getString("pop");
        try{
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_weather);
            // The saved transparency is used as the alpha over near-black RGB 10,10,10. The
            // default of 90 out of 255 gives about 35% opacity.
            rv.setInt(R.id.weather_widget, "setBackgroundColor", Color.argb(new SharedPrefUtils(mContext).getInt("widget_transparency", 90),10,10,10));

            //If city is empty then we are not setting any values we are keeping the loader intact.
            if (!TextUtils.isEmpty(city)) {
                rv.setViewVisibility(R.id.main_layout, View.VISIBLE);
                rv.setViewVisibility(R.id.settings, View.VISIBLE);
                rv.setViewVisibility(R.id.divider_orrange, View.VISIBLE);
                rv.setViewVisibility(R.id.loadingProgressBar, View.GONE);
                rv.setViewVisibility(R.id.loadingPBarMsg, View.GONE);

                rv.setTextViewText(R.id.header_title, city);
                // Stored values are raw strings; conversion happens here, at draw time, through
                // WeatherUtility before the degree sign is added.
                rv.setTextViewText(R.id.current_temperature, String.format("%s%s", WeatherUtility.getConvertedTemperature(temperature, mContext), mContext.getResources().getString(R.string.degree)));
                rv.setTextViewText(R.id.current_weather_condition, condition);
                if(pop.length() > 0)
                    rv.setTextViewText(R.id.feelsLike, String.format("This Hour: %s", pop + "%"));
                // A wind speed of exactly "0" shows "No wind". Otherwise the text includes the
                // direction only when one was saved.
                if (!windSpeed.equalsIgnoreCase("0")) {
                    if (TextUtils.isEmpty(windDirection)) {
                        rv.setTextViewText(R.id.current_weather_description, String.format("%s winds.", WeatherUtility.getConvertedSpeed(windSpeed, mContext)));
                    } else {
                        rv.setTextViewText(R.id.current_weather_description, String.format("%s %s wind.", WeatherUtility.getConvertedSpeed(windSpeed, mContext), windDirection));
                    }
                } else {
                    rv.setTextViewText(R.id.current_weather_description, "No wind");
                }

                String high = mContext.getString(R.string.today_high) + " " + WeatherUtility.getConvertedTemperature(maxTemp, mContext) + mContext.getResources().getString(R.string.degree);
                String low = mContext.getString(R.string.today_low) + " " + WeatherUtility.getConvertedTemperature(minTemp, mContext) + mContext.getResources().getString(R.string.degree);
                // High and low share one text view. With a high string 8 characters long, red
                // covers indexes 0-7, index 8 is the joining space, and blue runs from 9 to the
                // end.
                SpannableString spannableString = new SpannableString(high + " " + low);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.redColor, null)), 0, high.length(), 0);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mapbox_blue, null)), high.length() + 1, spannableString.length(), 0);
                rv.setTextViewText(R.id.max, spannableString);
            }

            Intent configIntent = new Intent(mContext, SplashActivity.class);
            configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Tapping anywhere on the widget opens the splash, which then routes onward as it does
            // on a normal launch.
            PendingIntent configPendingIntent = PendingIntent.getActivity(mContext, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.weather_widget, configPendingIntent);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WeatherWidgetActivity.class));

            Intent setting = new Intent(mContext, SettingsActivity.class);
            setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the first widget id is passed to settings. With no instances this index throws,
            // the catch below logs it, and no update is pushed.
            setting.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetIds[0]);
            PendingIntent settingConfigPendingIntent = PendingIntent.getActivity(mContext, 0, setting, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);
            rv.setOnClickPendingIntent(R.id.settings, settingConfigPendingIntent);

            ComponentName thisWidget = new ComponentName(mContext, WeatherWidgetActivity.class);
            // Updating by ComponentName applies the same views to every instance of this widget.
            appWidgetManager.updateAppWidget(thisWidget, rv);
        }catch(Exception ex){
            ex.printStackTrace();
            Log.e("widget setupWeather() ",ex.getMessage());
        }
    }
}
