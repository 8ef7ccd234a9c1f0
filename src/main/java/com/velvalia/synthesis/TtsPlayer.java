/*
 * Drives speech output: initEngine creates the SynthesizerController. Each speak builds a fresh
 * ring buffer, text input and AudioTrackPlayer, with engine output going into the buffer and the
 * player reading from it. In file mode speak blocks until synthesis and playback have ended; in
 * stream mode it hands that sequence to a TtsPlaybackThread and returns. The engine's state codes
 * gate speak and stopEngine, and most other methods forward to the engine, returning 0 when there
 * is none.
 */
package com.velvalia.synthesis;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.util.Log;

import com.velvalia.ejtts.e;
import com.velvalia.ejtts.j;

public class TtsPlayer {
	public static final int MODE_STREAM = 0;
	public static final int MODE_FILE = 1;
	
	/**
	 * With file mode as the default, speak blocks its caller unless setPlayMode selects
	 * MODE_STREAM.
	 */
	public static final int MODE_DEFAULT = MODE_FILE;
	
	private final String tag = "TTSPlayer";
	/**
	 * These codes are compared with the engine's state; the player loop pauses output on
	 * stateStopped and drains and stops on stateEnd.
	 */
	public final int stateIdle = 0;
	
	/**
	 * Has the same value as stateIdle.
	 */
	public final int stateReady = stateIdle;

	public final int stateFinished = 1;
	
	public final int statePaused = 2;

	public final int stateRunning = 3;

	public final int stateStopped = 4;

	public final int stateEnd = 5;

	/**
	 * Of these, speak and stopEngine return STATUS_BUSY, and speak returns STATUS_ERROR after an
	 * interrupt.
	 */
	public static final int STATUS_IDLE = 50;
	public static final int STATUS_READY = 51;
	public static final int STATUS_PLAYING = 52;
	public static final int STATUS_BUSY = 53;
	public static final int STATUS_ERROR = 54;

	AudioRingBuffer pcmBuffer = null;

	SynthesizerController engine = null;
	
	AudioTrackPlayer audioPlayer = null;

	private j engineParams = null;

	private static final String ACTION_TTS_COMPLETE = "com.velvalia.action.OnTTSCompleteBroadcast";

	/**
	 * setVolumeEnabled(false) uses this small positive value as the muted level.
	 */
	private static final float MIN_VOLUME = 0.00001f;

	private static final float MAX_VOLUME = AudioTrack.getMaxVolume();
	
	/**
	 * The volume persists across utterances, and each speak applies it to its new player.
	 */
	private float volume = MAX_VOLUME;
	
	private int playMode = MODE_DEFAULT;

	private Context context = null;
	
	public TtsPlayer() {

	}

	public TtsPlayer(Context context) {
		this.context = context;
	}

	public SynthesizerController getEngine() {
		return engine;
	}

	public AudioTrackPlayer getOutputBuffer() {
		return audioPlayer;
	}

	public j getParams() {
		return engineParams;
	}

	public AudioRingBuffer getPcmBuffer() {
		return pcmBuffer;
	}

	public int initEngine(String dataPath, String enLibName, String emLibName,
			j params) {
		int ret = 0;

		volume = MAX_VOLUME;

		// The engine is assigned before its init, so it stays set even when init fails; only
		// engineParams waits for a 0 result.
		engine = new SynthesizerController();

		ret = engine.initEngine(dataPath, enLibName, emLibName, params);

		if (ret == 0) {

			engineParams = params;
		}

		return ret;
	}

	public int synthesizeText(String text, String param, long session) {
		int ret = 0;
		// Null text gives 3; with no engine nothing is synthesized and 0 is returned.
		if (text == null) {
			ret = 3;
		} else {
			if (engine != null) {
				ret = engine.startSynthesis(text, param,session);
			} else
				ret = 0;
		}
		return ret;
	}

