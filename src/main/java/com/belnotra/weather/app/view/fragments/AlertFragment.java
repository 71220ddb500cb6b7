/*
 * Lists the sorted notification alerts from WeatherDataPresenter, then fetches each alert's
 * details over Volley and copies its formatted text into the list as responses arrive. If
 * SharedResources holds a livestream with assets, the first asset's thumbnail and title are shown
 * and its HLS stream starts at once in a child player fragment; the play icon can start it again.
 * Playback holds audio focus and keeps the screen on until the player is closed from its pinned
 * layout or the view is destroyed. ScreenMode events from EventBus close the player or return a
 * full-screen video to its pinned layout, and MainActivity is told when full screen starts or
 * ends.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.adapters.NotificationAdapter;
import com.belnotra.weather.app.model.config.WeatherAPIs;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.parser.WeatherParser;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlertFragment extends Fragment {

    /**
     * Alerts as shown in the list, each held once by equals; makeAlertData replaces it with a new
     * list at view creation and on every detail response.
     */
    private List<AlertNotificationBase> completeAlerts = null;
    /**
     * Set in onAttach and used for the adapter, the toast, Glide and the MainActivity cast in
     * addVideoPlayer.
     */
    private Context mContext = null;
    /**
     * Cleared in onPause and onStop; after that, detail responses no longer refresh the list until
     * onCreateView builds a new adapter.
     */
    private NotificationAdapter mNotificationAdapter = null;
    private WeatherDataPresenter mWeatherDataPresenter;
    private ListView mNotificationListView;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoHolderLayout;
    /**
     * Null until the first playback; a later play of the same URL restarts this player instead of
     * creating a new one.
     */
    private HLSPlayerFragment hlsPlayerFragment;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private ImageView videoThumbImageView;
    private TextView textViewTitle;
    private ImageView playIconImageView;
    /**
     * Thumbnail card, hidden while the player runs and shown again when the player is closed from
     * its pinned layout.
     */
    private CardView imageLayout;
    /**
     * Inflated root; addVideoPlayer finds every video view through it, so it must be set before
     * that call.
     */
    View notificationView;


    public static AlertFragment newInstance() {
        Bundle args = new Bundle();
        AlertFragment fragment = new AlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // onCreateView reads the alerts from this presenter, and attaching always comes before
        // view creation, so it is ready there.
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();

        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.nav_bar_bg_color));
        // LAYOUT_STABLE keeps the content layout steady while system bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WeatherAppApplication.getInstance(requireActivity()).getGaTracker().logScreen("Notification");

        // The alerts are read and deduplicated before inflation so that the adapter is built with
        // the current list.
        List<Alert> alerts = mWeatherDataPresenter.getSortedNotificationAlerts();
        makeAlertData(alerts);

        notificationView = inflater.inflate(R.layout.view_alert_list, container, false);

        LinearLayout listViewHolder = notificationView.findViewById(R.id.listViewHolder1);
        mNotificationListView = notificationView.findViewById(R.id.notification_list1);
        listViewHolder.setVisibility(View.VISIBLE);
        mNotificationListView.setVisibility(View.VISIBLE);

        // The adapter starts from completeAlerts; detail responses later pass it rebuilt lists
        // through update().
        mNotificationAdapter = new NotificationAdapter(mContext, completeAlerts);
        mNotificationListView.setAdapter(mNotificationAdapter);
        TextView notificationZoneTextView = notificationView.findViewById(R.id.header_title);
        notificationZoneTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        notificationZoneTextView.setText(requireActivity().getResources().getString(R.string.updates));

        //To prevent removeView issue - java.lang.IllegalStateException: The specified child already has a parent.
        ViewGroup parent = (ViewGroup) notificationView.getParent();
        if (parent != null) {
            parent.removeView(notificationView);
        }
        // Detail requests are queued now; Volley delivers their responses later on the main
        // thread, and each response refreshes the adapter if it still exists.
        updateUI();

        // Looked up here as well so that the else branch can hide them when there is no
        // livestream.
        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        imageLayout = notificationView.findViewById(R.id.video_image_layout);

        // Playback is set up only when a livestream exists and has at least one asset; otherwise
        // both video areas are hidden.
        if (SharedResources.newInstance().getwLivestream() != null &&
                SharedResources.newInstance().getwLivestream().getAssets() != null &&
                SharedResources.newInstance().getwLivestream().getAssets().size() > 0)
            addVideoPlayer();
        else {
            videoHolderLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        }

        return notificationView;
    }

    /**
     * Builds a new list that holds each alert once, using Alert's equals through contains; for [a,
     * b, a] the result is [a, b]. Null or empty input gives an empty list.
     */
    private void makeAlertData(List<Alert> alerts) {
        completeAlerts = new ArrayList<AlertNotificationBase>();
        completeAlerts.clear();
        if (alerts != null && alerts.size() > 0) {
            for (Alert alert : alerts) {
                if (!completeAlerts.contains(alert)) {
                    completeAlerts.add(alert);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once this is null, detail responses that arrive later skip the list refresh.
        mNotificationAdapter = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        mNotificationAdapter = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player goes with the view, so its audio focus and keep-screen-on go too.
        removeAudioFocusAndScreenOff();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("PNSWeatherApp", "IN ON onDetach OF NotificationFragment FRAGMENT");
    }

    /**
     * Reads the sorted alerts again and queues one GET per alert for its details. Each response
     * copies the parsed formatted text onto its alert, rebuilds completeAlerts from this same
     * list, refreshes the adapter and scrolls to the top. Failed requests do nothing, and an
     * exception while queuing stops further requests with no message, so the list keeps its
     * summary data.
     */
    private void updateUI() {
        try {
            final List<Alert> alerts = mWeatherDataPresenter.getSortedNotificationAlerts();
            if (alerts != null && alerts.size() > 0) {
                for (int i = 0; i < alerts.size(); i++) {
                    // A final copy of i lets the anonymous listener match each response to the
                    // alert it was requested for.
                    final int alertIndex = i;
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, getAlertDetailUrl(alerts.get(i).getAlertid()),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    WeatherParser weatherParser = new WeatherParser();
                                    if (response != null) {
                                        Alert alert = weatherParser.parseAlertDetails(response);
                                        if (alert != null && alert.getFormattedText() != null) {
                                            // A response with no parsed alert or no formatted text
                                            // leaves the alert unchanged, but the list is still
                                            // rebuilt and refreshed.
                                            alerts.get(alertIndex).setFormattedText(alert.getFormattedText());
                                        }
                                        makeAlertData(alerts);

                                        if (mNotificationAdapter != null && completeAlerts != null) {
                                            mNotificationAdapter.update(completeAlerts);
                                            mNotificationAdapter.notifyDataSetChanged();
                                            mNotificationListView.setSelection(0);
                                        }

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    // All detail requests go through VolleyHelper's shared request queue.
                    VolleyHelper.getInstance(requireActivity()).getRequestQueue().add(stringRequest);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the details URL from the base URL formatted with the API version, the details path
     * resource, the alert id, fixed format and language parameters, and the API key. With no
     * WeatherAPIs configured it returns an empty string.
     */
    private String getAlertDetailUrl(String alertId) {
        StringBuilder stringBuilder = new StringBuilder();
        WeatherAPIs weatherAPIS = WeatherUtility.getWeatherAPIS();
        if (weatherAPIS != null) {
            stringBuilder.append(String.format(weatherAPIS.getBaseUrl(), weatherAPIS.getVersion()));
            stringBuilder.append(requireContext().getString(R.string.weather_wsi_alert_details_api_path));
            stringBuilder.append(alertId);
            stringBuilder.append("&format=json&language=en-US&apiKey=");
            stringBuilder.append(weatherAPIS.getApiKey());
        }
        return stringBuilder.toString();
    }

    public boolean isVisibleToUser() {
        // Fragment.isVisible is true only when the fragment is added, not hidden and its view is
        // attached to a window.
        return isVisible();
    }

    /**
     * If hlsPlayerFragment already holds a player, a different URL releases it and drops its focus
     * and keep-screen-on before a fresh request. The live flag is passed straight to the new
     * player.
     */
    public void initialiseHlsPlayer(final String m3u8URL, boolean isLiveVideo) {
        if (hlsPlayerFragment != null) {
            // It is the same video
            if (hlsPlayerFragment.isSameVideo(m3u8URL)) {
                hlsPlayerFragment.restartVideo();
                return;
            }
            // It is a different video
            hlsPlayerFragment.releaseVideoPlayer();
            removeAudioFocusAndScreenOff();
        }

        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        onAudioFocusChangeListener = focusChange -> {
            // Do Nothing
        };
        // Only a granted request shows both video areas and adds the player; on denial a toast
        // appears and the areas keep their earlier visibility.
        final int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            videoHolderLayout.setVisibility(View.VISIBLE);
            // This player is created with the flag after this fragment set to true, unlike the
            // ad-hoc screen's false, and with the caller's live flag.
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", m3u8URL, " ", " ", this, true, isLiveVideo, "");
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // closeHlsVideo finds the player later by the VIDEO_FRAGMENT tag, which is also the
            // back stack name.
            fragmentTransaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
            fragmentTransaction.show(hlsPlayerFragment);
            // commitAllowingStateLoss does not throw if the activity state is already saved, but
            // this add may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Subscribe
    public void onEvent(ScreenMode message) {
        switch (message) {
            case PLAYKIT_FRAGMENT_CLOSE: {
                closeHlsVideo();
                break;
            }
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED: {
                // Only a full-screen video is pinned back; MainActivity is then told to leave full
                // screen and the title is shown again.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, AlertFragment.this.textViewTitle);
                    resetVideoFullScreen();

                    textViewTitle.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Closing has two stages. From full screen the video only returns to its pinned layout. From
     * the pinned layout, the thumbnail card returns, the player is released, portrait is forced,
     * focus and keep-screen-on are dropped, the video areas and the title are updated, and the
     * tagged fragment is removed.
     */
    private void closeHlsVideo() {
        //The tag is used to find the fragment in case of multiple navigation
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Nothing happens unless the player is attached and its tag still resolves in the child
        // manager.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() &&
                getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
            if (hlsPlayerFragment.isVideoFullScreen()) {
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, AlertFragment.this.textViewTitle);
                resetVideoFullScreen();
                textViewTitle.setVisibility(View.VISIBLE);

            } else {
                imageLayout.setVisibility(View.VISIBLE);
                hlsPlayerFragment.releaseVideoPlayer();
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
                textViewTitle.setVisibility(View.VISIBLE);
                fragmentTransaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Only forwards to MainActivity, so callers show textViewTitle again themselves.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) requireActivity()).resetVideoFullScreen();
    }

    /**
     * Sizes the holder to the given width and to the display's full physical height, because
     * getRealMetrics includes system bar areas. For width 1080 on a 1080×2340 display the holder
     * becomes 1080×2340, centred horizontally, and the live title is hidden after MainActivity is
     * told.
     */
    public void setVideoToFullScreen(int width) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, displaymetrics.heightPixels);
        videoHolderLayout.setLayoutParams(layoutParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ((MainActivity) requireActivity()).setVideoToFullScreen();
        textViewTitle.setVisibility(View.GONE);
    }

    /**
     * Both fields are set only once playback has been attempted. They are never cleared, so every
     * later call clears keep-screen-on and abandons focus again.
     */
    private void removeAudioFocusAndScreenOff() {
        if (audioManager != null && onAudioFocusChangeListener != null) {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * True while a player fragment is attached, whether or not it is on screen or playing.
     */
    public boolean isHlsPlayerVisible() {
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }

    /**
     * Reads only the first livestream asset and wires its views. videoFrameLayout must be found
     * before the initialiseHlsPlayer call at the end, which makes it visible.
     */
    private void addVideoPlayer() {

        // Only the first asset is used.
        Asset videoData = SharedResources.newInstance().getwLivestream().getAssets().get(0);
        videoFrameLayout = notificationView.findViewById(R.id.met_video_container);
        videoHolderLayout = notificationView.findViewById(R.id.video_layout);
        playIconImageView = notificationView.findViewById(R.id.playIconImageView);
        playIconImageView.setOnClickListener(v -> {
            // A tap turns a null asset URL into an empty string, but the automatic start below
            // passes the URL unchanged.
            final String videoURL = videoData.getUrl() != null ? videoData.getUrl() : "";
            initialiseHlsPlayer(videoURL, true);
            imageLayout.setVisibility(View.GONE);
        });
        videoThumbImageView = notificationView.findViewById(R.id.videoThumbImageView);
        textViewTitle = notificationView.findViewById(R.id.watchLiveTextView);
        // mContext is cast to MainActivity here, so this fragment must be hosted by that activity.
        Utils.setImageAspectRatio(((MainActivity) mContext), videoThumbImageView);

        // Glide loads the asset image centre-cropped into the thumbnail.
        Glide.with(mContext).load(videoData.getImage()).centerCrop().into(videoThumbImageView);

        String title = videoData.getTitle();

        // Without a title, the label keeps the text and visibility it has in the layout.
        if (title != null && !TextUtils.isEmpty(title)) {
            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        }
        // Playback starts as soon as the view is built, not on a tap, and the thumbnail card is
        // hidden straight away.
        initialiseHlsPlayer(videoData.getUrl(), true);
        imageLayout.setVisibility(View.GONE);
    }
}
