/*
 * Feeds a RecyclerView with weather headline cards, each showing a title, a description, a local
 * start time, a high-priority badge and a thumbnail or icon, with an inline display ad on every
 * third row. Tapping the play button on a video card requests audio focus. It then either shows a
 * YouTube player fragment in the activity or hands the stream URL to the hosting HomeFragment or
 * MetVideoFragment for HLS playback. The YouTube path keeps the player fragment and the activity's
 * fragment manager in fields, so that the end of a video or stopVideo can remove the fragment
 * later. The context passed in is cast to MainActivity in several places, so it must be one.
 */
package com.belnotra.weather.app.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class HeadlineAdapter extends RecyclerView.Adapter<HeadlineAdapter.HeadlineViewHolder> {

    /**
     * The YOU_TUBE_* strings are the category and action names passed to the event tracker from
     * the YouTube listeners built in getYouTubeFragment.
     */
    private static final String YOU_TUBE_PLAY = "Play";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_RESUME = "Resume";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_LOADED = "Loaded";
    private static final String YOU_TUBE_ERROR = "Error";
    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    /**
     * Rows in display order; the index here is the adapter position used for ad placement, item
     * ids and view types.
     */
    private ArrayList<WxHeadline> wxHeadlinesList = new ArrayList<>();
    private Fragment instance;
    private Context _mContext;
    /**
     * Overwritten each time getYouTubeFragment runs, so stopVideo and onVideoEnded act on the most
     * recently created player fragment.
     */
    private YouTubePlayerFragment youTubePlayerFragment;
    /**
     * Assigned in addVideoPlayer right after a YouTube fragment is created, and later used to
     * remove that fragment.
     */
    private FragmentManager youTubeFragmentManager;
    private WeatherAppApplication weatherAppApplication;
    private String TAG = "HeadlineAdapter";

    /**
     * Builds its own list. When the host is a MetVideoFragment and SharedResources has a
     * highest-priority headline, that headline becomes row 0 and the passed list follows, so a
     * list of 4 gives 5 rows. A null list leaves only that optional headline.
     */
    HeadlineAdapter(Context mContext, ArrayList<WxHeadline> list, Fragment activeFrag) {
        this._mContext = mContext;
        wxHeadlinesList = new ArrayList<>();
        if (activeFrag instanceof MetVideoFragment && SharedResources.newInstance().getHighestPriorityHeadline() != null) {
            wxHeadlinesList.add(SharedResources.newInstance().getHighestPriorityHeadline());
        }
        if (list != null) {
            wxHeadlinesList.addAll(list);
        }
        weatherAppApplication = WeatherAppApplication.getInstance();
        instance = activeFrag;
    }

    @Override
    public HeadlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headlinesView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_headlines_layout, parent, false);

        return new HeadlineViewHolder(headlinesView);
    }


    /**
     * Each bind sets the date, badge and ad slot visibility again, so a reused view does not keep
     * the state of the row it showed before.
     */
    @Override
    public void onBindViewHolder(final HeadlineViewHolder holder, int position) {
        WxHeadline headline = wxHeadlinesList.get(position);
        holder.title.setText(headline.getTitle());
        holder.description.setText(headline.getDescription());


        // The start time is converted into the device's current zone and the zone is then dropped
        // before formatting, so the label shows the wall-clock time where the phone is.
        DateTime dateTime = headline.getStartTime();
        DateTimeZone deviceTimeZone = DateTimeZone.forTimeZone(Calendar.getInstance().getTimeZone());

        if (dateTime != null) { //Show time only for valid dates
            DateTime localZoneDateTime = dateTime.toDateTime(deviceTimeZone);
            LocalDateTime localDateTime = localZoneDateTime.toLocalDateTime();
            holder.dateTime.setVisibility(View.VISIBLE);
            Log.e("dd start", localZoneDateTime.toString() + " " + headline.getTitle());
            // Example: a start of 14:05 on 7 March in device time formats as "3/7, 2:05 PM" and is
            // rewritten to "3/7, 2:05 p.m."; the rewrite only matches when the formatter emits
            // "AM" or "PM".
            holder.dateTime.setText(localDateTime.toString("M/d, h:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
        } else {
            holder.dateTime.setVisibility(View.GONE);
        }

        // Priorities below 91 get the "High Priority" badge, so 90 shows it and 91 hides it; on
        // this scale a lower number ranks higher.
        if (headline.getPriority() < 91) {
            holder.priority.setVisibility(View.VISIBLE);
            holder.priority.setText("High Priority");
        } else {
            holder.priority.setVisibility(View.GONE);
        }

        if (headline instanceof WxVideoHeadline) {
            holder.videoFrame.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            // The context is cast to MainActivity to size the thumbnail to its aspect ratio before
            // Glide loads the image into it.
            Utils.setImageAspectRatio((MainActivity) _mContext, holder.metVideoThumb);
            Glide.with(_mContext).load(headline.getThumbnailUrl()).centerCrop().into(holder.metVideoThumb);
            // The tag carries the headline to HeadlineViewHolder.onClick, which reads it back as a
            // WxVideoHeadline.
            holder.playButton.setTag(headline);
        } else if (headline instanceof WxWebContentHeadline) {
            holder.videoFrame.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);

            // For web-content headlines the thumbnail field holds an icon code rather than a URL;
            // the code is lowercased and mapped to an icon through WeatherAppConstants.
            String code = headline.getThumbnailUrl().toLowerCase();

            Glide.with(_mContext)
                    .load(WeatherAppConstants.getWXWorksIconFromCode(code))
                    .centerCrop()
                    .into(holder.metVideoThumb);
        }

        // Ads go into rows 3, 6, 9 and so on; row 0 is excluded explicitly because 0 % 3 is also
        // 0.
        if (position != 0 && (position % 3 == 0)) {
            holder.adParent.setVisibility(View.VISIBLE);
            // A new ad view is created on every bind of an ad row; removeAllViews below clears any
            // earlier one, so a rebound row holds a single ad.
            AdManagerAdView mPublisherAdView = new AdManagerAdView(_mContext);
            // The slot accepts a 350x50 banner, a 350x250 rectangle or a fluid ad.
            mPublisherAdView.setAdSizes(new AdSize(350, 50), new AdSize(350, 250), AdSize.FLUID);
            // The ad unit id and the content URL both come from Firebase Remote Config; the
            // content URL is only attached when it is non-empty.
            mPublisherAdView.setAdUnitId(FirebaseRemoteConfig.getInstance().getString("AD_TAG"));
            mPublisherAdView.setForegroundGravity(Gravity.CENTER);
            AdManagerAdRequest.Builder publisherAdRequest = new AdManagerAdRequest.Builder();
            String url = FirebaseRemoteConfig.getInstance().getString("AD_CONTENT_URL");
            if (url != null) {
                if (!TextUtils.isEmpty(url)) {
                    publisherAdRequest.setContentUrl(url);
                }
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            holder.adParent.removeAllViews();
            holder.adParent.addView(mPublisherAdView, layoutParams);
            // tilePosition goes only to the log, while the targeting value is "Display" plus the
            // raw position, so row 6 sends "Display6" and logs 4.
            int tilePosition = 2 + (position / 3);
            publisherAdRequest.addCustomTargeting("pos", "Display" + (position));
            Log.d(TAG, "onBindViewHolder: positionIndex = " + tilePosition);
            mPublisherAdView.loadAd(publisherAdRequest.build());
            mPublisherAdView.setAdListener(new AdListener() {

                // Both callbacks share this wrap-content LinearLayout params object. A failed load
                // centres the slot vertically and a loaded ad centres it horizontally, each
                // replacing adParent's layout params.
                private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                    holder.adParent.setLayoutParams(params);
                    super.onAdFailedToLoad(adError);
                    if (adError != null) {
                        if (!TextUtils.isEmpty(adError.getMessage())) {
                            Log.d(TAG, "onAdFailedToLoad: error code: " + adError.getMessage());
                        }
                    }
                }

                @Override
                public void onAdLoaded() {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    holder.adParent.setLayoutParams(params);
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: ");
                }
            });
        } else {
            holder.adParent.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return wxHeadlinesList.size();
    }


    /**
     * Looks up a drawable by name in the resources of the package named here; getIdentifier
     * returns 0 when no drawable matches.
     */
    private int getImageResource(String name) {
        return _mContext.getResources().getIdentifier(name, "drawable", "com.belronor.wxworks");
    }


    /**
     * Asks for permanent audio focus on the music stream and plays nothing if it is denied. When
     * focus is granted, YouTube is used only if the application's YouTube config exists, is
     * enabled and isPlay is false. Otherwise m3u8URL and videoTag go to the host fragment's HLS
     * player, and a host that is neither HomeFragment nor MetVideoFragment gets no playback.
     */
    private void addVideoPlayer(final String m3u8URL, boolean isPlay, String videoTag) {

        YOUTUBE youtube = weatherAppApplication.getYoutube();

        AudioManager mAudioManager = (AudioManager) _mContext.getSystemService(Context.AUDIO_SERVICE);
        // The listener ignores every focus change, so losing focus later does not stop playback
        // from here.
        AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
            // won't do anything
        };

        int result = Objects.requireNonNull(mAudioManager).requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);


        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if ((youtube != null ? youtube.getEnabled() : false) && !isPlay) {

                // The screen is kept on while YouTube plays, and onVideoEnded clears the flag.
                // getYouTubeFragment also stores this same instance in the field that stopVideo
                // uses.
                YouTubePlayerFragment youTubePlayerFragment = getYouTubeFragment();
                ((MainActivity) _mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The platform FragmentManager is needed because YouTubePlayerFragment is an
                // android.app.Fragment. The player replaces whatever is in
                // R.id.kalturaLayoutNotification, and commitAllowingStateLoss lets the commit run
                // even after the activity has saved its state.
                youTubeFragmentManager = ((MainActivity) _mContext).getFragmentManager();

                youTubeFragmentManager
                        .beginTransaction()
                        .replace(R.id.kalturaLayoutNotification, youTubePlayerFragment)
                        .show(youTubePlayerFragment)
                        .commitAllowingStateLoss();

            } else {
                if (instance instanceof HomeFragment) {
                    ((HomeFragment) instance).initialiseHlsPlayer(m3u8URL, true, false, videoTag);
                } else if (instance instanceof MetVideoFragment) {
                    ((MetVideoFragment) instance).initialiseHlsPlayer(m3u8URL, videoTag);
                }
            }
        } else {
            // This toast is shown only when the audio focus request is not granted.
            Toast.makeText(_mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Holds one card's views and also handles clicks on the play button, registered as its
     * listener in the constructor.
     */
    class HeadlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView metVideoThumb;
        ImageView playButton;
        TextView title, description;
        FrameLayout videoFrame;
        PlayerView simpleExoPlayerView;
        TextView dateTime;
        TextView priority;
        RelativeLayout adParent;
        private final String USER_AGENT = "GrahamDigitalHLSStreaplayer (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "GrahamDigitalHLSStreaplayer" + "/" + "1.0";


        public HeadlineViewHolder(View itemView) {
            super(itemView);
            metVideoThumb = itemView.findViewById(R.id.metVideoThumb);
            playButton = itemView.findViewById(R.id.imageViewPlayIcon);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            videoFrame = itemView.findViewById(R.id.headline_video_layout);
            simpleExoPlayerView = itemView.findViewById(R.id.videoView);
            playButton.setOnClickListener(this);
            dateTime = itemView.findViewById(R.id.date_time);
            priority = itemView.findViewById(R.id.priority);
            adParent = itemView.findViewById(R.id.ad_parent);

        }

        @Override
        public void onClick(View v) {
            // The tag is the headline set in onBindViewHolder for video rows. Only URLs containing
            // "m4v" or "m3u8" are played; any other URL, including an empty one, shows a toast.
            WxVideoHeadline videoHeadline = (WxVideoHeadline) v.getTag();
            String videoContentUrl = videoHeadline.getVideoContentUrl();
            if (!TextUtils.isEmpty(videoContentUrl)
                    && (videoContentUrl.contains("m4v") || videoContentUrl.contains("m3u8"))) {
                // The thumbnail is shown and the inline ExoPlayer view hidden before playback
                // starts. isPlay is passed as false, so YouTube is chosen whenever it is enabled.
                metVideoThumb.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                addVideoPlayer(videoContentUrl, false, "");
            } else {
                Toast.makeText(_mContext, "Video URI not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates a new YouTubePlayerFragment, stores it in the field and starts initialisation with
     * the key from the application's YouTube config. The caller commits the fragment without
     * waiting for initialisation to finish. The video ID comes from labels built from
     * SharedResources' met video items, not from a headline.
     */
    private YouTubePlayerFragment getYouTubeFragment() {
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        String youTubeApiKey = WeatherAppApplication.getApplication().getYoutube().getKey();
        youTubePlayerFragment.initialize(youTubeApiKey, new YouTubePlayer.OnInitializedListener() {
            // Set by onPaused and cleared by onPlaying, so a Resume event is logged only for a
            // play that follows a pause.
            boolean pausedYouTube = false;
            GoogleEventTracker googleEventTracker = WeatherAppApplication.getInstance().getGaTracker();

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
                // Setup runs only for a fresh player; a restored player gets no new video or
                // listeners here.
                if (!wasRestored) {
                    YouTubeLabel labels = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance().getMetVideoItems());
                    // requireNonNull throws if no labels could be built from the met video items.
                    String youTubeID = Objects.requireNonNull(labels).getYouTubeID();
                    String youTubeEventLabel = labels.getVideoTitle();
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.setFullscreen(false);
                    youTubePlayer.loadVideo(youTubeID);
                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            if (pausedYouTube) {
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME, youTubeEventLabel, 0);
                            }
                            pausedYouTube = false;
                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onStopped() {
                        }

                        @Override
                        public void onBuffering(boolean b) {

                        }

                        @Override
                        public void onSeekTo(int i) {
                        }
                    });

                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onLoaded(String s) {
                            // Loaded, Play and Complete events send the video title as the label
                            // and 0 as the value; errors send the ErrorReason ordinal as the value
                            // instead.
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_LOADED, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PLAY, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onVideoEnded() {
                            // On completion the keep-screen-on flag is cleared and the fragment is
                            // removed through the manager saved in addVideoPlayer.
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_COMPLETED, youTubeEventLabel, 0);
                            ((MainActivity) _mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            if (youTubePlayerFragment != null)
                                youTubeFragmentManager
                                        .beginTransaction()
                                        .remove(youTubePlayerFragment)
                                        .commitAllowingStateLoss();
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            int errorCode = errorReason.ordinal();
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_ERROR, youTubeEventLabel, errorCode);
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // A recoverable initialisation error shows the library's dialog on MainActivity
                // with request code 1; any other failure shows the result as a long toast.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog((MainActivity) _mContext, 1).show();
                } else {
                    String errorMessage =
                            String.format("YouTubePlayer.onInitializationFailure(): %s", youTubeInitializationResult.toString());
                    Toast.makeText(_mContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
        return youTubePlayerFragment;
    }

    /**
     * Removes the most recently created YouTube fragment and does nothing before one exists.
     */
    public void stopVideo() {
        if (youTubePlayerFragment != null) {
            youTubeFragmentManager
                    .beginTransaction()
                    .remove(youTubePlayerFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Ids equal positions, so an id stays with a row only while no rows are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position and never moves an ad row's holder to a non-ad row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
