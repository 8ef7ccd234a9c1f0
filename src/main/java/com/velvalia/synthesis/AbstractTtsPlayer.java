package com.velvalia.synthesis;

import java.util.Arrays;

/**
 * Playback loop that drains the ring buffer to an output until the engine reaches its end state or
 * running is cleared.
 */
public abstract class AbstractTtsPlayer implements Runnable {

	final String tag = "TTSCommonPlayer";

	protected AudioRingBuffer sink = null;

	protected PlaybackControl controller = null;

	protected TtsPlayer player = null;

	protected boolean running = true;

	public int bufferSize = 1024;

	protected byte[] buffer;

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized int setRunning(boolean run) {
		running = run;
		return 0;
	}

	/**
	 * Leaves buffer and player null; run needs the constructor that takes the player.
	 */
	public AbstractTtsPlayer(AudioRingBuffer ringBuffer) {
		sink = ringBuffer;
		running = true;

	}

	public AbstractTtsPlayer(AudioRingBuffer ringBuffer, TtsPlayer parent) {
		sink = ringBuffer;
		running = true;
		player = parent;

		buffer = new byte[bufferSize];
	}

	public int setController(PlaybackControl ctrler) {
		controller = ctrler;

		return 0;
	}

	public int prepare() {
		int ret = 0;

		return ret;
	}

	protected abstract int onStart();

	protected abstract int onStop();

	protected abstract int onPause();

	protected abstract int writeBuffer(byte[] buf, int offset, int len);

	@Override
	public void run() {

		int ret = 0;

		boolean bPause = false;

		onStart();

		while (isRunning()) {
			bPause = false;

			// While the engine is stopped, output is paused and the loop polls every 300 ms.
			while (player.getEngine().getState() == player.stateStopped) {
				onPause();

				if (!isRunning()) {
					break;
				}

				bPause = true;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			// Output is restarted only after an actual pause.
			if (bPause)
				onStart();

			Arrays.fill(buffer, 0, buffer.length, (byte) 0);


			// At a stop, finish stops the buffer and what is queued is dropped unplayed; read then
			// returns RESULT_NOT_STARTED.
			if (player.getEngine().getState() == player.stateEnd) {
				sink.finish();
				// read until the stopped buffer says so, writing nothing
				while (sink.read(buffer, buffer.length) != AudioRingBuffer.RESULT_NOT_STARTED) {

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				setRunning(false);
				break;
			}

			ret = sink.read(buffer, buffer.length);
			// A paused or empty buffer means try again, and a stopped one ends the loop.
			if (ret == AudioRingBuffer.RESULT_PAUSED)
				continue;
			else if (ret == AudioRingBuffer.RESULT_NOT_STARTED)
				break;
			else if (ret == AudioRingBuffer.RESULT_END)
				continue;

			writeBuffer(buffer, 0, ret);
		}

		Arrays.fill(buffer, 0, buffer.length, (byte) 0);

		// Four buffers of silence flush the output's tail;
		// this is skipped when the last pass paused.
		if (bPause == false) {
			for (int i = 0; i < 4; i++) {
				writeBuffer(buffer, 0, buffer.length);
			}
		}

		onStop();

		player.getEngine().setState(player.stateFinished, 0);

		if (controller != null) {
			controller.reset();
		}

	}

}
