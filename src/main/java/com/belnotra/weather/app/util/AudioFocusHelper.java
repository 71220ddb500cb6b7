/*
 * Requests full audio focus from the system AudioManager and later abandons it. On API 26 and up
 * the request is built as an AudioFocusRequest. Older devices use the stream-based call with a
 * listener instead. The release call chooses the abandon method that matches the kept object.
 */
package com.belnotra.weather.app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Requests and releases audio focus through the system AudioManager. The last request and
 * listener are kept in static fields, so a release through any instance abandons the focus that
 * an earlier request took.
 */
public 	class AudioFocusHelper {
	private static AudioFocusRequest focusRequest;
	private static AudioManager.OnAudioFocusChangeListener focusChangeListener;

	public void requestAudioFocus (final Context context){
		AudioManager audioManager =(AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
		// AudioFocusRequest exists only from API 26, so older devices take the else branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			AudioAttributes playbackAttributes = new AudioAttributes.Builder()
					.setUsage( AudioAttributes.USAGE_GAME )
					.setContentType( AudioAttributes.CONTENT_TYPE_MOVIE )
					.build();

			// Accepting delayed gain lets the system grant focus later instead of refusing it. The
			// empty listener means no focus loss or ducking is ever acted on here.
			focusRequest =
					new AudioFocusRequest.Builder( AudioManager.AUDIOFOCUS_GAIN )
							.setAudioAttributes( playbackAttributes )
							.setAcceptsDelayedFocusGain( true )
							.setWillPauseWhenDucked( true )
							.setOnAudioFocusChangeListener( focusChange -> {} )
							.build();


			// The grant result is discarded, so a refused or delayed request goes unnoticed.
			audioManager.requestAudioFocus( focusRequest );
		}else{
			focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange( int focusChange ) {

				}
			};
			audioManager.requestAudioFocus( focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}

	}

	public void releaseAudioFocus (final Context context){
		AudioManager audioManager =(AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
		// The abandon call needs the same request object that was granted, which is why it is kept
		// in a static field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null){
			audioManager.abandonAudioFocusRequest( focusRequest );
		}else{
			audioManager.abandonAudioFocus( focusChangeListener );
		}
	}
}
