package com.belnotra.weather.app.view.customViews;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView for silent background video: it never takes audio focus, and every prepared player
 * is muted before the caller's listener runs.
 */
public class MutedVideoView extends VideoView {

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        setOnPreparedListener(null);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            mp.setVolume(0f, 0f);
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }
}
