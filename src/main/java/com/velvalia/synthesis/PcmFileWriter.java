/*
 * Appends every PCM chunk the engine delivers to one fixed file, opening, writing and closing it
 * on each call so chunks pile up in arrival order. On an open or write failure it stops synthesis
 * for that session and returns -1.
 */
package com.velvalia.synthesis;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.velvalia.ejtts.TTSEngine;
import com.velvalia.ejtts.a_2;
import com.velvalia.ejtts.c;

class PcmFileWriter implements c {
	
	public int a(long session, a_2 buf, long len) {
		File soundFile = new File("/sdcard/TTSDemo.pcm");
		try {
			// The constructor removed the file of an earlier run.
			soundFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream bos = null;
		try {
			bos = new FileOutputStream(soundFile, true);
			bos.write(buf.a, 0, (int) len);
			bos.close();
		} catch (FileNotFoundException e) {
			TTSEngine.jtTTSSynthStop(session);
			return -1;
		} catch (IOException e) {
			TTSEngine.jtTTSSynthStop(session);
			return -1;
		}
		return 0;
	}

	public PcmFileWriter() {
		new File("/sdcard/TTSDemo.pcm").delete();
	}
	
	
}
