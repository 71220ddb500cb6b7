/*
 * Singleton that turns fetched notification data into app callbacks and, on the push path, a
 * system tray notification. fetchData starts the interactor's request, and its answer arrives in
 * onNotificationResponseReceived. That method stores the answer, shares it through SharedResources
 * and picks one of three paths from stored flags and the home activity's launch intent. The push
 * path loads the notification image through Volley's ImageLoader, then builds and posts a tray
 * notification that opens MainActivity. The registered NotificationDataRequesters is optional, and
 * each callback to it is skipped when it is null.
 */
package com.belnotra.weather.app.presenter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

/**
 * Presenter to manage the MV(anything else you want)P notification.
 */
public class NotificationDataPresenter implements OnNotificationResponseListener {

    /**
     * The single shared instance, created lazily by newInstance.
     */
    private static NotificationDataPresenter instance;
    private final NotificationDataInteractor mNotificationDataInteractor;
    private Notification notification;
    /**
     * Bitmap from the last successful image load. It is never reset, so a later notification whose
     * image fails still shows the previous bitmap.
     */
    private Bitmap notificationIcon;
    private NotificationDataRequesters mNotificationDataRequesters;
    /**
     * Value from the latest fetchData call, read when the answer arrives and forwarded in
     * onPushNotificationArrived.
     */
    private boolean shouldShowPush;
    private final SharedResources sharedResources;

    /**
     * Constructor
     */
    private NotificationDataPresenter() {
        mNotificationDataInteractor = new NotificationDataInteractor(this);
        sharedResources = SharedResources.newInstance();

    }

    /**
     * Method to obtain a new instance if none exists
     *
     * @return instance
     */
    public static NotificationDataPresenter newInstance() {
        // The lock is taken on WeatherDataPresenter's class object, so creation here is serialized
        // with any other code that locks on that class.
        synchronized (WeatherDataPresenter.class) {
            if (null == instance) {
                instance = new NotificationDataPresenter();
            }
        }
        return instance;
    }

    /**
     * Data request
     */
    public void fetchData(boolean shouldShowPush) {
        // The flag is stored after the request is queued, and the callback reads whatever value is
        // current when it runs.
        mNotificationDataInteractor.fetchData();
        this.shouldShowPush = shouldShowPush;
    }

    @Override
    public void onNotificationResponseReceived(Notification notification) {
        try {
            this.notification = notification;
            SharedResources.newInstance().setNotification(notification);
            // 'push-notification-active' is a one-shot flag. It is cleared after handling, so the
            // next response takes one of the other branches.
            if (Utils.loadBoolean("push-notification-active", false)) {
                sendNotificationImageRequest();
                if (mNotificationDataRequesters != null) {
                    mNotificationDataRequesters.onPushNotificationArrived(notification.getBanner(), shouldShowPush);
                }
                Utils.saveBoolean("push-notification-active", false);
            } else if (sharedResources != null && sharedResources.getHomeActivity() != null
                    && sharedResources.getHomeActivity().getIntent() != null
                    && sharedResources.getHomeActivity().getIntent().getStringExtra("MessageInfo") != null
                    && !Utils.loadBoolean("hasPushNotificationOpenedAtleastOnce", true)) {
                // This branch is reached only when the home activity was launched with a
                // 'MessageInfo' extra and 'hasPushNotificationOpenedAtleastOnce' is stored as
                // false. A missing key counts as true, so showTrayNotification must have cleared
                // it first. Setting it back to true below lets this branch run once per tray
                // notification, but only when a requester is registered.
                Utils.saveBoolean("push-notification-tray-active", true);
                if (mNotificationDataRequesters != null) {
                    WeatherAppApplication.getInstance().getGaTracker().logEvent("Push Notification Received", null, null);
                    mNotificationDataRequesters.onTrayNotificationArrived();
                    Utils.saveBoolean("hasPushNotificationOpenedAtleastOnce", true);
                }
            } else {
                // Default path, a plain data refresh.
                if (mNotificationDataRequesters != null) {
                    mNotificationDataRequesters.onNotificationDataReceived();
                }
            }
        } catch (Exception ex) {
            // Any exception from the callbacks or the preference helpers is printed and swallowed.
            ex.printStackTrace();
        }
    }

