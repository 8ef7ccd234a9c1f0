/*
 * Plays PCM that the engine pushes through an Android AudioTrack in stream mode: createTrack
 * builds an 8 kHz mono 16-bit track, startPlayback starts it, callback a writes each chunk, and
 * stopPlayback stops and releases it. Before createTrack, every method does nothing and returns 0.
 */
package com.velvalia.synthesis;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velvalia.ejtts.a_2;
import com.velvalia.ejtts.c;

class AudioTrackOutput implements c {

	private AudioTrack audioTrack = null;
	
	public AudioTrackOutput() {

	}
	
	public int createTrack() {
		int sampleRate = 8000;
		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		// The track's buffer is the platform minimum for this rate and format.
		int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
				sampleRate, 
				channelConfig, 
				audioFormat,
				minSize,
				AudioTrack.MODE_STREAM);
		
		return 0;
	}
	
	public int startPlayback() {
		if(audioTrack!=null) {
			audioTrack.play();
		}
		return 0;
	}
	
	public int writePcm(byte[] buf, int offset, int numBytes) {
		int ret = 0;
		if(audioTrack!=null) {
			ret = audioTrack.write(buf, offset, numBytes);
		}
		return ret;
	}
	
	public int stopPlayback(){
		if(audioTrack!=null){
			audioTrack.stop();
			audioTrack.release();
		}
		return 0;
	}
	
	public int a(long session, a_2 buf, long len) {
		writePcm(buf.a, 0, (int) len);
		return 0;
	}

}
