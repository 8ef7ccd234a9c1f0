/*
 * Runs one stream-mode utterance off the caller's thread: it starts the engine and the audio
 * player on threads of their own and joins the engine. It then waits for the ring buffer to drain,
 * clears the player's running flag and joins it. Last, it broadcasts completion when a Context was
 * given.
 */
package com.velvalia.synthesis;

import android.content.Context;
import android.content.Intent;

class TtsPlaybackThread extends Thread {

	private final String threadName = "TTSPlayerThread";
	private static final String ACTION_TTS_COMPLETE = "com.velvalia.action.OnTTSCompleteBroadcast";
	private TtsPlayer player = null;
	private Context context = null;

	public TtsPlaybackThread() {
		super();
	}

	public TtsPlaybackThread(TtsPlayer player) {
		this.player = player;
	}
	
	public TtsPlaybackThread(TtsPlayer player,Context context) {
		this.player = player;
		this.context = context;
	}

	@Override
	public void run() {
		// The thread has no Runnable target, so this call does nothing.
		super.run();

		// The no-argument constructor leaves player null, so run needs one of the other
		// constructors.
		SynthesizerController engine = player.getEngine();
		AudioTrackPlayer audioPlayer = player.getOutputBuffer();
		AudioRingBuffer pcmBuf = player.getPcmBuffer();

		Thread engineThread = new Thread(engine);
		Thread playerThread = new Thread(audioPlayer);

		audioPlayer.setRunning(true);

		engineThread.start();

		playerThread.start();

		try {
			engineThread.join();
		} catch (InterruptedException e) {
		}

		// The running flag is cleared only after waitDrained returns, so the player keeps reading
		// until then.
		pcmBuf.waitDrained();
		audioPlayer.setRunning(false);
		try {
			playerThread.join();
		} catch (InterruptedException e) {
		}
		
		
		if(context!=null)
			sendCompleteBroadcast();

	}
	 
	private void sendCompleteBroadcast() {
		Intent intent = new Intent(ACTION_TTS_COMPLETE); 
		context.sendBroadcast(intent);
	}

}
