/*
 * Coordinates two IMA SDK ad paths around one HLS player: a client-side pre-roll shown in the ad
 * UI container, and a server-side dynamic ad insertion stream whose display container wraps the
 * player view and a VideoStreamPlayer adapter. requestAndPlayAds fires both requests. Each result
 * arrives in onAdsManagerLoaded, which keeps the client-side manager or the stream manager.
 * onAdEvent and onAdError then swap visibility between the ad container and the video view. The
 * stream manager, the bookmark time and the snap-back time are shared by the seek callback, the
 * adapter and getContentTime. The constructor must run before requestAndPlayAds, setFallbackUrl
 * must run before an error for fallback to happen, and release ends the instance's use.
 */
package com.belnotra.weather.app.DIAPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.util.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as listener on both loaders and on every manager they deliver, so events from
 * either ad path reach the same three handlers below.
 */
public class HLSAdsWrapper implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener,
        AdsLoader.AdsLoadedListener {
    /**
     * Set on the shared settings object, so both the client-side loader and the stream loader
     * report this player type.
     */
    private static final String PLAYER_TYPE = "GrahamDigitalDAIStreamPlayer";
    /**
     * Category for every analytics event logged here, always paired with daiEventLabel.
     */
    private static final String EVENT_CATEGORY_NAME = "DAI Livestream Event";
    private final String descriptionURL;
    private final String daiEventLabel;
    /**
     * Built once in createAdsLoader and reused when requestAndPlayAds creates the stream loader,
     * so that call depends on the constructor having run.
     */
    ImaSdkSettings settings;
    private String TAG="HLSAdsWrapper";
    /**
     * Set only when the stream loader delivers a stream manager; until then snap-back is skipped
     * and getContentTime returns 0.
     */
    private StreamManager mStreamManager;
    private final Context mContext;
    /**
     * Stream loader bound to the stream display container; a new one is created on each
     * requestAndPlayAds call.
     */
    private AdsLoader mAdsLoaderDAI;
    private VideoListItem videoListItem;
    /**
     * Client-side pre-roll manager, non-null from onAdsManagerLoaded until ALL_ADS_COMPLETED, an
     * ad error or release; several handlers use its presence to tell whether a pre-roll is active.
     */
    private AdsManager mAdsManager;
    private AdsLoader mAdsLoader;
    private final ImaSdkFactory mSdkFactory;
    /**
     * Callbacks the SDK registers through the VideoStreamPlayer adapter; the player callback in
     * buildStreamRequest forwards timed user text to each of them.
     */
    private final List<VideoStreamPlayer.VideoStreamPlayerCallback> mPlayerCallbacks;
    /**
     * Stream position in seconds that a seek was redirected away from by snap-back; 0 means
     * nothing pending, and onAdBreakEnded consumes and clears it.
     */
    private double mSnapBackTime;
    /**
     * Content time in milliseconds to resume from; it is converted to stream time before use
     * because inserted ad breaks shift stream positions.
     */
    private double mBookMarkContentTime;
    private HLSPlayer mVideoPlayer;
    private PlayerView mVideoView;
    private ViewGroup mAdUiContainer;
    /**
     * Null or empty disables the fallback in onAdError.
     */
    private String mFallbackUrl;
    private final ProgressBar progressBar;
    private final GoogleEventTracker googleEventTracker;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private final String adURL;
    private final boolean checkAdCounter;
    private HLSPlayerFragment fragmentCallback;
    private PlayerControlView playerControlView;
    private ViewGroup videoContainer;

    HLSAdsWrapper(Context context, PlayerView videoView, HLSPlayer videoPlayer, ViewGroup adUiContainer, GoogleEventTracker googleEventTracker, String daiEventLabel, ProgressBar progressBar, String descriptionURL,boolean checkAdCounter,HLSPlayerFragment hlsPlayerFragment, PlayerControlView playerControlView,String adURL) {
        mVideoPlayer = videoPlayer;
        mContext = context;
        mAdUiContainer = adUiContainer;
        mSdkFactory = ImaSdkFactory.getInstance();
        mPlayerCallbacks = new ArrayList<>();
        this.googleEventTracker = googleEventTracker;
        this.daiEventLabel = daiEventLabel;
        this.progressBar = progressBar;
        this.descriptionURL = descriptionURL;
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mVideoView=videoView;
        this.checkAdCounter = checkAdCounter;
        fragmentCallback = hlsPlayerFragment;
        this.playerControlView=playerControlView;
        this.adURL = adURL;
        // Creating the client-side loader here guarantees it exists before requestAndPlayAds adds
        // listeners to it.
        createAdsLoader();
    }

    /**
     * Create the ads loader to load VOD and live ads.
     */
    private void createAdsLoader() {
        settings = ImaSdkFactory.getInstance().createImaSdkSettings();
        settings.setPlayerType(PLAYER_TYPE);
        mAdsLoader = mSdkFactory.createAdsLoader(
                mContext, settings, ImaSdkFactory.createAdDisplayContainer(mAdUiContainer,
                        ImaSdkFactory.createSdkOwnedPlayer(mContext, mAdUiContainer)));
    }

    void requestAndPlayAds(VideoListItem vli, double bookMarkTime) {
        videoListItem = vli;
        // Stored before any request because loadUrl and the seek callback read them later,
        // asynchronously.
        mBookMarkContentTime = bookMarkTime;

        // Add listeners for when ads are loaded and for errors.
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);

        // Request video ads.
        AdsRequest request = buildIMAAdsRequest();
        // The result arrives later in onAdsManagerLoaded or onAdError, not from this call.
        mAdsLoader.requestAds(request);

        // Create a stream display container to contain the stream . Pass
        // in the video element and a {@link VideoStreamPlayer} instance.
        StreamDisplayContainer container =
                ImaSdkFactory.createStreamDisplayContainer(mVideoView,
                        createVideoStreamPlayer());

        // Create an AdsLoader.
        mAdsLoaderDAI = mSdkFactory.createAdsLoader(mContext, settings, container);
        // The same listener goes on both loaders; onAdsManagerLoaded tells the two results apart
        // by which kind of manager the event carries.
        mAdsLoaderDAI.addAdErrorListener(this);
        mAdsLoaderDAI.addAdsLoadedListener(this);

        // Request a stream..
        mAdsLoaderDAI.requestStream(buildStreamRequest(vli));
    }

    /**
     * Build an ad request for VOD ads using selected asset information.
     */
    private AdsRequest buildIMAAdsRequest() {
        //If ad url string not empty, assigning the same to adURL string.
        String adURL;
        // A URL passed to the constructor takes precedence over the remote config value
        // "AD_IMA_URL".
        if(!TextUtils.isEmpty(this.adURL)){
            adURL=this.adURL;
        } else {
            adURL = firebaseRemoteConfig.getString("AD_IMA_URL");
        }
        AdsRequest adsRequest = null;
        SharedPrefUtils sharedPrefUtils= new SharedPrefUtils(mContext);
        int preRollAdCount = sharedPrefUtils.getInt(WeatherAppConstants.PRE_ROLL_COUNT);
        // Frequency cap driven by a stored counter that is incremented on every call either way.
        // With AD_FREQUENCY_MAX_ENGAGE of 3, counts 0, 3 and 6 request a real ad while 1, 2, 4 and
        // 5 pass an empty URL.
        if(checkAdCounter) {
            int adsFrequency = (int) FirebaseRemoteConfig.getInstance().getLong("AD_FREQUENCY_MAX_ENGAGE");
            if (preRollAdCount == 0 || preRollAdCount % adsFrequency == 0) {
                sharedPrefUtils.putInt(WeatherAppConstants.PRE_ROLL_COUNT, preRollAdCount + 1);
                adsRequest = getAdsRequest(adURL);
            } else {
                sharedPrefUtils.putInt(WeatherAppConstants.PRE_ROLL_COUNT, preRollAdCount + 1);
                // An empty URL makes getAdsRequest return null, so no pre-roll request is built
                // for this call.
                adsRequest = getAdsRequest("");
            }
        }
        else{
            // Without the counter check every call builds a request and the stored count is left
            // unchanged.
            adsRequest = getAdsRequest(adURL);
        }
        return adsRequest;
    }

    /**
     * Returns null for an empty URL. Otherwise the URL is treated as a format string and the
     * remote "AD_TAG" value is substituted into its format specifier, if it has one.
     */
    private AdsRequest getAdsRequest(String adURL) {
        AdsRequest request = null;
        // Create the ads request.
        if (!TextUtils.isEmpty(adURL)) {
            String adTagUrl = String.format(adURL, firebaseRemoteConfig.getString("AD_TAG"));
            request = mSdkFactory.createAdsRequest();

            // The content URL is attached only when remote config supplies a non-empty value.
            if (!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"))) {
                request.setContentUrl(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
                Log.e("adRequest", FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
            }

            request.setAdTagUrl(adTagUrl);
            // Lets the SDK time the pre-roll against content playback; it reports not-ready until
            // the player knows a positive duration.
            request.setContentProgressProvider(new ContentProgressProvider() {
                @Override
                public VideoProgressUpdate getContentProgress() {
                    if (mVideoPlayer == null || mVideoPlayer.getDuration() <= 0) {
                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    }
                    return new VideoProgressUpdate(mVideoPlayer.getCurrentPositionPeriod(),
                            mVideoPlayer.getDuration());
                }
            });
        }
        return request;
    }

    /**
     * Build a stream request based off of the video list item data.
     *
     * @param videoListItem specific video item for building the stream request
     * @return created stream request
     */
    private StreamRequest buildStreamRequest(final VideoListItem videoListItem) {
        // With no player, no seek callback is installed and no request is built.
        if (mVideoPlayer == null) {
            return null;
        }

        // Every seek on the player is routed through this callback so server-inserted breaks can
        // force snap-back.
        mVideoPlayer.setGDDSPlayerCallback(new HLSPlayer.GDDSPlayerCallback() {
            @Override
            public void onUserTextReceived(String userText) {
                for (VideoStreamPlayer.VideoStreamPlayerCallback callback : mPlayerCallbacks) {
                    callback.onUserTextReceived(userText);
                }
            }

            @Override
            public void onSeek(int windowIndex, long timeMs) {
                // timeMs is stream time, which includes inserted ad breaks.
                double streamTimeMs = timeMs;
                if (mStreamManager != null) {
                    // Handle snap back for pre-roll and mid-roll snap back scenarios.
                    CuePoint cuePoint = mStreamManager.getPreviousCuePointForStreamTimeMs(timeMs);
                    double bookmarkTime = mStreamManager.getStreamTimeMsForContentTimeMs((long) mBookMarkContentTime);
                    // Snap back when the nearest earlier break is unplayed and ends after the
                    // bookmark's stream position. Seeking to 600000 ms past an unplayed break at
                    // 300000–330000 with bookmark 0 stores 600 s, jumps to 300000, and
                    // onAdBreakEnded returns to 600000; breaks ending before a resumed bookmark
                    // are not forced again.
                    if (cuePoint != null && !cuePoint.isPlayed() && cuePoint.getEndTimeMs() > bookmarkTime) {
                        mSnapBackTime = streamTimeMs / 1000d;
                        streamTimeMs = cuePoint.getStartTimeMs();
                        Log.i("IMA", "SnapBack to " + streamTimeMs);
                        mVideoPlayer.seekTo(windowIndex, Math.round(streamTimeMs));
                        // Seeking stays disabled until onAdBreakEnded turns it back on.
                        mVideoPlayer.setCanSeek(false);
                        return;
                    }
                }
                // With no stream manager yet, or no qualifying cue point, the seek goes through
                // unchanged.
                mVideoPlayer.seekTo(windowIndex, Math.round(streamTimeMs));
            }
        });

        StreamRequest request;
        // Check if the request should be VOD or live.
        if (videoListItem.getAssetKey() != null) {
            // Livestream asset key and api key.
            request =
                    mSdkFactory.createLiveStreamRequest(videoListItem.getAssetKey(),
                            videoListItem.getApiKey());
        } else {
            // VOD content source and video IDs
            request =
                    mSdkFactory.createVodStreamRequest(videoListItem.getContentSourceId(),
                            videoListItem.getVideoId(),
                            null);
        }
        Log.e("adRequest", FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));
        request.setContentUrl(FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL"));


        String adTag = firebaseRemoteConfig.getString("AD_TAG");
        // Set ad description URL and video level description URL
        HashMap<String, String> adTagParameters = new HashMap<>();
        // The description URL is always added, while "ui" is added only for a non-empty AD_TAG,
        // whose value gets "/Android" appended.
        adTagParameters.put("description_url", descriptionURL);
        if (!TextUtils.isEmpty(adTag)) {
            adTagParameters.put("ui", adTag + "/Android");
        }
        request.setAdTagParameters(adTagParameters);
        return request;
    }

    /**
     * Create the video stream player, which provides the DAI SDK hooks into playback progress / etc.
     *
     * @return created VideoStreamPlayer from the GDDS HLSPlayer
     */
    private VideoStreamPlayer createVideoStreamPlayer() {
        // Adapter through which the SDK hands over the stream URL, brackets ad breaks and reads
        // playback progress.
        return new VideoStreamPlayer() {
            @Override
            public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setStreamUrl(url);
                    // A visible ad container means a client-side pre-roll is showing; in that case
                    // playback is left for ALL_ADS_COMPLETED to start.
                    if (mAdUiContainer.getVisibility()==View.GONE) {
                        mVideoPlayer.play();
                    }
                }
                // Resume point: content milliseconds are mapped to stream milliseconds, which are
                // larger once ad breaks precede the bookmark.
                if (mBookMarkContentTime > 0) {
                    double streamTimeMs =
                            mStreamManager.getStreamTimeMsForContentTimeMs((long) mBookMarkContentTime);
                    mVideoPlayer.seekTo((long) streamTimeMs);
                }
            }

            @Override
            public void addCallback(VideoStreamPlayerCallback callback) {
                mPlayerCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoStreamPlayerCallback callback) {
                mPlayerCallbacks.remove(callback);
            }

            @Override
            public void onAdBreakStarted() {
                // Seeking and controls are locked for the duration of a server-inserted break, and
                // "adStart" is logged just as for a client-side LOADED event.
                mVideoPlayer.setCanSeek(false);
                mVideoPlayer.enableControls(false);
                googleEventTracker.logEvent(EVENT_CATEGORY_NAME, "adStart", daiEventLabel);
            }

            @Override
            public void onAdBreakEnded() {
                mVideoPlayer.setCanSeek(true);
                mVideoPlayer.enableControls(true);
                // Handle snap back if it was requested.
                if (mSnapBackTime > 0.0d) {
                    Log.i("IMA", "HLSAdsWrapper seeking " + mSnapBackTime);
                    mVideoPlayer.seekTo(Math.round(mSnapBackTime * 1000.0));
                }
                // Cleared unconditionally so a later break does not repeat the jump.
                mSnapBackTime = 0;
                googleEventTracker.logEvent(EVENT_CATEGORY_NAME, "adComplete", daiEventLabel);
            }

            @Override
            public void onAdPeriodStarted() {
            }

            @Override
            public void onAdPeriodEnded() {
            }

            @Override
            public VideoProgressUpdate getContentProgress() {
                // Unlike the pre-roll progress provider, this one does not wait for a positive
                // duration.
                if (mVideoPlayer == null) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(mVideoPlayer.getCurrentPositionPeriod(),
                        mVideoPlayer.getDuration());
            }

            @Override
            public void pause() {
                // Unused.
            }

            @Override
            public void resume() {
                // Unused.
            }

            @Override
            public void seek(long timeMs) {
                // Unused.
            }

            @Override
            public int getVolume() {
                // Reports a volume of 0 to the SDK on every call.
                return 0;
            }
        };
    }

    /**
     * Maps the current stream position to content milliseconds, excluding inserted ads, or returns
     * 0 before a stream manager exists; it is in the same unit that requestAndPlayAds expects as a
     * bookmark.
     */
    double getContentTime() {
        return mStreamManager != null ? mStreamManager.getContentTimeMsForStreamTimeMs(mVideoPlayer.getCurrentPositionPeriod()) : 0;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // A live client-side manager is torn down before falling back, so the pre-roll does not
        // play over the fallback stream. The stream itself was already requested on mAdsLoaderDAI.
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;

            // Fall back to content video
            // The fallback URL is only used if setFallbackUrl gave a non-empty value. Otherwise
            // the error leaves playback as it is.
            if (mVideoPlayer != null && !TextUtils.isEmpty(mFallbackUrl)) {
                // Fallback swaps back to the video view, re-enables controls, hides the separate
                // control view and lets the fragment update its live-stream UI.
                mVideoPlayer.setStreamUrl(mFallbackUrl);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoPlayer.enableControls(true);
                mVideoView.setUseController(true);
                mVideoPlayer.play();
                playerControlView.setVisibility(View.GONE);
                mVideoView.hideController();
                fragmentCallback.setVisibilityOfLiveStream();
            }
        }
        else if (mVideoPlayer != null && !TextUtils.isEmpty(mFallbackUrl)) {
            mVideoPlayer.setStreamUrl(mFallbackUrl);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoPlayer.enableControls(true);
            mVideoView.setUseController(true);
            mVideoPlayer.play();
            playerControlView.setVisibility(View.GONE);
            mVideoView.hideController();
            fragmentCallback.setVisibilityOfLiveStream();
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        // Events from both managers land here; exceptions are caught and logged so a view failure
        // does not escape into the SDK callback.
        try {
            switch (event.getType()) {
                case AD_PROGRESS: {
                    // An ad is playing, so the spinner and every player control are hidden.
                    progressBar.setVisibility(View.INVISIBLE);
                    mVideoView.setUseController(false);
                    mVideoView.hideController();
                    playerControlView.setVisibility(View.GONE);
                    break;
                }
                case LOADED: {
                    googleEventTracker.logEvent(EVENT_CATEGORY_NAME, "adStart", daiEventLabel);
                    // Only a client-side manager is started and shown here; a LOADED event from
                    // the stream manager just pauses the player view.
                    if (mAdsManager != null) {
                        mAdsManager.start();
                        mAdUiContainer.setVisibility(View.VISIBLE);
                        mVideoView.hideController();
                        mVideoView.setVisibility(View.GONE);
                    }
                    mVideoView.onPause();
                    break;
                }
                case ALL_ADS_COMPLETED: {
                    googleEventTracker.logEvent(EVENT_CATEGORY_NAME, "adComplete", daiEventLabel);
                    // Ends the pre-roll: the manager is destroyed, the video view returns and
                    // content playback starts.
                    if (mAdsManager != null) {
                        mAdsManager.destroy();
                        mAdsManager = null;
                    }
                    mAdUiContainer.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                    mVideoView.setUseController(true);
                    mVideoPlayer.play();
                    mVideoView.hideController();
                    fragmentCallback.setVisibilityOfLiveStream();
                    break;
                }
                case CLICKED: {
                    // Resumes the client-side ad after a click; it has no effect when no pre-roll
                    // manager exists.
                    if (mAdsManager != null) {
                        mAdsManager.resume();
                    }
                    break;
                }
                default: {
                    Log.d(TAG, String.format("Event: %s\n", event.getType()));
                    break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Log.d("AD", "onAdEvent: Ad failed to load");
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // This callback fires for both loaders, so the event carries either an ads manager or a
        // stream manager. Each half runs only for its own kind of manager, so the other loader's
        // event does not clear it, and has its own try block so a failure in one does not skip
        // the other.
        try {
            if (event.getAdsManager() != null) {
                mAdsManager = event.getAdsManager();
                mAdsManager.addAdErrorListener(this);
                mAdsManager.addAdEventListener(this);
                mAdsManager.init();
                // Content is paused and hidden while the pre-roll initializes and plays.
                mVideoPlayer.pause();
                mVideoView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            if (event.getStreamManager() != null) {
                // Get the stream manager that will manage the stream and its interaction
                // with the ads rendering.
                mStreamManager = event.getStreamManager();
                // Attach event and error event listeners.
                mStreamManager.addAdErrorListener(this);
                mStreamManager.addAdEventListener(this);

                // Initialize the stream manager.
                mStreamManager.init();

                // The returned stream ID is not used.
                mStreamManager.getStreamId();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setFallbackUrl(String fallbackUrl) {
        // Must be called before an ad error for onAdError to switch to this URL.
        mFallbackUrl = fallbackUrl;
    }

    /**
     * Removes this listener from the stream manager, client-side loader and ad manager, destroys
     * the managers and releases the player. requestAndPlayAds must not be called afterwards
     * because mAdsLoader is left null.
     */
    public void release() {
        if (mStreamManager != null) {
            mStreamManager.removeAdErrorListener(this);
            mStreamManager.removeAdEventListener(this);
            mStreamManager.destroy();
        }
        mStreamManager = null;

        if (mAdsLoader != null) {
            mAdsLoader.removeAdsLoadedListener(this);
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader = null;
        }

        mAdsLoader = null;

        if (mAdsManager != null) {
            mAdsManager.removeAdErrorListener(this);
            mAdsManager.removeAdEventListener(this);
            mAdsManager.destroy();
        }
        mAdsManager = null;

        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = null;
    }

    public void onResume() {
        // Forwards the host lifecycle to the client-side ad only; it does nothing when no pre-roll
        // manager is active.
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    public void pause() {
        // Pauses only the client-side ad; the stream's ad breaks follow the player itself.
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
    }
}
