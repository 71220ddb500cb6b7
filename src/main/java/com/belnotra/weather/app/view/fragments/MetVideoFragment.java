/*
 * Lists weather update videos and plays a chosen one as an HLS stream in a child player fragment
 * above the list. initialiseHlsPlayer starts playback by taking audio focus, keeping the screen on
 * and adding the player under the VIDEO_FRAGMENT tag; closeHlsVideo and
 * removeAudioFocusAndScreenOff undo that. The fragment registers with the default EventBus in
 * onStart and unregisters in onStop. While registered, ScreenMode events close the player or
 * return a full-screen player to its pinned place. setVideoToFullScreen and resetVideoFullScreen
 * switch the layout between full-screen and list modes together with MainActivity.
 */
package com.belnotra.weather.app.view.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.MetVideoAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MetVideoFragment extends Fragment{
    private RecyclerView metVideoList;
    private MetVideoAdapter adapter;
    private FrameLayout videoFrameLayout;
    private RelativeLayout videoHolderLayout;
    private TextView headerTitle;
    /**
     * Kept along with the listener below because abandoning audio focus needs the same listener
     * object that requested it.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * Current player, replaced on each initialiseHlsPlayer call; it stays set after the player is
     * removed, so isHlsPlayerVisible also checks isAdded.
     */
    private HLSPlayerFragment hlsPlayerFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = Objects.requireNonNull(requireActivity().getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tomorrow_list, null, false);
        // Videos come from SharedResources rather than fragment arguments; null or empty data
        // shows a toast and leaves the list without an adapter.
        MetVideoItems metVideoItems = SharedResources.newInstance().getMetVideoItems();
        LinearLayoutManager llm = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        metVideoList = view.findViewById(R.id.view_tomorrow_list);
        metVideoList.setLayoutManager(llm);
        metVideoList.setItemAnimator(new DefaultItemAnimator());

        videoFrameLayout = view.findViewById(R.id.met_video_container);
        videoHolderLayout = view.findViewById(R.id.video_layout);
        headerTitle = view.findViewById(R.id.header_title);

        String updateText = requireActivity().getString(R.string.weather_update);
        // For an app name such as "Foo Weather" this yields "Foo ", which is then joined to the
        // update text with a space.
        String appName = requireActivity().getResources().getString(R.string.app_name).replace("Weather","");
        headerTitle.setText(String.format("%s %s",appName, updateText));

        if (metVideoItems !=null && metVideoItems.getItems() != null && metVideoItems.getItems().size()>0){
            // Only the first of the items goes to the adapter, which also gets the activity's
            // fragment manager and this fragment.
            adapter = new MetVideoAdapter(requireActivity(), metVideoItems.getItems().get(0), requireActivity().getSupportFragmentManager(), this);
            metVideoList.setAdapter(adapter);
        } else {
            Toast.makeText(getContext(), "MetVideoItems are null", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // adapter stays null when no video items were found.
        if (adapter!=null) {
            adapter.onStop();
        }
        // Pairs with the register in onStart, so no ScreenMode events arrive while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Plays m3u8URL with the ad at adUrl. The holder is shown before audio focus is requested; if
     * focus is refused, a toast replaces playback. On grant, the player is added to the child
     * fragment manager on the back stack. commitAllowingStateLoss lets this run after the state
     * has been saved without throwing.
     */
    public void initialiseHlsPlayer(String m3u8URL, String adUrl) {
      // The following condition makes sure only one player object is existing.
      // This will release any previously running player object.
      if (hlsPlayerFragment != null) {
        hlsPlayerFragment.releaseVideoPlayer();
      }
      videoHolderLayout.setVisibility(View.VISIBLE);
      audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
      // No-op listener for audio focus changes
      onAudioFocusChangeListener = focusChange -> {

      };
      int result= Objects.requireNonNull(audioManager).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
      if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        // Adding the player fragment to the parent fragment
        videoFrameLayout.setVisibility(View.VISIBLE);
        hlsPlayerFragment = HLSPlayerFragment.newInstance("", "", m3u8URL, "", "", this, false, false, adUrl);
        // To keep screen always on when playing video
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Adding the fragment to show the video
        transaction.add(R.id.met_video_container, hlsPlayerFragment, WeatherAppConstants.VIDEO_FRAGMENT);
        transaction.addToBackStack(WeatherAppConstants.VIDEO_FRAGMENT);
        transaction.show(hlsPlayerFragment);
        transaction.commitAllowingStateLoss();
      } else {
        Toast.makeText(requireActivity(), R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Handles a close request in two steps for a full-screen player: the first only returns it to
     * the pinned layout, and a later one, now not full screen, removes it. Nothing happens unless
     * the player is added and found by its tag.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void closeHlsVideo() {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded() && getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)!=null) {
        if (hlsPlayerFragment.isVideoFullScreen()) {
          headerTitle.setVisibility(View.VISIBLE);
          hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
          resetVideoFullScreen();
        } else {
          // On clicking of close button.
          hlsPlayerFragment.resetView();
          headerTitle.setVisibility(View.VISIBLE);
          metVideoList.setVisibility(View.VISIBLE);
          requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          // This lookup cannot return null here, because the outer check already found the tag.
          transaction.remove(Objects.requireNonNull(getChildFragmentManager().findFragmentByTag(WeatherAppConstants.VIDEO_FRAGMENT)));
          transaction.commit();

          // Drops the audio focus and the keep-screen-on flag taken in initialiseHlsPlayer.
          removeAudioFocusAndScreenOff();
          videoFrameLayout.setVisibility(View.GONE);
          videoHolderLayout.setVisibility(View.GONE);
        }
      }
    }

    private void removeAudioFocusAndScreenOff() {
      // Both fields are set only by initialiseHlsPlayer, so this does nothing if no video was
      // ever started.
      if (audioManager != null && onAudioFocusChangeListener != null) {
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
      }
    }

    /**
     * Sets video view to full screen
     * @param videoWidth Width of the video view
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void setVideoToFullScreen(int videoWidth) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The holder takes the given width and the full display height; for example, videoWidth
        // 1920 on a display 1080 pixels high gives a 1920 by 1080 holder, centred horizontally
        // with the list and header hidden.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, displayMetrics.heightPixels);
        videoHolderLayout.setLayoutParams(layoutParams);
        videoHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        metVideoList.setVisibility(View.GONE);
        headerTitle.setVisibility(View.GONE);
        ((MainActivity) requireActivity()).setVideoToFullScreen();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    /**
     * Resets video fullscreen to the pinned layout
     */
    public void resetVideoFullScreen() {
        ((MainActivity) requireActivity()).resetVideoFullScreen();

        // Only the list is shown again here; both callers make the header visible themselves.
        metVideoList.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEvent(ScreenMode screenMode) {
        // A close event goes through closeHlsVideo, which may only unpin a full-screen player; an
        // orientation change unpins a full-screen player and otherwise does nothing.
        switch (screenMode) {
            case PLAYKIT_FRAGMENT_CLOSE:
                closeHlsVideo();
                break;
            case PLAYKIT_FRAGMENT_ORIENTATION_CHANGED:
                if (hlsPlayerFragment.isVideoFullScreen()) {
                    headerTitle.setVisibility(View.VISIBLE);
                    hlsPlayerFragment.setVideoToPinnedState(videoFrameLayout, videoHolderLayout, null, headerTitle);
                    resetVideoFullScreen();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player goes with the view, so its audio focus and keep-screen-on go too.
        removeAudioFocusAndScreenOff();
    }

    public boolean isHlsPlayerVisible() {
        // Reports whether the player fragment is attached, not whether its container is currently
        // visible.
        if (hlsPlayerFragment != null && hlsPlayerFragment.isAdded()) {
            return true;
        } else
            return false;
    }
}
