/*
 * Shows a met video card and, when headlines exist, a headline list below it. Binding row 0 loads
 * the item thumbnail with Glide and reveals a play icon tagged with the application's HLS URL.
 * Tapping the icon requests audio focus, then either attaches a YouTube player fragment, when the
 * app's YouTube config is enabled, or hands the URL to the owning MetVideoFragment's HLS player.
 * The YouTube listeners log load, play, pause, resume, complete and error events under one
 * category. When the video ends, the listeners remove the fragment and clear keep-screen-on.
 * mContext must be a MainActivity for the casts used here.
 */
package com.belnotra.weather.app.adapters;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.DIAPlayer.HLSPlayerFragment;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;

import java.util.Objects;

public class MetVideoAdapter extends RecyclerView.Adapter {

    /**
     * Row types: position 0 is the met video card, and position 1, when present, is the headline
     * list.
     */
    private static final int MET_UPDATE_TYPE = 1;
    private static final int HEADLINES_TYPE = 2;
    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    private static final String YOU_TUBE_LOADED = "Loaded";
    private static final String YOU_TUBE_PLAY = "Play";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_RESUME = "Resume";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_ERROR = "Error";
    private Context mContext;
    /**
     * Platform FragmentManager saved when the YouTube fragment is attached, so onVideoEnded can
     * remove the fragment through the same manager.
     */
    private FragmentManager youTubeFragmentManager;
    private androidx.fragment.app.FragmentManager manager;

    private WeatherAppApplication weatherAppApplication;
    private HLSPlayerFragment hlsPlayerFragment;
    private YouTubePlayerFragment youTubePlayerFragment;
    private Item metItem;
    private MetVideoFragment instance;

