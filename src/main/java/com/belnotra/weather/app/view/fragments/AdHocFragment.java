/*
 * Shows the pushed alert held in SharedResources as a header, a description and an optional
 * thumbnail. For a "video/mp4" alert, a play icon opens an HLS player child fragment in the video
 * container. Starting playback requests audio focus and keeps the screen on; closing the player
 * from its pinned layout, or destroying the view, abandons focus and clears that flag. While
 * started, the fragment takes ScreenMode events from EventBus that close the player or return a
 * full-screen video to its pinned place. A close from full screen only pins the video back, and a
 * second close removes it.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.NetworkImageView;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.WSIPushPayload.WSIPushAlertDetails;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdHocFragment extends Fragment {

    private View rootView;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoHolderLayout;
    /**
     * Stays null until playback is first attempted; removeAudioFocusAndScreenOff relies on that to
     * do nothing before then.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * Null until the play icon is first tapped; each tap releases the previous player and creates
     * a new one.
     */
    private HLSPlayerFragment hlsPlayerFragment;
    private TextView headerTitle;

    public static AdHocFragment newInstance() {
        return new AdHocFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        // The window must draw system bar backgrounds for the status bar colour set next to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up right after inflation because the listeners and fields set there all
        // come from rootView.
        rootView = inflater.inflate(R.layout.ad_hoc_fragment, container, false);
        findAllViewsByIdAndSetValues();
        return rootView;
    }

    private void findAllViewsByIdAndSetValues() {

        NetworkImageView thumbnailImage = rootView.findViewById(R.id.notification_image);
        videoFrameLayout = rootView.findViewById(R.id.met_video_container);
        videoHolderLayout = rootView.findViewById(R.id.video_layout);
        TextView header = rootView.findViewById(R.id.notification_header);
        TextView text = rootView.findViewById(R.id.notification_text);
        ImageView playIcon = rootView.findViewById(R.id.icon_play);
        headerTitle = rootView.findViewById(R.id.header_title);

        // Read once when the view is created. A type-7 (NWS) alert has no ad-hoc type, so the
        // type check below is made on the constant.
        WSIPushAlertDetails wsiPushAlertDetails = SharedResources.newInstance().getWsiPushAlertDetails();
        // Without a thumbnail URL the image and play icon are hidden, but the type check below can
        // still make the play icon visible again for a "video/mp4" alert.
        if (!TextUtils.isEmpty(wsiPushAlertDetails.getThumbUrl())) {
            thumbnailImage.setVisibility(View.VISIBLE);
            thumbnailImage.setImageUrl(wsiPushAlertDetails.getThumbUrl(),
                    VolleyHelper.getInstance(getContext()).getImageLoader());
        } else {
            thumbnailImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }

        // Only a case-insensitive match of "video/mp4" gets a working play icon, and a tap plays
        // the alert's URL through the HLS player.
        if ("video/mp4".equalsIgnoreCase(wsiPushAlertDetails.getAdHocAlertType())) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setOnClickListener(view -> initialiseHlsPlayer(wsiPushAlertDetails.getURL()));

        } else {
            playIcon.setVisibility(View.GONE);
        }
        header.setText(wsiPushAlertDetails.getTitle());
        text.setText(wsiPushAlertDetails.getDescription());
    }


    /**
     * Any earlier player is released first. The holder layout is made visible before focus is
     * requested, so it stays visible even when focus is denied and only a toast appears.
     */
    private void initialiseHlsPlayer(final String m3u8URL) {
        if (hlsPlayerFragment != null) {
            hlsPlayerFragment.releaseVideoPlayer();
        }
        videoHolderLayout.setVisibility(View.VISIBLE);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The listener ignores focus changes; it is kept in a field because abandoning focus needs
        // the same instance.
        onAudioFocusChangeListener = focusChange -> {// Do Nothing
        };
        // Requests long-term focus on the music stream; playback starts only if the request is
        // granted.
        final int result = Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            videoFrameLayout.setVisibility(View.VISIBLE);
            hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", m3u8URL, "", "", this, false, false, "");
            // The screen stays on during playback until removeAudioFocusAndScreenOff clears this
            // flag.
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
            Toast.makeText(requireActivity(), R.string.unable_to_play_video, Toast.LENGTH_LONG).
                    show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The bottom navigation is switched off and then on, so it ends up shown.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) requireActivity()).toggleBottomNavigationVisibility(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so ScreenMode events reach this fragment
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player goes with the view, so its audio focus and keep-screen-on go too.
        removeAudioFocusAndScreenOff();
    }

    @Subscribe
    public void onEvent(ScreenMode message) {
        // Only these two ScreenMode values are handled; any other value is ignored.
        switch (message) {
            case PLAYKIT_FRAGMENT_CLOSE: {
                closeHlsVideo();
                break;
            }
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED: {
                // Only a full-screen video is moved back into the video frame and holder, with the
                // header title shown again.
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    headerTitle.setVisibility(View.VISIBLE);
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                    resetVideoFullScreen();
                }
                break;
            }
        }
    }

    private void closeHlsVideo() {
        //The tag is used to find the fragment in case of multiple navigation
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Acts only while the player is attached and its tag still resolves in the child manager;
        // otherwise the close event has no effect.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() &&
                getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT) != null) {
            // From full screen the close only returns the video to its pinned layout and keeps the
            // player, so a later close takes the else path.
            if (hlsPlayerFragment.isVideoFullScreen()) {
                headerTitle.setVisibility(View.VISIBLE);
                hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                resetVideoFullScreen();
            } else {
                // The player view is reset, portrait is forced, the tagged fragment is removed,
                // focus and keep-screen-on are dropped, and both video containers are hidden.
                hlsPlayerFragment.resetView();
                headerTitle.setVisibility(View.VISIBLE);
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fragmentTransaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
                fragmentTransaction.commit();
                removeAudioFocusAndScreenOff();
                videoFrameLayout.setVisibility(View.GONE);
                videoHolderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * MainActivity restores its own layout first, then the header title hidden by
     * setVideoToFullScreen reappears.
     */
    public void resetVideoFullScreen() {
        ((MainActivity) requireActivity()).resetVideoFullScreen();
        headerTitle.setVisibility(View.VISIBLE);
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
     * Sizes the holder to the given width and to the display's full physical height, because
     * getRealMetrics includes system bar areas. For width 1080 on a 1080×2340 display the holder
     * becomes 1080×2340, centred horizontally, and the header title is hidden.
     */
    public void setVideoToFullScreen(int width) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, displaymetrics.heightPixels);
        videoHolderLayout.setLayoutParams(layoutParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTitle.setVisibility(View.GONE);
        ((MainActivity) requireActivity()).setVideoToFullScreen();
    }

    /**
     * True while a player fragment is attached, whether or not it is on screen or playing.
     */
    public boolean isHlsPlayerVisible() {
        return hlsPlayerFragment != null && hlsPlayerFragment.isAdded();
    }

}