	public int speak(String text, PlaybackControl control, long session) {
		int ret = 0;

		Log.d(tag, "speech = " + text);

		j state = new j();
		// state is filled in only when an engine exists.
		queryStatus(state, session);

		// A stopped engine gets a pause request and no new text is queued.
		if (state.a == stateStopped) {
			pauseEngine(session);
		} else if (state.a == stateRunning) {
			// A running or ending engine makes speak return STATUS_BUSY and change nothing.
			return STATUS_BUSY;
		} 
		else if(state.a==stateEnd)
		{
			return STATUS_BUSY;
		}
		else {
			// Each utterance gets a new buffer of 16 * 1024 = 16384.
			pcmBuffer = new AudioRingBuffer();
			pcmBuffer.allocate(16 * 1024);
			pcmBuffer.start();

			if (engine == null) {

				// Without an engine, the just-started buffer is stopped, signalled done and
				// dropped, and speak returns 0.
				pcmBuffer.stop();
				pcmBuffer.signalDone();
				pcmBuffer = null;
			} else {
				engine.setRingBuffer(pcmBuffer);

				TextInput script = new TextInput();

				engine.setTextInput(script);

				
				// The player gets this TtsPlayer so that its run can poll getEngine().getState().
				audioPlayer = new AudioTrackPlayer(pcmBuffer, this);
				
				audioPlayer.prepare();
				
				audioPlayer.setVolume(volume);
				
				audioPlayer.setController(control);
				// A playMode that matches neither constant leaves everything wired but starts no
				// thread, returning 0.
				if(playMode==MODE_FILE)
				{
					engine.appendText(text);
					Thread engineThread = new Thread(engine);
					// The running state is set before either thread starts, so the player's first
					// state checks see it.
					engine.setState(stateRunning, session);
					Thread playerThread = new Thread(audioPlayer);
					audioPlayer.setRunning(true);
					engineThread.start();
					playerThread.start();
					
					boolean interrupted = false;
					try {
						engineThread.join();
					} catch (InterruptedException e) {
						// Stops the synthesis; playback ends with it below.
						interrupted = true;
						engine.stopSynthesis(engine.MODE_NORMAL, session);
					}

					// The player is told to stop only after the buffer drains, so it keeps reading
					// until then.
					pcmBuffer.waitDrained();

					audioPlayer.setRunning(false);
					
					try {
						playerThread.join();
					} catch (InterruptedException e) {
					}
					
					// Stops the track again after the player's run has ended with onStop.
					audioPlayer.onStop();

					pcmBuffer.stop();
					
					if(context!=null)
						notifyComplete();
					
					// Restoring the interrupt flag lets the caller still see the interrupt.
					if (interrupted) {
						Thread.currentThread().interrupt();
						ret = STATUS_ERROR;
					}
				
				} else if(playMode==MODE_STREAM){
					engine.appendText(text);
					
					// speak returns 0 at once; the thread later reads the engine, player and
					// buffer through the getters.
					TtsPlaybackThread playbackThread = new TtsPlaybackThread(this,context);
					engine.setState(stateRunning, session);
					playbackThread.start();
					
				}
			}
		}

		return ret;
	}

	public int setTextParam(String textParam,long session) {
		int ret=0;
		
		if(engine==null)
		{
			ret=0;
		}
		else
		{
			ret=engine.setBackgroundAudio(textParam, session);
		}
		return ret;
	}
	
	
	public int setProgressCallback(e cb, long session) {
		int ret = 0;

		if (engine == null) {
			// 5 marks a missing engine here and in stopEngine.
			ret = 5;
		} else {
			engine.setProgressCallback(cb, session);
		}

		return ret;
	}

	public int stopEngine(long session) {
		int ret = 0;

		// Refuses while running, paused or ending; otherwise the session is closed and every
		// reference is dropped, so initEngine must run again.
		if (engine == null) {
			ret = 5;
		} else {

			int state = engine.getState();

			if (state == stateRunning || state == stateStopped || state == stateEnd)
				return STATUS_BUSY;


			ret = engine.closeSession(session);

			engine = null;
			audioPlayer = null;
			engineParams = null;

		}
		return ret;
	}
	
	public void setPlayMode(int mode) {
		playMode = mode;
	}
	
	private void notifyComplete() {
		Intent intent = new Intent(ACTION_TTS_COMPLETE); 
		context.sendBroadcast(intent);
	}

	public void setVolumeEnabled(boolean bEnable) {
		if(bEnable)
		{
			volume = AudioTrack.getMaxVolume();
		}
		else
		{
			volume = MIN_VOLUME;
		}
		
		// Without a current player, the value is only stored for the next speak.
		if(audioPlayer!=null)
			audioPlayer.setVolume(volume);
	}
	
	public int pauseEngine(long session) {
		int ret = 0;

		if (engine == null) {
			return 0;
		} else {
			ret = engine.pauseSynthesis(session);
		}

		return ret;
	}

	public int resumeEngine(long session) {
		int ret = 0;

		if (engine == null) {
			ret = 0;
		} else {
			ret = engine.resumeSynthesis(session);
		}

		return ret;
	}

	public int queryStatus(j state, long session) {

		int ret = 0;

		if (engine == null) {
			ret = 0;
		} else {
			ret = engine.queryState(state, session);
		}
		return ret;
	}
	
	public int updateParam(int paramType,long val,long session) {
		int ret=0;
		
		if(engine==null) {
			ret=0;
		}
		else {
			ret = engine.setEngineParam(paramType, val, session);
		}
		return ret;
	}
	
	/**
	 * Stops the current utterance with stopSynthesis; mode 1 (MODE_SINGLE) waits until it has ended.
	 */
	public int setParam(int mode, long session) {
		int ret=0;
		
		if(engine==null) {
			ret=0;
		}
		else {
			ret = engine.stopSynthesis(mode, session);
		}
		
		return ret;
	}
	
	/**
	 * Needs the engine from initEngine; it does not check for one.
	 */
	public int queryParam(int paramType, j paramValue,long session) {
		int ret = 0;
		
		ret = engine.getEngineParam(paramType, paramValue, session);
		
		return ret;
	}
	
}
