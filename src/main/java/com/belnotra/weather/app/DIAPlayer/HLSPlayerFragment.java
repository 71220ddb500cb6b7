/*
 * Hosts an HLS video player in a fragment. onCreate reads the arguments packed by newInstance.
 * onCreateView finds the controls, sizes the container, builds an HLSPlayer and an HLSAdsWrapper
 * around it, and has the wrapper request ads and start playback from any bookmarked time. onPause
 * stores the content time in the bookmark map, onResume resumes either the ad UI or the stream,
 * and onDestroyView or restartVideo release both objects. Layout switches between a pinned size
 * computed once from the screen width and full-screen sizes, with each full-screen width forwarded
 * to the statically stored host fragment; close and exit taps are posted as ScreenMode events on
 * the default EventBus, where the fragment is registered between onStart and onStop.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.material.appbar.AppBarLayout;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.AudioFocusHelper;
import com.belnotra.weather.app.view.fragments.AdHocFragment;
import com.belnotra.weather.app.view.fragments.AlertFragment;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belnotra.weather.app.view.fragments.NotificationFragment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for every control wired in findViewsByID, and onClick dispatches on
 * the view id.
 */
public class HLSPlayerFragment extends Fragment implements View.OnClickListener {

    /**
     * One manager shared by every instance. The static block fixes its policy once when the class
     * loads, and onCreate installs it as the process-wide default handler.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();
    static {
        // Accept cookies only from the original server.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }


    /**
     * Read from the Dai_LiveStream_Key argument and compared against "activity" to choose the
     * control layout. findViewsByID and setVisibilityOfLiveStream call equalsIgnoreCase on it, so
     * it needs to be non-null before the view is created.
     */
    private String mAssetKey;
    private String daiAdTag;
    /**
     * Given to the ads wrapper as its fallback URL and compared by isSameVideo. It is set to null
     * on close and in onDestroyView.
     */
    private String streamURL;

    /**
     * Maps the video item's id to the content time saved in onPause. onCreateView and restartVideo
     * read it back as the start time. It lives only as long as this instance, so a recreated
     * fragment starts with an empty map.
     */
    private final HashMap<String,Double> mBookmarks = new HashMap<>();
    private FrameLayout mParentLayout;
    private PlayerView mVideoView;
    private HLSPlayer mVideoPlayer;
    private HLSAdsWrapper hlsAdsWrapper;
    private VideoListItem mVideoListItem;
    private ProgressBar progressBar;

    private ImageView closeBtn,closeBtnLive,ivSmallScreenLand,ivSmallScreenLandLive;
    private ImageView ivFullScreenPort,ivFullScreenPortLive,playBtn,pauseBtn;

    private SubtitleView subtitleView;
    private FrameLayout frameLayoutLiveControllerHolder,liveCCHolder;
    /**
     * isVideoPlaying is set true in onCreate and false in onStop, and only gates the
     * rotateVertical event. isCcEnabled is flipped by toggleCC. isVideoFullScreen records the
     * current layout mode for onConfigurationChanged and isVideoFullScreen().
     */
    private boolean isCcEnabled,isVideoFullScreen,isVideoPlaying,isLiveStream,checkAdCounter;

    private PlayerControlView playerControlView;
    private LinearLayout roundBtn, roundBtnLive;

    /**
     * Static, so every instance shares it and each newInstance call overwrites it. The full-screen
     * methods pass their width to it when it is one of the listed host types.
     */
    private static Fragment hostFragment;

    /**
     * Filled by the first layout pass in setLayoutAspectRatio, and reused for portrait full screen
     * and the pinned state. Both stay 0 until that pass has run.
     */
    private int videoWidth,pinnedHeight;
    private View adUiContainer;

    private GoogleEventTracker googleEventTracker;

    private String descriptionURL;
    private String daiEventLabel;
    private String adUrl;

