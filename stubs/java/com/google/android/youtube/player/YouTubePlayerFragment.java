/*
 * Stand-in for the YouTube Android Player API (a player host that no registry here serves): the
 * framework fragment that hosts the player. Its view is an empty black frame. Once the fragment has
 * started, initialize hands the app's listener a player (or a failure when the key is empty); the
 * player keeps the loaded video id and, on the main thread after the caller returns, reports loading,
 * loaded, started and playing to the listeners set by then.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private String developerKey;
    private YouTubePlayer.OnInitializedListener pendingListener;
    private boolean started;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.pendingListener = listener;
        if (started) {
            deliverInitialization();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        deliverInitialization();
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }

    private void deliverInitialization() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener == null) {
            return;
        }
        pendingListener = null;
        if (developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_API_KEY);
        } else {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    private static final class Player implements YouTubePlayer {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private PlaybackEventListener playbackEventListener;
        private PlayerStateChangeListener playerStateChangeListener;
        private String videoId;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            mainHandler.post(() -> {
                PlayerStateChangeListener state = playerStateChangeListener;
                if (state == null) {
                    return;
                }
                state.onLoading();
                if (this.videoId == null || this.videoId.isEmpty()) {
                    state.onError(ErrorReason.NOT_PLAYABLE);
                    return;
                }
                state.onLoaded(this.videoId);
                state.onVideoStarted();
                if (playbackEventListener != null) {
                    playbackEventListener.onPlaying();
                }
            });
        }

        /** The frame fills the fragment's container, so there is no other mode to switch to. */
        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        /** The stand-in shows no controls, so every style looks the same. */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            playerStateChangeListener = listener;
        }
    }
}
