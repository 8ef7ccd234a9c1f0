/*
 * Input text callback that hands the engine the whole text in one call: the first call reports the
 * text's UTF-8 byte length, and every later call reports 0.
 */
package com.velvalia.synthesis;

import java.io.UnsupportedEncodingException;

import com.velvalia.ejtts.a_2;
import com.velvalia.ejtts.j;

class TextInput implements com.velvalia.ejtts.b {

	public int readCount = 0;
	
	private String text = "";

	public TextInput() {

	}

	public int setText(String text) {
		int ret = 0;

		this.text = text;

		return ret;
	}

	public String getText() {
		return text;
	}

	public int a(a_2 buf, j len) {
		buf.a = text.getBytes();
		
		
		try {
			byte[] utf8Bytes = text.getBytes("UTF-8");
			// readCount is never reset, so text set after the first call is reported with length
			// 0.
			if(readCount<1) {
				len.a = utf8Bytes.length;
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
