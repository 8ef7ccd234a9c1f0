/*
 * Synthesizes the demo text source into a PCM file: after the same engine init and two parameter
 * settings as the live demo, it registers a PcmFileWriter as voice output, synthesizes and ends
 * the engine.
 */
package com.velvalia.synthesis;

import com.velvalia.ejtts.TTSEngine;
import com.velvalia.ejtts.j;

public class FileSynthesisDemo {

	public void synthesizeToFile() {
		j params = new j();
		if (TTSEngine.jtTTSInit("/data/data/Xiaokun_8k_Basic_Unicode_LE_CNPackage.dat", "ENLIB",
				"EMLIB", params) != 0)
			return;

		TTSEngine.jtTTSSetParam(params.a, 3, 65001);
		
		TTSEngine.jtTTSSetParam(params.a, 9, 1);
		
		// Building the writer deletes the previous output file, so each run starts it empty.
		PcmFileWriter pcmWriter = new PcmFileWriter();
		TTSEngine.jtTTSSetOutputVoiceCB(params.a, pcmWriter);

		DemoTextSource txtSource = new DemoTextSource();
		TTSEngine.jtTTSSetInputTextCB(params.a, txtSource);

		TTSEngine.jtTTSSynthesize(params.a);
		
		TTSEngine.jtTTSEnd(params.a);

	}

}
