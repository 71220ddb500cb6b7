package com.belnotra.weather.app.DIAPlayer;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.ScreenMode;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * Content player of HLSPlayerFragment and HLSAdsWrapper: an ExoPlayer shown in the given PlayerView.
 * Seeks made on the player's controls go through GDDSPlayerCallback.onSeek, so the ads wrapper can
 * snap back to an unplayed ad break, and timed ID3/emsg text reaches onUserTextReceived.
 */
public class HLSPlayer {

    /**
     * Hooks the DAI stream manager needs into the content player.
     */
    public interface GDDSPlayerCallback {
        void onUserTextReceived(String userText);

        void onSeek(int windowIndex, long timeMs);
    }

    private final Context mContext;
    private final PlayerView mPlayerView;
    private final GoogleEventTracker googleEventTracker;
    private final String daiEventLabel;
    private final ProgressBar progressBar;
    private final SubtitleView subtitleView;
    private final Timeline.Period period = new Timeline.Period();
    private ExoPlayer mPlayer;
    private GDDSPlayerCallback mPlayerCallback;
    private String mStreamUrl;
    private boolean mCanSeek = true;
    private boolean mHasPlayed;

    public HLSPlayer(Context context, PlayerView playerView, GoogleEventTracker googleEventTracker, String daiEventLabel,
                     ProgressBar progressBar, SubtitleView subtitleView) {
        mContext = context;
        mPlayerView = playerView;
        this.googleEventTracker = googleEventTracker;
        this.daiEventLabel = daiEventLabel;
        this.progressBar = progressBar;
        this.subtitleView = subtitleView;
        initPlayer();
    }

    private void initPlayer() {
        mPlayer = new ExoPlayer.Builder(mContext).build();
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (progressBar != null) {
                    progressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                // The captions button is only of use when the stream carries a text track.
                if (!tracks.isEmpty() && !tracks.containsType(C.TRACK_TYPE_TEXT)) {
                    EventBus.getDefault().post(ScreenMode.CC_NOT_PRESENT);
                }
            }

            @Override
            public void onCues(CueGroup cueGroup) {
                if (subtitleView != null) {
                    subtitleView.setCues(cueGroup.cues);
                }
            }

            @Override
            public void onMetadata(Metadata metadata) {
                if (mPlayerCallback == null) {
                    return;
                }
                for (int i = 0; i < metadata.length(); i++) {
                    Metadata.Entry entry = metadata.get(i);
                    if (entry instanceof TextInformationFrame && "TXXX".equals(((TextInformationFrame) entry).id)) {
                        mPlayerCallback.onUserTextReceived(((TextInformationFrame) entry).value);
                    } else if (entry instanceof EventMessage) {
                        mPlayerCallback.onUserTextReceived(new String(((EventMessage) entry).messageData, StandardCharsets.UTF_8));
                    }
                }
            }
        });
        // The view drives a forwarding player, so seeks from its controls can be held back while an
        // ad plays and handed to the callback otherwise.
        mPlayerView.setPlayer(new ForwardingPlayer(mPlayer) {
            @Override
            public void seekTo(long positionMs) {
                seekTo(getCurrentMediaItemIndex(), positionMs);
            }

            @Override
            public void seekTo(int mediaItemIndex, long positionMs) {
                if (!mCanSeek) {
                    return;
                }
                if (mPlayerCallback != null) {
                    mPlayerCallback.onSeek(mediaItemIndex, positionMs);
                } else {
                    mPlayer.seekTo(mediaItemIndex, positionMs);
                }
            }
        });
    }

    public void setGDDSPlayerCallback(GDDSPlayerCallback callback) {
        mPlayerCallback = callback;
    }

    /**
     * Prepares the stream paused; play starts it. HLS is chosen for .m3u8 addresses and any address
     * whose type cannot be told from it, other media (such as an .mp4) by its type.
     */
    public void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
        if (mPlayer == null || streamUrl == null) {
            return;
        }
        Uri uri = Uri.parse(streamUrl);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(mContext);
        int type = Util.inferContentType(uri);
        MediaSource mediaSource = (type == C.CONTENT_TYPE_HLS || type == C.CONTENT_TYPE_OTHER && !isProgressive(uri))
                ? new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
                : new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(mediaItem);
        mPlayer.setPlayWhenReady(false);
        mPlayer.setMediaSource(mediaSource);
        mPlayer.prepare();
    }

    private static boolean isProgressive(Uri uri) {
        String path = uri.getLastPathSegment();
        return path != null && path.matches("(?i).*\\.(mp4|m4v|webm|mkv|mp3|aac|ts)$");
    }

    public boolean isStreamRequested() {
        return mStreamUrl != null;
    }

    public void play() {
        if (mPlayer == null) {
            return;
        }
        googleEventTracker.logEvent(WeatherAppConstants.DAI_PLAYER_VIDEO_EVENT,
                mHasPlayed ? WeatherAppConstants.PLAYER_PLAY_RESUME : WeatherAppConstants.PLAYER_PLAY, daiEventLabel);
        mHasPlayed = true;
        if (mPlayer.getPlaybackState() == Player.STATE_IDLE && mStreamUrl != null) {
            mPlayer.prepare();
        }
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        if (mPlayer == null) {
            return;
        }
        googleEventTracker.logEvent(WeatherAppConstants.DAI_PLAYER_VIDEO_EVENT, WeatherAppConstants.PLAYER_PAUSE, daiEventLabel);
        mPlayer.setPlayWhenReady(false);
    }

    /**
     * True while playback is wanted, also when the player is still buffering towards it.
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.getPlayWhenReady() && mPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    public int getPlayerState() {
        return mPlayer != null ? mPlayer.getPlaybackState() : Player.STATE_IDLE;
    }

    public void release() {
        if (mPlayer != null) {
            mPlayerView.setPlayer(null);
            mPlayer.release();
            mPlayer = null;
        }
        mStreamUrl = null;
    }

    /**
     * Off keeps the controller hidden, also on touch; on lets it show again.
     */
    public void enableControls(boolean enable) {
        mPlayerView.setControllerAutoShow(enable);
        if (enable) {
            mPlayerView.setControllerHideOnTouch(true);
        } else {
            mPlayerView.hideController();
        }
    }

    public void setCanSeek(boolean canSeek) {
        mCanSeek = canSeek;
    }

    public void seekTo(long timeMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(timeMs);
        }
    }

    public void seekTo(int windowIndex, long timeMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(windowIndex, timeMs);
        }
    }

    /**
     * Duration in ms, or C.TIME_UNSET (negative) while it is not known.
     */
    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : C.TIME_UNSET;
    }

    /**
     * Position in ms from the start of the current period, which for a live stream is the stream
     * time the DAI stream manager counts in, rather than from the start of the live window.
     */
    public long getCurrentPositionPeriod() {
        if (mPlayer == null) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        Timeline timeline = mPlayer.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            position -= timeline.getPeriod(mPlayer.getCurrentPeriodIndex(), period).getPositionInWindowMs();
        }
        return position;
    }
}
