package com.velvalia.synthesis;

import java.io.UnsupportedEncodingException;

import com.velvalia.ejtts.a_2;
import com.velvalia.ejtts.j;

/**
 * Input-text callback that hands over the set text once; later calls report length 0 until the
 * object is replaced.
 */
class TextInput implements com.velvalia.ejtts.b {

	public int readCount = 0;
	
	private String text = "";

	public TextInput() {

	}

	public int setText(String chgSource) {
		int ret = 0;

		this.text = chgSource;

		return ret;
	}

	public String getText() {
		return text;
	}

	public int a(a_2 buf, j len) {
		int ret = 0;

		// Platform-default bytes go to the engine, but the length is measured in UTF-8.
		buf.a = text.getBytes();
		
		
		try {
			byte[] temp = text.getBytes("UTF-8");
			// readCount is never reset, not even by setText, so a new text on the same object
			// reads as empty.
			if(readCount<1) {
				len.a = temp.length;
			}
			else{
				len.a = 0;
			}
			readCount++;
		} catch (UnsupportedEncodingException e) {
		}
		return 0;
	}

}
