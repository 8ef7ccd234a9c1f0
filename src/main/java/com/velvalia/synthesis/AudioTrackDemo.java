/*
 * Speaks a text file live: it initializes the engine, starts an 8 kHz track registered as the
 * voice output callback, feeds the file in as input text, synthesizes, then stops the track and
 * ends the engine.
 */
package com.velvalia.synthesis;

import com.velvalia.ejtts.TTSEngine;
import com.velvalia.ejtts.j;

public class AudioTrackDemo {

	public void playDemo() {
		j params = new j();
		if (TTSEngine.jtTTSInit("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat", "ENLIB",
				"EMLIB", params) != 0)
			return;

		TTSEngine.jtTTSSetParam(params.a, 3, 65001);

		TTSEngine.jtTTSSetParam(params.a, 9, 1);
		
		AudioTrackOutput audioTracker = new AudioTrackOutput();
		audioTracker.createTrack();
		audioTracker.startPlayback();
		
		TTSEngine.jtTTSSetOutputVoiceCB(params.a, audioTracker);
		
		TextFileSource txtSource = new TextFileSource();
		if (txtSource.open("/data/TTSDemo.txt") == 0) {
			TTSEngine.jtTTSSetInputTextCB(params.a, txtSource);

			TTSEngine.jtTTSSynthesize(params.a);
		}
		// This runs even when the text file failed to open.
		audioTracker.stopPlayback();

		TTSEngine.jtTTSEnd(params.a);
	}

}