    /**
     * Allow for interface population.
     *
     * @return notification Notification
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * Method to set notification callback.
     *
     * @param notificationDataRequesters NotificationDataRequesters
     */
    public void setNotificationDataRequesters(NotificationDataRequesters notificationDataRequesters) {
        mNotificationDataRequesters = notificationDataRequesters;
    }

    /**
     * Method to send a request to show the image in notification
     */
    private void sendNotificationImageRequest() {
        if (null == notification) {
            showTrayNotification();
            return;
        }
        VolleyHelper.getInstance(WeatherAppApplication.getInstance().getApplicationContext())
            .getImageLoader().get(notification.getImage(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showTrayNotification();
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The loader answers at once with no bitmap when the image is not cached; the
                // notification waits for the download.
                if (isImmediate && response.getBitmap() == null) {
                    return;
                }
                // Reached with a cached bitmap on the immediate call, or with the downloaded
                // bitmap on the later call.
                notificationIcon = response.getBitmap();
                showTrayNotification();
            }
        });
    }

    private static int getLinesCount(String str) {
        // Counts lines across CRLF, CR and LF endings; for example, 'a\nb\r\nc' gives 3.
        return str.split("\r\n|\r|\n").length;
    }

    /**
     * Method to show the notification in the system tray
     */
    private void showTrayNotification() {
        StringBuilder text = new StringBuilder();
        // Clearing this flag lets the tray branch of onNotificationResponseReceived run when the
        // app is opened from this notification.
        Utils.saveBoolean("hasPushNotificationOpenedAtleastOnce", false);
        Context context = WeatherAppApplication.getInstance().getApplicationContext();
        String title = notification.getNotification();
        String content = notification.getText();
        if (!TextUtils.isEmpty(content)) {
            // Text longer than 130 characters is cut to its first 130 and given '...', for 133 in
            // all.
            if (content.length() > 130)
                content = content.substring(0, 130) + "...";
        }

        // Text with more than three lines keeps only the first three, each ending in a newline;
        // for example, 'a\nb\nc\nd' becomes 'a\nb\nc\n'.
        if (getLinesCount(content) > 3) {
            int count = 0;
            String[] lines = content.split("\n");
            do {
                text.append(lines[count]).append("\n");
                count++;
            } while (count < 3);
            content = text.toString();
        }

        // This channel id must match the one created in doNotificationManagerNotify on Android O
        // and later.
        String channelId = context.getPackageName() + "Meteorologist Updates";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(title == null ? context.getResources().getString(R.string.app_name) : title)
            .setContentText(content).setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setVibrate(new long[1000])
            .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
            .setAutoCancel(true);

        if (notificationIcon != null) {
            builder.setLargeIcon(notificationIcon);
        }
        Intent intent = null;
        // The notification is posted only when a 'push-notification-message' string is stored.
        // That string becomes the MessageInfo extra that onNotificationResponseReceived later
        // checks on the home activity's intent.
        if (Utils.loadString("push-notification-message") != null) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("MessageInfo", Utils.loadString("push-notification-message"));
            intent.putExtra("Notification", notification);
            String cid = Utils.loadString("cid");
            intent.putExtra("cid", cid);
        }

        if (intent != null) {
            // SINGLE_TOP reuses MainActivity when it is already on top. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing PendingIntent with request code 0, so the latest
            // message wins.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent
                .getActivity(context, 0, intent, PendingIntent.
                    FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            android.app.Notification notification = builder.build();
            // This assignment overwrites every flag the builder set, leaving only
            // FLAG_AUTO_CANCEL.
            notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
            doNotificationManagerNotify(context, notification);
        }
    }

    private void doNotificationManagerNotify(Context context, android.app.Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on Android O and later, and creating a channel with an existing id
        // again does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = context.getPackageName() + "Meteorologist Updates";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                "Meteorologist Updates", importance);
            notificationChannel.setDescription("Channel description");

            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }

        // A fixed id taken from a resource means each new post replaces the previous tray entry
        // rather than adding another.
        if (notificationManager != null)
            notificationManager.notify(R.string.notification_id_carnival, notification);
    }
}
