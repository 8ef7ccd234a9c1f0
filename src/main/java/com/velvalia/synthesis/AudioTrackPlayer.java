/*
 * Plays engine PCM through an Android AudioTrack in streaming mode. prepare reads engine parameter
 * 7 through the inherited player's engine and maps its value to a sample rate and an encoding. It
 * then creates a mono track sized four times the platform minimum buffer and attaches a
 * PlaybackListener. onStart, onPause and onStop drive the track, and writeBuffer passes PCM bytes
 * to it.
 */
package com.velvalia.synthesis;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioTrackPlayer extends AbstractTtsPlayer {

	private AudioTrack track = null;
	
	/**
	 * Advanced only by nextMarker, which PlaybackListener calls on each marker callback.
	 */
	int markerCount = 0;

	public AudioTrackPlayer(AudioRingBuffer source) {
		super(source);
	}

	public AudioTrackPlayer(AudioRingBuffer source, TtsPlayer manager) {
		super(source, manager);
	}

	public void setMuted(boolean muted) {
		// Muting uses a tiny nonzero gain rather than 0.
		setVolume(muted ? 0.00001f : AudioTrack.getMaxVolume());
	}
	
	@Override
	public int prepare() {
		int sampleRateInHz = 8000;
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		com.velvalia.ejtts.j param = new com.velvalia.ejtts.j();
		SynthesizerController synthesizer = player.getEngine();
		// The switch maps the value returned for parameter 7 to a rate and encoding pair.
		// WavFileWriter.fillFormat uses the same table, and codes 13 and 14 produce identical
		// settings.
		int result = synthesizer.getEngineParam(7, param, synthesizer.getSession().a);
		if (result == 0) {
			switch ((int)param.a) {
			case 0:
				sampleRateInHz = 16 * 1000;
				audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 1:
				sampleRateInHz = 8 * 1000;
				audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 2:
				sampleRateInHz = 8 * 1000;
				audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 3:
				sampleRateInHz = 16 * 1000;
				audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 4:
				sampleRateInHz = 16 * 1000;
				audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 5:
				sampleRateInHz = 11025;
				audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 6:
				sampleRateInHz = 11025;
				audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 7:
				sampleRateInHz = 22050;
				audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 8:
				sampleRateInHz = 22050;
				audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 9:
				sampleRateInHz = 44100;
				audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 10:
				sampleRateInHz = 44100;
				audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			case 11:
				sampleRateInHz = 6000;
				audioEncoding = 4;
				break;
			case 12:
				sampleRateInHz = 8000;
				audioEncoding = 4;
				break;
			case 13:
				sampleRateInHz = 8000;
				audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 14:
				sampleRateInHz = 8000;
				audioEncoding = AudioFormat.ENCODING_PCM_8BIT;
				break;
			default:
				sampleRateInHz = 16 * 1000;
				audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
				break;
			}
		} else {
			// When the query fails, the same 16 kHz 16-bit format as the default branch is used.
			audioEncoding = AudioFormat.ENCODING_PCM_16BIT;//返回错误时默认参数
			sampleRateInHz = 16 * 1000;//默认16K
		}
		
		int streamType = AudioManager.STREAM_MUSIC;
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		// Computed from the inherited bufferSize before it is recalculated below, so the log shows
		// the earlier value doubled, not the size the track receives.
		int loggedBufferSize = bufferSize * 2;
		int mode = AudioTrack.MODE_STREAM;
		
		Log.d("TTSCommonPlayer", "arg0 : " + streamType);
		Log.d("TTSCommonPlayer", "arg1 : " + sampleRateInHz);
		Log.d("TTSCommonPlayer", "arg2 : " + channelConfig);
		Log.d("TTSCommonPlayer", "arg3 : " + audioEncoding);
		Log.d("TTSCommonPlayer", "arg4 : " + loggedBufferSize);
		Log.d("TTSCommonPlayer", "arg5 : " + mode);

		// Overwrites the inherited bufferSize and buffer with the platform minimum for this
		// format; the track gets four times that, for example 5120 bytes if the minimum is 1280.
		bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, audioEncoding);// 计算最小缓冲区
		buffer = new byte[bufferSize];// 申请buffer空间
		// 创建AudioTrack
		track = new AudioTrack(streamType, sampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, audioEncoding, bufferSize*4, mode);
		
		track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
		
		track.setPlaybackPositionUpdateListener(new PlaybackListener(this));
		
		return 0;
	}
	
	
	/**
	 * Post-increment, so the first call returns 0 and the next returns 1.
	 */
	final int nextMarker() {
		return markerCount ++;
	}
	
	
	@Override
	public int setController(PlaybackControl controller) {
		return super.setController(controller);
	}
	
	@Override
	public int onStart() {
		if (track != null) {
			try {
				// play is attempted only on an initialized track, and an IllegalStateException is
				// swallowed, so 0 is returned whether or not playback started.
				if (track.getState() == AudioTrack.STATE_INITIALIZED) {
					track.play();
				}
			} catch (IllegalStateException x) {
			}
		}
		
		return 0;
	}

	@Override
	protected int onPause() {
		if (track != null) {
			try {
				if (track.getState() == AudioTrack.STATE_INITIALIZED) {
					track.pause();
				}
			} catch (IllegalStateException x) {
			}
		}
		
		return 0;
	}

	/**
	 * Returns the byte count from AudioTrack.write, or 0 when no track exists.
	 */
	@Override
	public int writeBuffer(byte[] buffer, int offset, int length) {
		int result;

		if (track != null)
			result = track.write(buffer, offset, length);
		else
			result = 0;
		
		return result;
	}

	@Override
	public int onStop() {
		Log.d("TTSCommonPlayer", " >>> stop start");

		int result = 0;
		
		if (track != null) {
			
			// The track is stopped only while it is playing, then released in every case. The
			// value returned is the track's play state, not an error code.
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				track.stop();
			}
			
			result = track.getPlayState();
			
			track.release();
		}
		
		return result;
	}

	/**
	 * Passing false has no effect; it does not restore an earlier volume.
	 */
	public void enableFullVolume(boolean enable) {
		if (track != null && enable) {
			track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
		}
	}

	public void setVolume(float level) {
		if (track != null) {
			track.setStereoVolume(level, level);
		}
	}
}
