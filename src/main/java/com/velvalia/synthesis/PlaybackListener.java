/*
 * Logs AudioTrack position callbacks for an AudioTrackPlayer; each marker callback advances the
 * player's marker counter and logs the count before the increment multiplied by four times the
 * player's bufferSize.
 */
package com.velvalia.synthesis;

import android.media.AudioTrack;
import android.util.Log;

class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {

	final AudioTrackPlayer player;
	
	PlaybackListener(AudioTrackPlayer player) {
		this.player = player;
	}
	
	@Override
	public void onPeriodicNotification(AudioTrack track) {
		Log.d("TTSCommonPlayer", ">>> period read");
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
		Log.d("TTSCommonPlayer", ">>> marker reached " + (player.nextMarker()*player.bufferSize*4));
	}

	
	
}
