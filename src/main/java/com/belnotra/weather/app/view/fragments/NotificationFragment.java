/*
 * Shows the one stored alert notification in a list, and when a live stream has assets it embeds
 * and starts an HLS video player as a child fragment. A tap on the header captures the main holder
 * view into a PNG in the cache directory and shares it through a FileProvider URI. Between onStart
 * and onStop the fragment is registered on the default EventBus for ScreenMode events, which close
 * the player, leave full screen after a rotation, or add the player once a live stream response
 * arrives. Audio focus and the keep-screen-on flag are taken when a player starts and given back
 * when the player is replaced, closed, or the view is destroyed.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.adapters.NotificationAdapter;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NotificationFragment extends Fragment {
    /**
     * Rebuilt by makeAlertData on each onCreateView and holds zero or one entry. The same list is
     * given to the adapter, checked by the header tap and read by shareImageUri.
     */
    private List<AlertNotificationBase> completeAlerts = null;
    /**
     * Set in onAttach and used as the context for the adapter, Glide, toasts and the share file.
     */
    private Context mContext = null;
    private NotificationAdapter mNotificationAdapter = null;
    ListView mNotificationListView;
    private View notificationView;
    private String TAG = "NotificationFragment";
    private RelativeLayout videoHolderLayout;
    private FrameLayout videoFrameLayout;
    private CardView imageLayout;
    private ImageView videoThumbImageView;
    private ImageView playIconImageView;
    private TextView header;
    /**
     * The current child player, kept so initialiseHlsPlayer can restart or release it and so
     * events and closeHlsVideo can act on it.
     */
    private HLSPlayerFragment hlsPlayerFragment;
    private AudioManager audioManager;
    private TextView textViewTitle;
    /**
     * The listener ignores focus changes; it is kept because abandonAudioFocus needs the same
     * instance that was passed to requestAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        // The window must draw the system bar backgrounds for the status bar color set next to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.nav_bar_bg_color));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logs a screen view under the name "Notification" each time the view is created.
        WeatherAppApplication.getInstance(requireActivity()).getGaTracker().logScreen("Notification");
        notificationView = inflater.inflate(R.layout.view_alert_list, container, false);
        mNotificationListView = notificationView.findViewById(R.id.notification_list1);
        header = notificationView.findViewById(R.id.header_title);
        String title;
        if (getArguments() != null) {
            // This argument title is shown only until makeAlertData overwrites the header when a
            // notification is stored.
            title = getArguments().getString("title");
            header.setText(title);
        }
        header.setOnClickListener(view -> {
            // The share names the stored notification, so without one the tap does nothing.
            if (!completeAlerts.isEmpty()) {
                shareImageUri(saveBitmap(takeScreenshot(notificationView), mContext));
            }
        });
        // makeAlertData has to run before the adapter is built, because the adapter is handed the
        // completeAlerts list it fills.
        makeAlertData();
        mNotificationListView.setVisibility(View.VISIBLE);
        mNotificationAdapter = new NotificationAdapter(mContext, completeAlerts);
        mNotificationListView.setAdapter(mNotificationAdapter);
        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        imageLayout = notificationView.findViewById(R.id.video_image_layout);
        // The player is added only for a live stream with at least one asset; otherwise both the
        // video holder and the thumbnail card are hidden.
        if (SharedResources.newInstance().getwLivestream() != null && SharedResources.newInstance().getwLivestream().getAssets() != null && SharedResources.newInstance().getwLivestream().getAssets().size() > 0) {
            addVideoPlayer();
        } else {
            videoHolderLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        }
        return notificationView;
    }

    private void addVideoPlayer() {
        // Only the first asset of the live stream is shown.
        Asset wLiveStreamAsset = SharedResources.newInstance().getwLivestream().getAssets().get(0);
        videoFrameLayout = notificationView.findViewById(R.id.met_video_container);
        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        playIconImageView = notificationView.findViewById(R.id.playIconImageView);
        playIconImageView.setOnClickListener(v -> {
            // A null stream URL is passed as an empty string when the play icon is tapped.
            initialiseHlsPlayer(null != wLiveStreamAsset.getUrl() ? wLiveStreamAsset.getUrl() : "", true);
            imageLayout.setVisibility(View.GONE);
        });
        videoThumbImageView = notificationView.findViewById(R.id.videoThumbImageView);
        textViewTitle = notificationView.findViewById(R.id.watchLiveTextView);
        // The cast requires the attached context to be a MainActivity.
        Utils.setImageAspectRatio((MainActivity) mContext, videoThumbImageView);
        Glide.with(mContext).load(wLiveStreamAsset.getImage()).centerCrop().into(videoThumbImageView);
        String title = wLiveStreamAsset.getTitle();
        if (title != null && !TextUtils.isEmpty(title)) {
            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        }
        // Playback starts at once when the player is added, without waiting for a tap, so the
        // thumbnail card is hidden right away.
        initialiseHlsPlayer(wLiveStreamAsset.getUrl(), true);
        imageLayout.setVisibility(View.GONE);
    }

    private void makeAlertData() {
        // A new list on each call keeps entries from building up across repeated view creation.
        completeAlerts = new ArrayList<>();
        completeAlerts.clear();
        AlertNotificationBase alertNotificationBase = SharedResources.newInstance().getNotification();
        if (alertNotificationBase != null) {
            // The updates string replaces any title passed in the arguments.
            header.setText(getString(R.string.updates));
            completeAlerts.add(alertNotificationBase);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so ScreenMode events arrive only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        mNotificationAdapter = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        mNotificationAdapter = null;
        // The push manager's list is cleared only when its count is zero.
        if (WSIPushManager.getInstance().getNotificationCount() == 0) {
            WSIPushManager.getInstance().clearNotificationList();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player goes with the view, so its audio focus and keep-screen-on go too.
        removeAudioFocusAndScreenOff();
    }

    private void shareImageUri(Uri uri) {
        // The stored entry is cast to Notification; any other AlertNotificationBase subtype would
        // throw ClassCastException here.
        Notification notification = (Notification) completeAlerts.get(0);
        // The subject names the met value, or the banner when met is null.
        String source = notification.getMet() != null ? notification.getMet() : notification.getBanner();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Weather update from " + source);
        intent.putExtra(Intent.EXTRA_TEXT, "Download Sample Weather App for detailed weather  http://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        // The receiving app needs this read grant to open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        startActivity(intent);
    }

    /**
     * Captures only the mainHolder child through its drawing cache, which can return null;
     * saveBitmap then writes an empty file.
     */
    private Bitmap takeScreenshot(View view) {
        View v = view.findViewById(R.id.mainHolder);
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    private Uri saveBitmap(Bitmap bitmap, @NonNull Context context) {
        Uri uri = null;
        try {
            // The image always goes to images/shared_image.png in the cache directory, so each
            // share overwrites the previous one.
            File file = new File(context.getCacheDir(), "images");
            file.mkdirs();
            file = new File(file, "shared_image.png");
            FileOutputStream stream = new FileOutputStream(file);
            if (bitmap != null) {
                // PNG is lossless, so the quality value of 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            }
            stream.flush();
            stream.close();
            // The authority must match a FileProvider declared for this app; on an IOException the
            // method returns null.
            uri = FileProvider.getUriForFile(context, "android.com.belnotra.weather.wplg.fileprovider", file);
        } catch (IOException e) {
            Log.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return uri;
    }

    public void initialiseHlsPlayer(String m3u8URL, boolean isWLiveStream) {

        // The same URL only restarts the existing player and returns without a new focus request.
        // A different URL releases the old player and gives back its focus and screen flag before
        // a new one is built.
        if (hlsPlayerFragment != null) {
            if (hlsPlayerFragment.isSameVideo(m3u8URL)) {
                hlsPlayerFragment.restartVideo();
                return;
            }
            hlsPlayerFragment.releaseVideoPlayer();
            removeAudioFocusAndScreenOff();
        }
        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        onAudioFocusChangeListener = focusChange -> {
        };
// Request audio focus before playing video
        if (Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            videoHolderLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", m3u8URL, " ", " ", this, true, isWLiveStream, "");
            // The screen is kept on while the video plays; removeAudioFocusAndScreenOff clears the
            // flag.
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The child fragment manager ties the player to this fragment's lifecycle, and the
            // VIDEO_FRAGMENT tag is what closeHlsVideo looks up later.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.show(hlsPlayerFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }
    }


    @Subscribe
    public void onEvent(ScreenMode screenModeEvent) {
        switch (screenModeEvent) {
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                // After a rotation a full-screen player is pinned back into the inline frame, the
                // activity's full-screen state is reset and the header is shown again.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, textViewTitle);
                    resetVideoFullScreen();
                    header.setVisibility(View.VISIBLE);
                }
                break;
            case LIVESTREAM_RESPONSE:
                // This handles a live stream that arrives after the view was created, using the
                // same check as onCreateView.
                if (SharedResources.newInstance().getwLivestream() != null && SharedResources.newInstance().getwLivestream().getAssets() != null && SharedResources.newInstance().getwLivestream().getAssets().size() > 0) {
                    addVideoPlayer();
                }
                break;
        }
    }

    private void closeHlsVideo() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Closing needs a player that is added and still found by tag. A full-screen player only
        // leaves full screen and keeps playing; an inline one is released, the orientation is set
        // to portrait, focus is given back, the frames are hidden and the child fragment is
        // removed.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded()) {
            if (getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, textViewTitle);
                    resetVideoFullScreen();
                    header.setVisibility(View.VISIBLE);
                } else {


                    // Show the thumbnail again, release the video player and hide the video frame layout
                    imageLayout.setVisibility(View.VISIBLE);
                    hlsPlayerFragment.releaseVideoPlayer();
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    removeAudioFocusAndScreenOff();
                    videoFrameLayout.setVisibility(View.GONE);
                    videoHolderLayout.setVisibility(View.GONE);
                    header.setVisibility(View.VISIBLE);
                    fragmentTransaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                    fragmentTransaction.commit();
                }
            }
        }
    }

    public void resetVideoFullScreen() {
        ((MainActivity) requireActivity()).resetVideoFullScreen();
    }

    /**
     * The width comes from the caller and the height from the display's real metrics, which
     * include the system bars. The header is hidden until an exit from full screen shows it again.
     */
    public void setVideoToFullScreen(int width) {
        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, metrics.heightPixels);
        videoHolderLayout.setLayoutParams(lp);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ((MainActivity) requireActivity()).setVideoToFullScreen();
        header.setVisibility(View.GONE);
    }

    /**
     * Both fields are set only in initialiseHlsPlayer, so this does nothing before a player has
     * been requested.
     */
    private void removeAudioFocusAndScreenOff() {
        // Abandon audio focus and allow screen to turn off
        if (audioManager != null && onAudioFocusChangeListener != null) {
            // The flag is cleared before focus is given back, and both are handled on each call
            // after the first player request.
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    public boolean isHlsPlayerVisible() {
        // isAdded is false once the player fragment has been removed from the child manager.
        return (null != hlsPlayerFragment && hlsPlayerFragment.isAdded());
    }
}
