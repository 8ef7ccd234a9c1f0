/*
 * Feeds text to the engine from a file. open creates the file if it is missing and opens a stream
 * on it. Each engine call to a then hands over up to 1024 bytes, with length 0 at end of file, and
 * close releases the stream.
 */
package com.velvalia.synthesis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 从文本文件读取内容，作为合成引擎的文本输入。
 * 
 * 
 */
class TextFileSource implements com.velvalia.ejtts.b {

	public static int readCount = 0;
	
	private FileInputStream input = null;
	
	public TextFileSource() {
	}
	
	public int open(String path) {
		
		File file = new File(path);
		
		try {
			// Creating the file first means a missing path yields empty input rather than a failed
			// open; an existing file is left unchanged.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			input = new FileInputStream(file);
		} catch (FileNotFoundException x) {
			return -1;
		} catch (IOException x) {
			return -1;
		}
		return 0;
	}
	
	public int close() {
		try {
			input.close();
		} catch (IOException x) {
			
		}
		
		return 0;
	}
	
	@Override
	public int a(com.velvalia.ejtts.a_2 text, com.velvalia.ejtts.j textLen) {
		// A new array is allocated on each call rather than overwriting the array handed over
		// before.
		byte[] buf = new byte[1024];
		int len;
		try {
			len = input.read(buf);
			// A length of 0 marks the end of the text.
			if (len > 0) {
				text.a = buf;
				textLen.a = len;
			} else {
				textLen.a = 0;
			}
			
		} catch (IOException x) {
			
		}
		
		return 0;
	}
}
