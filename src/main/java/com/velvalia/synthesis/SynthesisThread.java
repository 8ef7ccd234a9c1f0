/*
 * Runs one synthesis job that reads text from a fixed file and pushes the engine's PCM output into
 * an AudioRingBuffer. initEngine must be called before run: it sets result, and run returns at
 * once if result is nonzero. run registers an OutputDispatcher as the output callback and a
 * TextFileSource as the text callback, then calls jtTTSSynthesize on the running thread. shutdown
 * ends the session.
 */
package com.velvalia.synthesis;

import com.velvalia.ejtts.TTSEngine;
import com.velvalia.ejtts.j;

public class SynthesisThread implements Runnable {
	
	/** 向发声写入数据时常采用的数据分包大小 */
	public final int bufferSize = 1024 * 4;

	/** 发声引擎的引用 */
	j session = null;
	
	int result = 0;

	/** 从发声存放出来的PCM数据会堆积到这个控件 */
	private AudioRingBuffer ringBuffer = null;

	OutputDispatcher outputCallback = null;
	
	public SynthesisThread(AudioRingBuffer ringBuffer) {
		this.ringBuffer = ringBuffer;
	}

	public void initEngine() {
		session = new j();
		
		result = TTSEngine.jtTTSInit("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat",
				"ENLIB", "EMLIB", session);
		if (result != 0) {
			return;
		}
		
		// These are the same parameter calls as in SynthesizerController.initEngine; only the last
		// result is kept, and run checks it.
		result = TTSEngine.jtTTSSetParam(session.a, 3, 65001);
		result = TTSEngine.jtTTSSetParam(session.a, 9, 1);
	}
	
	public void shutdown() {
		TTSEngine.jtTTSEnd(session.a);
	}

	@Override
	public void run() {
		if (result != 0) {
			return;
		}
		
		outputCallback = new OutputDispatcher();
		outputCallback.setOutput(ringBuffer);

		result = TTSEngine.jtTTSSetOutputVoiceCB(session.a, outputCallback);

		TextFileSource textSource = new TextFileSource();
		// If the text file cannot be opened, run returns with the output callback already
		// registered and no synthesis started.
		if (textSource.open("/data/TTSDemo.txt") != 0) {
			return;
		}

		result = TTSEngine.jtTTSSetInputTextCB(session.a, textSource);

		result = TTSEngine.jtTTSSynthesize(session.a);
	}

}