    private String TAG = "HLSPlayerFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the default cookie manager to autoload cookies
        CookieHandler currentHandler = CookieHandler.getDefault();
        // The identity comparison replaces the default handler only when it is not already this
        // shared manager.
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        Bundle extras = getArguments();
        // Without arguments every field keeps its default, so mAssetKey stays null and
        // isLiveStream stays false.
        if (extras != null) {
            mAssetKey = extras.getString("Dai_LiveStream_Key");
            daiAdTag = extras.getString("dai_ad_tag");
            streamURL = extras.getString("stream_url");
            daiEventLabel = extras.getString("dai_event_label");
            descriptionURL = extras.getString("dai_description_url");
            checkAdCounter = extras.getBoolean("AD_COUNTER");
            isLiveStream = extras.getBoolean("is_live_stream");
            adUrl = extras.getString("ad_url");
        }

        // The flag is set on the activity's window, not on the fragment's view.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The title is fixed. The item's getId() is the key under which mBookmarks stores and
        // looks up the start time.
        mVideoListItem = new VideoListItem("Watch Live", mAssetKey, null, null, null , daiAdTag);

        isVideoPlaying = true;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order of the steps below matters: views must be found before setLayoutAspectRatio
        // and the players use them, and the player must exist before the wrapper that receives it.
        final View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        findViewsByID(rootView);
        progressBar = rootView.findViewById(R.id.progressBarLoading);

        setLayoutAspectRatio();

        googleEventTracker = WeatherAppApplication.getInstance(getContext()).getGaTracker();
        mVideoPlayer = new HLSPlayer(rootView.getContext(), mVideoView,googleEventTracker,daiEventLabel,progressBar,subtitleView);
        // The player view's built-in controls are switched off; playback is driven by this
        // fragment's own buttons and by the wrapper.
        mVideoPlayer.enableControls(false);
        hlsAdsWrapper = new HLSAdsWrapper(rootView.getContext(), mVideoView, mVideoPlayer, (ViewGroup) adUiContainer,googleEventTracker,daiEventLabel,progressBar,descriptionURL,checkAdCounter,this,playerControlView,adUrl);
        // The plain stream URL from the arguments becomes the wrapper's fallback.
        hlsAdsWrapper.setFallbackUrl(streamURL);

        // On first creation the map is empty, so startTime stays 0. A later onCreateView on the
        // same instance resumes from the time that onPause stored.
        double startTime = 0;

        // get start time off the bookmarks if it exists
        if (mBookmarks.containsKey(mVideoListItem.getId())) {
            startTime = mBookmarks.get(mVideoListItem.getId());
        }

        mVideoPlayer.setCanSeek(true);
        // The wrapper receives the item and start time and is left to request the ads and start
        // playback.
        hlsAdsWrapper.requestAndPlayAds(mVideoListItem, startTime);