    public MetVideoAdapter(Context context, Item metVideo, androidx.fragment.app.FragmentManager childFragmentManager, MetVideoFragment frag) {
        this.mContext = context;
        weatherAppApplication = WeatherAppApplication.getInstance();
        this.manager = childFragmentManager;
        this.metItem = metVideo;
        this.instance = frag;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        // Any type other than headlines gets the video card layout.
        if (viewType == HEADLINES_TYPE) {
            view = layoutInflater.inflate(R.layout.layout_headline_list, parent, false);
            return new HeadlineHolder(view);
        }
        view = layoutInflater.inflate(R.layout.view_notification_list, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == HEADLINES_TYPE) {
            HeadlineHolder headlineHolder = (HeadlineHolder) holder;
            // The headline list is read from SharedResources at bind time and passed, together
            // with the owning fragment, to HeadlineAdapter.
            HeadlineAdapter headlineAdapter = new HeadlineAdapter(mContext, SharedResources.newInstance().getWxHeadlinesList(), instance);
            headlineHolder.headlineList.setAdapter(headlineAdapter);
        } else {

            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            // With no met item, none of the card's views are filled in.
            if (metItem != null) {
                notificationViewHolder.textViewHeader.setText(FirebaseRemoteConfig.getInstance().getString("APP_UPDATE_TITLE"));
                notificationViewHolder.textViewHeader.setVisibility(View.GONE);
                MainActivity mainActivity = ((MainActivity) mContext);
                Utils.setImageAspectRatio(mainActivity, notificationViewHolder.networkImageView);
                Glide.with(mContext).load(metItem.getThumbUrl()).centerCrop().into(notificationViewHolder.networkImageView);
                // The play icon is shown only when the application holds an HLS URL. That URL is
                // stored as the icon's tag, where the click handler reads it.
                if (weatherAppApplication.getHls() != null) {
                    notificationViewHolder.imageViewPlayIcon.setVisibility(View.VISIBLE);
                    notificationViewHolder.imageViewPlayIcon.setTag(weatherAppApplication.getHls());
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Two rows when a headlines list exists, even an empty one; otherwise only the video card.
        return SharedResources.newInstance().getWxHeadlinesList() != null ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? MET_UPDATE_TYPE : HEADLINES_TYPE;
    }

    /**
     * Lets the owning screen pass its stop on to the HLS player fragment when this adapter holds
     * one.
     */
    public void onStop() {
        if (hlsPlayerFragment != null) {
            hlsPlayerFragment.onStop();
        }
    }

    /**
     * Plays the video once audio focus is granted. The YouTube player is used when the app's
     * YouTube config exists and is enabled and forceHLSPlay is false; otherwise the URL goes to
     * the owning MetVideoFragment's HLS player. If focus is refused, only a toast is shown.
     */
    private void addVideoPlayer(String m3u8URL, boolean forceHLSPlay) {

        YOUTUBE youtube = weatherAppApplication.getYoutube();

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Focus changes after the request are ignored by this empty listener.
        AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {

        };

        int result = Objects.requireNonNull(audioManager).requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if ((youtube != null ? youtube.getEnabled() : false) && !forceHLSPlay) {
                YouTubePlayerFragment youTubeFragment = getYouTubeFragment();

                ((MainActivity) mContext).getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // YouTubePlayerFragment is a platform fragment, so it is placed with the
                // activity's android.app FragmentManager rather than the androidx child manager
                // kept in manager.
                youTubeFragmentManager = ((MainActivity) mContext).getFragmentManager();
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // has been saved, at the cost of it not being restored with that state.
                youTubeFragmentManager.beginTransaction()
                        .replace(R.id.kalturaLayoutNotification, youTubeFragment).show(youTubeFragment)
                        .commitAllowingStateLoss();
            } else {
                instance.initialiseHlsPlayer(m3u8URL, "");
            }
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Creates a new player fragment on each call, replacing the one kept in youTubePlayerFragment.
     * It starts initialization with the key from the application's YouTube config, so that config
     * must be non-null here.
     */
    private YouTubePlayerFragment getYouTubeFragment() {

        youTubePlayerFragment = YouTubePlayerFragment.newInstance();

        String key = WeatherAppApplication.getApplication().getYoutube().getKey();
        youTubePlayerFragment.initialize(key, new YouTubePlayer.OnInitializedListener() {

            GoogleEventTracker googleEventTracker = WeatherAppApplication.getInstance().getGaTracker();

            // Records whether the last playback event was a pause, so that the next onPlaying is
            // logged as Resume. For example, play, pause, play logs Pause and then Resume, while
            // the first start is logged as Play by onVideoStarted.
            private boolean pausedYouTube = false;


            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // Setup runs only on a fresh initialization; a restored player gets no new video
                // and no new listeners.
                if (!wasRestored) {
                    /*init labels for YouTubeID*/
                    YouTubeLabel youTubeVideoLabels = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance().getMetVideoItems());
                    // requireNonNull throws if no labels can be derived from the stored met video
                    // items.
                    String youTubeID = Objects.requireNonNull(youTubeVideoLabels).getYouTubeID();
                    String youTubeEventLabel = youTubeVideoLabels.getVideoTitle();

                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.setFullscreen(false);
                    youTubePlayer.loadVideo(youTubeID);

                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {

                            if (pausedYouTube) {
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME, youTubeEventLabel, 0L);
                            }
                            pausedYouTube = false;
                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE, youTubeEventLabel, 0L);
                        }

                        @Override
                        public void onStopped() {

                        }

                        @Override
                        public void onBuffering(boolean isBuffering) {
                        }

                        @Override
                        public void onSeekTo(int endPositionMillis) {
                        }
                    });


                    youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                        @Override
                        public void onLoaded(String videoId) {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_LOADED, youTubeEventLabel, 0L);
                        }

                        @Override
                        public void onVideoStarted() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PLAY, youTubeEventLabel, 0L);
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoEnded() {
                            // When playback ends, the keep-screen-on flag set in addVideoPlayer is
                            // cleared and the player fragment is removed from its container.
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_COMPLETED, youTubeEventLabel, 0L);
                            ((MainActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            if (youTubePlayerFragment != null) {
                                youTubeFragmentManager.beginTransaction()
                                        .remove(youTubePlayerFragment).commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason thisError) {
                            // The error reason's enum ordinal is sent as the event value.
                            int errorCode = thisError.ordinal();
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_ERROR, youTubeEventLabel, errorCode);

                        }
                    });


                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // Recoverable failures get the library's own error dialog with request code 1;
                // other failures show the result text in a toast.
                if (youTubeInitializationResult.isUserRecoverableError()) {
                    youTubeInitializationResult.getErrorDialog((MainActivity) mContext, 1).show();
                } else {
                    String errorMessage = "YouTubePlayer.onInitializationFailure(): " + youTubeInitializationResult.toString();

                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });


        return youTubePlayerFragment;
    }

    /**
     * Video card holder. The divider, heading and description views of the shared layout are
     * hidden, leaving the thumbnail and play icon.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView notificationHeading;
        private TextView notificationDescription;
        private TextView textViewHeader;
        private ImageView networkImageView;
        private ImageView imageViewPlayIcon;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            View dividerOrange = itemView.findViewById(R.id.divider_orrange);
            dividerOrange.setVisibility(View.GONE);
            notificationHeading = itemView.findViewById(R.id.notification_header);
            notificationDescription = itemView.findViewById(R.id.notification_text);
            imageViewPlayIcon = itemView.findViewById(R.id.imageViewPlayIcon);
            networkImageView = itemView.findViewById(R.id.metVideoThumb);
            textViewHeader = itemView.findViewById(R.id.watchLiveTextView);
            notificationHeading.setVisibility(View.GONE);
            notificationDescription.setVisibility(View.GONE);
            imageViewPlayIcon.setOnClickListener(this);
        }

        @SuppressLint("CheckResult")
        @Override
        public void onClick(View v) {
            networkImageView.setVisibility(View.VISIBLE);
            // The tag holds the HLS URL set in onBindViewHolder. HLS is not forced here, so the
            // YouTube config decides which player is used.
            addVideoPlayer(v.getTag().toString(), false);
        }
    }

    /**
     * Holds the nested headline list, set up once as a vertical list with dividers; its adapter is
     * attached on each bind.
     */
    class HeadlineHolder extends RecyclerView.ViewHolder {

        RecyclerView headlineList;

        @SuppressLint("ClickableViewAccessibility")
        public HeadlineHolder(@NonNull View itemView) {
            super(itemView);
            headlineList = itemView.findViewById(R.id.recyclerViewHeadline);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(headlineList.getContext(),
                    layoutManager.getOrientation());
            headlineList.addItemDecoration(dividerItemDecoration);
            headlineList.setLayoutManager(layoutManager);
            headlineList.setItemAnimator(new DefaultItemAnimator());
        }
    }


}