        return rootView;
    }


    /**
     * Finds each control and hides the subtitles, which toggleCC shows again. It registers this
     * fragment as click listener, then chooses which buttons show for live streams, on-demand
     * streams and the "activity" key.
     */
    private void findViewsByID(View view) {

        mParentLayout = view.findViewById(R.id.containerLayout);
        mVideoView = view.findViewById(R.id.videoView);


        subtitleView = view.findViewById(R.id.exo_subtitles);
        subtitleView.setVisibility(View.GONE);
        roundBtn = view.findViewById(R.id.round_btn);
        roundBtnLive = view.findViewById(R.id.round_btnLive);
        closeBtn = view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);

        ivSmallScreenLand = view.findViewById(R.id.ivSmallScreenLand);
        ivSmallScreenLand.setOnClickListener(this);

        ivFullScreenPort = view.findViewById(R.id.ivFullScreenPort);
        ivFullScreenPort.setOnClickListener(this);

        playBtn = view.findViewById(R.id.exo_play_live);
        playBtn.setOnClickListener(this);
        pauseBtn = view.findViewById(R.id.exo_pause_live);
        pauseBtn.setOnClickListener(this);
        FrameLayout closeCCBtn = view.findViewById(R.id.ccbtn);
        closeCCBtn.setOnClickListener(this);

        adUiContainer = view.findViewById(R.id.adUiContainer);

        frameLayoutLiveControllerHolder = view.findViewById(R.id.liveControllerHolder);


        /*
         * Check Current conditions to show the media controller
         */
        frameLayoutLiveControllerHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(frameLayoutLiveControllerHolder.getVisibility()==View.VISIBLE){
                    playerControlView.setVisibility(View.GONE);
                    // The no-argument Handler binds to the looper of the thread creating it. That
                    // is the main thread for a layout callback, so the delayed hide runs on the UI
                    // thread.
                    new Handler().postDelayed(() -> {

                    if(isLiveStream){
                        frameLayoutLiveControllerHolder.setVisibility(View.GONE);
                    }
                    }, 3000);
                }
            }
        });

        // A touch shows the live holder only for live streams. Returning false leaves the event to
        // the player view's own handling.
        mVideoView.setOnTouchListener((view1, motionEvent) -> {

            if(isLiveStream){
                frameLayoutLiveControllerHolder.setVisibility(View.VISIBLE);
            } else{
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);
            }


            return false;

        });


        // This INVISIBLE is temporary: every branch below sets the holder to GONE.
        frameLayoutLiveControllerHolder.setVisibility(View.INVISIBLE);

        ivFullScreenPortLive = view.findViewById(R.id.ivFullScreenPortLive);
        ivFullScreenPortLive.setOnClickListener(this);

        ivSmallScreenLandLive = view.findViewById(R.id.ivSmallScreenLandLive);
        ivSmallScreenLandLive.setOnClickListener(this);

        closeBtnLive = view.findViewById(R.id.closeBtnLive);
        closeBtnLive.setOnClickListener(this);


        FrameLayout closeCCBtnLive = view.findViewById(R.id.ccbtn);
        closeCCBtnLive.setOnClickListener(this);
        // Kept in a field so onEvent can hide the live captions button when the stream has no
        // captions.
        liveCCHolder =  view.findViewById(R.id.ccbtnLive);
        liveCCHolder.setOnClickListener(this);

        playerControlView = view.findViewById(R.id.playerControlView);

        // Example: with isLiveStream false and key "activity", this branch hides everything and
        // disables the controller. The block at 257 then shows full screen and close again, so the
        // buttons are visible while the controller stays off.
        if(isLiveStream || mAssetKey.equalsIgnoreCase("activity")){
            playerControlView.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            ivFullScreenPort.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            mVideoView.setUseController(false);
            frameLayoutLiveControllerHolder.setVisibility(View.GONE);
        } else {
            // On-demand content shows only full screen and close; setUseController is left
            // unchanged here.
            playerControlView.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            ivFullScreenPort.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtnLive.setVisibility(View.GONE);
            frameLayoutLiveControllerHolder.setVisibility(View.GONE);
        }


        if(!isLiveStream && mAssetKey.equalsIgnoreCase("activity")){
            playerControlView.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.GONE);
            ivFullScreenPort.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtnLive.setVisibility(View.GONE);
            frameLayoutLiveControllerHolder.setVisibility(View.GONE);
        }
}

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A visible ad container means an ad is in progress, so the wrapper resumes it.
            // Otherwise the stream resumes only if it was requested and is not already playing.
            // Any exception is printed and swallowed, so the resume continues.
            if (adUiContainer.getVisibility() == View.VISIBLE){
                new AudioFocusHelper().requestAudioFocus(requireActivity());
                hlsAdsWrapper.onResume();
            }else if (mVideoPlayer != null && mVideoPlayer.isStreamRequested() && !mVideoPlayer.isPlaying()) {
                new AudioFocusHelper().requestAudioFocus(requireActivity());
                mVideoPlayer.play();
                // For live streams, the custom pause button is shown to match the playing state.
                if(isLiveStream){
                    pauseBtn.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister call in onStop. ScreenMode posts reach onEvent only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(ScreenMode screenMode){
        // Only CC_NOT_PRESENT is handled. The other ScreenMode values, including the ones this
        // fragment posts, are ignored here.
        if(screenMode == ScreenMode.CC_NOT_PRESENT){
            liveCCHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The content time is saved under the item id before anything pauses, so the next
        // onCreateView or restartVideo resumes from it. Audio focus is released before the wrapper
        // pauses.
        if (hlsAdsWrapper != null) {
            mBookmarks.put(mVideoListItem.getId(), hlsAdsWrapper.getContentTime());
            new AudioFocusHelper().releaseAudioFocus(requireActivity());
            hlsAdsWrapper.pause();
        }
        try {
            // The player is paused separately, and only while it is actually playing.
            if (mVideoPlayer != null && mVideoPlayer.isPlaying()){
                mVideoPlayer.pause();
                new AudioFocusHelper().releaseAudioFocus(requireActivity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Clearing this flag stops later portrait rotations from logging rotateVertical.
        isVideoPlaying=false;
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The wrapper is released before the player it holds, and both are nulled so onPause skips
        // them until onCreateView or restartVideo rebuilds them. streamURL is also nulled, which
        // changes what isSameVideo matches.
        if (hlsAdsWrapper != null) hlsAdsWrapper.release();
        if (mVideoPlayer != null) mVideoPlayer.release();
        hlsAdsWrapper = null;
        mVideoPlayer = null;
        streamURL = null;
        super.onDestroyView();
    }

    /**
     * Teardown for hosts. resetView clears the container and unregisters from EventBus, then the
     * wrapper and player are released. Any exception, such as when they are already null, is
     * logged and the remaining steps are skipped.
     */
    public void releaseVideoPlayer(){
        try {
            resetView();
            hlsAdsWrapper.release();
            mVideoPlayer.release();
            hlsAdsWrapper = null;
            mVideoPlayer = null;
            super.onDestroyView();
        }catch (Exception ex){
            Log.d(TAG, "releaseVideoPlayer: called for null values");
        }
    }

    /**
     * Packs each parameter into the bundle under the keys onCreate reads, so they survive
     * recreation. The host fragment cannot go in a bundle, so it goes into the static field
     * instead.
     */
    public static HLSPlayerFragment newInstance(String assetKey, String daiAdTag,String streamURL,String eventLabel,String descriptionUrl,Fragment fragment,boolean checkAdCounter,boolean isLiveStream,String adUrl){
        Bundle args = new Bundle();
        args.putString("Dai_LiveStream_Key", assetKey);
        args.putString("dai_ad_tag", daiAdTag);
        args.putString("stream_url", streamURL);
        args.putString("dai_event_label",eventLabel);
        args.putString("dai_description_url",descriptionUrl);
        args.putBoolean("AD_COUNTER",checkAdCounter);
        args.putBoolean("is_live_stream",isLiveStream);
        args.putString("ad_url",adUrl);
        HLSPlayerFragment playerFragment = new HLSPlayerFragment();
        playerFragment.setArguments(args);
        hostFragment = fragment;
        return playerFragment;
    }


    /**
     * Waits for the first layout pass, then sets the container to the screen width by width ×
     * 0.4625 on tablets or width × 0.5625 on phones. The listener removes itself, so this runs
     * once. Example: a 1080 px phone gives (int)607.5 = 607 px, and a 1600 px tablet gives 740 px;
     * these become videoWidth and pinnedHeight.
     */
    private void setLayoutAspectRatio(){
        mParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width;
                int height;
                if(WeatherUtility.isTablet(requireContext())){

                    DisplayMetrics metrics = new DisplayMetrics();
                    requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    width = metrics.widthPixels;
                    height=  (int) ((width)*0.4625f);
                    // The cast requires the container's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
                    videoWidth = width;
                    params.width=width;
                    params.height=height;
                    pinnedHeight = height;
                    mParentLayout.setLayoutParams(params);
                    mParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    width = metrics.widthPixels;
                    height=  (int) ((width)*0.5625f);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
                    videoWidth = width;
                    params.width=width;
                    params.height=height;
                    pinnedHeight = height;
                    mParentLayout.setLayoutParams(params);
                    mParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Multi-window mode skips all resizing.
        if (requireActivity().isInMultiWindowMode()) {
            return;
        }
        // Landscape always goes full screen and logs rotateHorizontal. Portrait acts only when the
        // video is already full screen.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            googleEventTracker.logEvent("DAI Livestream Event", "rotateHorizontal", daiEventLabel, 0L);
            requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setVideoToFullScreenLandscape();
        }
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            if(isVideoFullScreen){
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.nav_bar_bg_color));
                // rotateVertical is logged only while isVideoPlaying is true, that is, between
                // onCreate and onStop.
                if(isVideoPlaying){
                    if(isVideoFullScreen){
                        googleEventTracker.logEvent("DAI Livestream Event", "rotateVertical", daiEventLabel, 0L);
                    }
                }

                // Rotating back to portrait from full screen keeps a full-screen portrait layout.
                // Returning to the pinned size happens only through setVideoToPinnedState.
                setVideoToFullScreenPortrait();
            }
        }
    }

    /**
     * Fills the whole display with the container, the video view and the ad container. It hides
     * the close and full-screen buttons and passes the display width to the host. Example: a
     * 2340×1080 landscape display gives 2340×1080 for all three.
     */
    private void setVideoToFullScreenLandscape() {
        isVideoFullScreen = true;
        ivFullScreenPort.setVisibility(View.GONE);
        closeBtn.setVisibility(View.GONE);
        closeBtnLive.setVisibility(View.GONE);
        int width;
        int height;

        DisplayMetrics metrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mParentLayout.getLayoutParams();
        params.width = width;
        params.height = height;

        mParentLayout.setLayoutParams(params);
        // The same LayoutParams object is set on both the ad container and the video view, so the
        // two views share one instance from here on.
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        videoParams.width = width;
        videoParams.height = height;
        adUiContainer.setLayoutParams(videoParams);
        mVideoView.setLayoutParams(videoParams);
        // FULL_SENSOR lets the user rotate freely while in full screen.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // Each host type has its own setVideoToFullScreen method; a host of any other type is not
        // notified.
        if (hostFragment != null) {
            if (hostFragment instanceof HomeFragment) {
                ((HomeFragment) hostFragment).setVideoToFullScreen(width);
            } else if (hostFragment instanceof MetVideoFragment) {
                ((MetVideoFragment) hostFragment).setVideoToFullScreen(width);
            } else if (hostFragment instanceof AdHocFragment) {
                ((AdHocFragment) hostFragment).setVideoToFullScreen(width);
            } else if (hostFragment instanceof NotificationFragment) {
                ((NotificationFragment) hostFragment).setVideoToFullScreen(width);
            } else if (hostFragment instanceof AlertFragment) {
                ((AlertFragment) hostFragment).setVideoToFullScreen(width);
            }
        }
    }

    /**
     * Keeps the pinned videoWidth but stretches the height to the display height minus 15 px on
     * tablets or 50 px on phones. Example: a phone of 1080×2340 with videoWidth 1080 gives
     * 1080×2290. It logs openFullScreen on every call, whether from a tap or a rotation.
     */
    private void setVideoToFullScreenPortrait() {
        isVideoFullScreen = true;
        googleEventTracker.logEvent("DAI Livestream Event", "openFullScreen", daiEventLabel, 0L);
        if(!isLiveStream){
            ivFullScreenPort.setVisibility(View.GONE);
            ivSmallScreenLand.setVisibility(View.VISIBLE);
        } else{
            ivFullScreenPortLive.setVisibility(View.GONE);
            ivSmallScreenLandLive.setVisibility(View.VISIBLE);
        }

        // The close buttons change only while the player is buffering or ready; in other states
        // they keep their current visibility.
        if(mVideoPlayer != null && (mVideoPlayer.getPlayerState()==Player.STATE_BUFFERING || mVideoPlayer.getPlayerState()==Player.STATE_READY)){

            if(!isLiveStream){
                closeBtnLive.setVisibility(View.GONE);
                closeBtn.setVisibility(View.VISIBLE);
            } else{
                closeBtn.setVisibility(View.GONE);
                closeBtnLive.setVisibility(View.VISIBLE);

            }
        }
        if(WeatherUtility.isTablet(requireContext())){
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceHeight = metrics.heightPixels;
            int marginAdj = 15;
            deviceHeight = deviceHeight - marginAdj;
            // A new RelativeLayout params object is used, so any layout rules the container had
            // are dropped.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, deviceHeight);
            mParentLayout.setLayoutParams(params);

            // The video view's own params object is edited in place. Only the ad container gets it
            // through setLayoutParams.
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            videoParams.width = videoWidth;
            videoParams.height = deviceHeight;
            adUiContainer.setLayoutParams(videoParams);
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            if(hostFragment != null) {
                if (hostFragment instanceof HomeFragment) {
                    ((HomeFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if (hostFragment instanceof MetVideoFragment) {
                    ((MetVideoFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if ( hostFragment instanceof AdHocFragment) {
                    ((AdHocFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if ( hostFragment instanceof NotificationFragment) {
                    ((NotificationFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if ( hostFragment instanceof AlertFragment) {
                    ((AlertFragment) hostFragment).setVideoToFullScreen(videoWidth);
                }
            }
        } else {

            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int deviceHeight = metrics.heightPixels;
            int marginAdj = 50;
            deviceHeight = deviceHeight - marginAdj;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, deviceHeight);
            mParentLayout.setLayoutParams(params);

            // Same as the tablet branch except for the larger 50 px margin.
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            videoParams.width = videoWidth;
            videoParams.height = deviceHeight;
            adUiContainer.setLayoutParams(videoParams);
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            if(hostFragment != null) {
                if (hostFragment instanceof HomeFragment) {
                    ((HomeFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if (hostFragment instanceof MetVideoFragment) {
                    ((MetVideoFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if ( hostFragment instanceof AdHocFragment) {
                    ((AdHocFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if ( hostFragment instanceof NotificationFragment) {
                    ((NotificationFragment) hostFragment).setVideoToFullScreen(videoWidth);
                } else if ( hostFragment instanceof AlertFragment) {
                    ((AlertFragment) hostFragment).setVideoToFullScreen(videoWidth);
                }
            }
        }
    }

    /**
     * Called by a host to leave full screen. It locks portrait, restores the full-screen buttons,
     * and applies the stored videoWidth × pinnedHeight to the container, the video view and the ad
     * container. It then sizes the host's layouts to the screen width × pinnedHeight. Exceptions
     * are printed and swallowed.
     */
    public void setVideoToPinnedState(FrameLayout videoHolder, RelativeLayout videoDashLayout, NestedScrollView videoScrollview, TextView txtHeader){

        try {
            isVideoFullScreen = false;
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if(!isLiveStream){
                ivFullScreenPort.setVisibility(View.VISIBLE);
                ivSmallScreenLand.setVisibility(View.GONE);
            } else{
                ivFullScreenPortLive.setVisibility(View.VISIBLE);
                ivSmallScreenLandLive.setVisibility(View.GONE);
            }

            if(mVideoPlayer != null && (mVideoPlayer.getPlayerState()==Player.STATE_BUFFERING || mVideoPlayer.getPlayerState()==Player.STATE_READY)){

                if(!isLiveStream){
                    closeBtnLive.setVisibility(View.GONE);
                    closeBtn.setVisibility(View.VISIBLE);
                } else{
                    closeBtn.setVisibility(View.GONE);
                    closeBtnLive.setVisibility(View.VISIBLE);

                }
            }

            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, pinnedHeight));

            // The video view gets a fresh params object, which is then read back and applied to
            // the ad container as well.
            mVideoView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, pinnedHeight));

            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            videoParams.width = videoWidth;
            videoParams.height = pinnedHeight;
            adUiContainer.setLayoutParams(videoParams);

            // With a scroll view, the host's layout sits in a CoordinatorLayout below an app bar,
            // so it gets a scrolling behavior. Without one, the dash layout is placed below
            // txtHeader, which then must not be null.
            if (videoScrollview != null) {
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(metrics.widthPixels, pinnedHeight);
                params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
                videoScrollview.setLayoutParams(params);
                videoDashLayout.setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, pinnedHeight));
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, pinnedHeight);
                params.addRule(RelativeLayout.BELOW, txtHeader.getId());
                videoDashLayout.setLayoutParams(params);
            }
        }catch (Exception ex){
                ex.printStackTrace();
        }
    }

    /**
     * Removing every child of the container takes the player view out of the layout. The fragment
     * also stops receiving ScreenMode events.
     */
    public void resetView() {
        mParentLayout.removeAllViews();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivFullScreenPort:
            case R.id.ivFullScreenPortLive:
                // Rotation is unlocked before portrait full screen is applied, so a later
                // landscape turn goes through onConfigurationChanged.
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                setVideoToFullScreenPortrait();
                break;
            // The exit buttons only post the event and clear the flag; the resizing is left to
            // subscribers of the event.
            case R.id.ivSmallScreenLand:
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_ORIENTATION_CHANGED);
                isVideoFullScreen = false;
                break;

            case R.id.ivSmallScreenLandLive:
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_ORIENTATION_CHANGED);
                isVideoFullScreen = false;
                break;

            case R.id.exo_play_live:
                pauseBtn.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.GONE);
                // mVideoPlayer is used without a null check here, so these taps require the player
                // to exist.
                mVideoPlayer.play();
                break;

            case R.id.exo_pause_live:
                // Pause acts only while the player is playing, so the buttons never show a state
                // the player is not in.
                if(mVideoPlayer.isPlaying()){
                    playBtn.setVisibility(View.VISIBLE);
                    pauseBtn.setVisibility(View.GONE);
                    mVideoPlayer.pause();
                }

                break;

            case R.id.ccbtn:
            case R.id.ccbtnLive:
                // The ccbtn will toggle the CC
                toggleCC();
                break;

            case  R.id.closeBtn:
            case R.id.closeBtnLive:
                // Clearing streamURL means isSameVideo no longer matches the old URL. The close
                // itself is left to subscribers of PLAYKIT_FRAGMENT_CLOSE.
                streamURL = null;
                EventBus.getDefault().post(ScreenMode.PLAYKIT_FRAGMENT_CLOSE);
                break;


        }
    }

    public boolean isVideoFullScreen(){
        return isVideoFullScreen;
    }

    private void toggleCC() {
        // The condition assigns the negated flag and tests the new value. So the first tap turns
        // false into true and shows the subtitles and both indicators.
        if (isCcEnabled = !isCcEnabled) {
            subtitleView.setVisibility(View.VISIBLE);
            roundBtn.setVisibility(View.VISIBLE);
            roundBtnLive.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
            roundBtn.setVisibility(View.GONE);
            roundBtnLive.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies the control layout for the current stream type and does nothing for the
     * "activity" key. For on-demand streams it also hides the ad container.
     */
    void setVisibilityOfLiveStream(){
        if(!mAssetKey.equalsIgnoreCase("activity")){
            if(!isLiveStream){
                playerControlView.setVisibility(View.GONE);
                ivSmallScreenLand.setVisibility(View.GONE);
                ivFullScreenPort.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
                closeBtnLive.setVisibility(View.GONE);
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);
                adUiContainer.setVisibility(View.GONE);
            } else{

                playerControlView.setVisibility(View.GONE);
                closeBtnLive.setVisibility(View.VISIBLE);
                ivSmallScreenLand.setVisibility(View.GONE);
                ivFullScreenPort.setVisibility(View.GONE);
                ivFullScreenPortLive.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
                mVideoView.setUseController(false);
                frameLayoutLiveControllerHolder.setVisibility(View.GONE);

            }
        }
    }

    public boolean isSameVideo(String m3u8URL){
       // TextUtils.equals treats two nulls as equal. So after close or onDestroyView cleared
       // streamURL, a null argument returns true.
       if(TextUtils.equals(m3u8URL,streamURL)){
           return true;
       }else{
           return false;
       }
    }

    /**
     * Repeats the construction in onCreateView using the existing views and getContext(). The old
     * wrapper and player are released before the new pair is built, and playback resumes from the
     * bookmark if onPause saved one.
     */
    public void restartVideo(){

        if (hlsAdsWrapper != null) hlsAdsWrapper.release();
        if (mVideoPlayer != null) mVideoPlayer.release();
        hlsAdsWrapper = null;
        mVideoPlayer = null;
        googleEventTracker = WeatherAppApplication.getInstance(getContext()).getGaTracker();
        mVideoPlayer = new HLSPlayer(getContext(), mVideoView,googleEventTracker,daiEventLabel,progressBar,subtitleView);
        mVideoPlayer.enableControls(false);
        hlsAdsWrapper = new HLSAdsWrapper(getContext(), mVideoView, mVideoPlayer, (ViewGroup) adUiContainer,googleEventTracker,daiEventLabel,progressBar,descriptionURL,checkAdCounter,this,playerControlView,adUrl);
        hlsAdsWrapper.setFallbackUrl(streamURL);

        double startTime = 0;

        // get start time off the bookmarks if it exists
        if (mBookmarks.containsKey(mVideoListItem.getId())) {
            startTime = mBookmarks.get(mVideoListItem.getId());
        }

        mVideoPlayer.setCanSeek(true);
        hlsAdsWrapper.requestAndPlayAds(mVideoListItem, startTime);
    }

}
