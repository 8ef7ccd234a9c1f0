/*
 * Drives the TTS engine in two ways. startSynthesis writes a WAV file through WavFileWriter on the
 * calling thread, and run streams PCM through PcmBufferSink into an AudioRingBuffer for playback.
 * initEngine must come first: it sets two engine parameters, stores params.a in session, and
 * allocates and starts a ring buffer if none was supplied. The synchronized state field links the
 * control calls to the output callback: pause sets 4, resume sets 3, stop sets 5, and
 * PcmBufferSink sleeps while the state is 4 and stops the engine once it is 5.
 */
package com.velvalia.synthesis;

import com.velvalia.ejtts.TTSEngine;
import com.velvalia.ejtts.a_2;
import com.velvalia.ejtts.c;
import com.velvalia.ejtts.e;
import com.velvalia.ejtts.j;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SynthesizerController implements Runnable {

	final String logTag = "AndroidSynthesizer";

	// 传递数据量的单位
	public final int bufferSize = 1024 * 4;

	/**
	 * Each engine call in run and startSynthesis overwrites this, so only the result of the last
	 * call survives.
	 */
	int resultCode = 0;

	// 数据传递队列
	PcmBufferSink outputSink = null;

	// 写文件时小工具
	WavFileWriter wavWriter = null;

	// 调度器的几个状态
	public final int STATE_IDLE = 0;

	public final int STATE_LOADED = 1;

	// 调用合成方法的两种模式
	public final int MODE_NORMAL = 0;

	public final int MODE_SINGLE = 1;

	public final int ACTION_NONE = 0;

	public final int ACTION_START = 1;

	public final int ACTION_PAUSE = 2;

	public final int ACTION_RESUME = 3;

	public final int ACTION_STOP = 4;
	
	public final int ACTION_CLOSE = 5;
		
	e progressCallback;
	private j session; //合成引擎会话

	/**
	 * Besides IDLE and LOADED, the raw values 3, 4 and 5 are used: 3 lets output flow, 4 holds the
	 * engine callback, and 5 makes the callback stop the engine.
	 */
	private int state = STATE_IDLE;

	AudioRingBuffer ringBuffer = null;

	TextInput textInput = null;

	public SynthesizerController() {
		textInput = new TextInput();
	}

	public SynthesizerController(AudioRingBuffer buffer) {
		this.ringBuffer = buffer;
		textInput = new TextInput();
	}

	public int initEngine(String dataPath, String enLibName, String emLibName, j params) {
		try {
			// The return value of jtTTSInit is not examined and any exception is ignored; the
			// first result that is checked is the SetParam call below.
			TTSEngine.jtTTSInit(dataPath, enLibName, emLibName, params);
		} catch (Exception e) {

		}
		session = new j();
		session.a = params.a;

		resultCode = TTSEngine.jtTTSSetParam(params.a, 3, 65001);

		if (0 != resultCode) {
			return resultCode;
		} else {
			// State becomes LOADED once the first parameter is set, even if setting the second one
			// fails.
			state = STATE_LOADED;
		}

		resultCode = TTSEngine.jtTTSSetParam(params.a, 9, 1);

		if (resultCode != 0) {
			return resultCode;
		}

		if (null == ringBuffer) {
			ringBuffer = new AudioRingBuffer();

			// The default queue is 4 × 4096 = 16384 bytes; it is started here so the output
			// callback's writes are accepted at once.
			ringBuffer.allocate(bufferSize * 4);

			ringBuffer.start();
		}

		return resultCode;
	}

	public int closeSession(long sessionId) {
		int code = TTSEngine.jtTTSEnd(sessionId);
		// State returns to IDLE whatever code jtTTSEnd returns.
		state = STATE_IDLE;
		return code;
	}

	public int appendText(String text) {
		textInput.setText(text);
		return 0;
	}

	public String getText() {
		return textInput.getText();
	}

	/**
	 * Uses the sessionId argument rather than the stored session and replaces textInput with a
	 * fresh one. Returns 0 whatever the engine calls returned.
	 */
	public int startSynthesis(String text, String wavFile, long sessionId) {
		j session = new j();
		session.a = sessionId;
		wavWriter = new WavFileWriter(wavFile, session);
		setTextInput(new TextInput());
		appendText(text);

		resultCode = TTSEngine.jtTTSSetOutputVoiceCB(session.a, wavWriter);

		resultCode = TTSEngine.jtTTSSetInputTextCB(session.a, textInput);

		resultCode = TTSEngine.jtTTSSynthesize(session.a);
		
		// The constructor wrote the header with a data size of 0; it is rewritten here with the
		// final byte count.
		wavWriter.updateHeader();
		
		return 0;
	}

	
	/**
	 * 停止当前的合成任务
	 * 
	 * @param mode
	 *            停止的方式；为 MODE_SINGLE 时，会一直等待调度器的状态回到 STATE_LOADED 后再返回
	 *            <b>注意：使用本模式，最好不要在主线程中调用，否则很可能阻塞主线程的执行，导致界面卡死</b>
	 * @return 发生的错误码
	 */
	public int stopSynthesis(int mode, long sessionId) {
		int code;
		
		// When paused (4), state is set to 5 before stopping, so the callback leaving its sleep
		// loop stops instead of writing. When running (3), the engine is stopped first. Any other
		// state yields 52.
		if (4 == getState()) {
			setState(5, sessionId);

			code = TTSEngine.jtTTSSynthStop(sessionId);
		} else if (3 == getState()) {
			TTSEngine.jtTTSSynthStop(sessionId);

			setState(5, sessionId);

			code = 0;

		} else {
			code = 52;
		}
		
		if (MODE_SINGLE == mode && 0 == code) {
			// 等到合成的线程执行到自然结束的部份
			while (getState() != STATE_LOADED) {
				try {
					Thread.yield();
					Thread.sleep(2);
				} catch (InterruptedException x) {
				}
			}
		}
		
		return code;
	}

	public int pauseSynthesis(long sessionId) {
		int code;
		// Pausing is allowed only from state 3; PcmBufferSink sees the 4 when the next chunk
		// arrives.
		if (3 == getState()) {
			setState(4, sessionId);
			code =0;
		} else {
			code = 52;
		}
		
		return code;
		
	}
	
	public int resumeSynthesis(long sessionId) {
		int code;
		if (4 == getState()) {
			setState(3, sessionId);
			code = 0;
		} else {
			code =52;
		}
		return code;
	}

	public synchronized int queryState(j state, long sessionId) {
		state.a = this.getState();
		return 0;
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * The long value is cast to int, and sessionId is ignored.
	 */
	public synchronized int setState(long newState, long sessionId) {
		this.state = (int) newState;
		return 0;
	}

	public int setEngineParam(int param, long value, long sessionId) {
		return TTSEngine.jtTTSSetParam(sessionId, param, value);
	}

	public j getSession() {
		return session;
	}

	public int getEngineParam(int param, j value, long sessionId) {
		return TTSEngine.jtTTSGetParam(sessionId, param, value);
	}

	public int setBackgroundAudio(String audioFile, long sessionId) {
		return TTSEngine.jtTTSSetBackAudio(sessionId, audioFile);
	}

	public void setRingBuffer(AudioRingBuffer ringBuffer) {
		this.ringBuffer = ringBuffer;
	}

	public void setTextInput(TextInput textInput) {
		this.textInput = textInput;
	}

	/**
	 * sessionId is ignored; the callback is registered with the engine only when run executes.
	 */
	public void setProgressCallback(e progressCallback, long sessionId) {
		this.progressCallback = progressCallback;
	}

	/**
	 * Requires initEngine to have set session. Because textInput is nulled afterwards,
	 * setTextInput must be called again before appendText, getText or another run.
	 */
	@Override
	public void run() {
		outputSink = new PcmBufferSink();
		outputSink.setRingBuffer(ringBuffer);

		resultCode = TTSEngine.jtTTSSetOutputVoiceCB(session.a, outputSink);

		resultCode = TTSEngine.jtTTSSetProgessCB(session.a, progressCallback);

		resultCode = TTSEngine.jtTTSSetInputTextCB(session.a, textInput);

		j param = new j();
		
		resultCode = TTSEngine.jtTTSGetParam(session.a, 0, param);

		resultCode = TTSEngine.jtTTSSynthesize(session.a);

		outputSink = null;
		textInput = null;
	}

	/**
	 * Output callback that appends each PCM chunk to a file and counts the bytes for the header.
	 * The constructor deletes any existing file, recreates it and writes a 44-byte header with a
	 * data size of 0.
	 */
	class WavFileWriter implements c {

		// 保存的文件名
		private String path = null;
		
		File file = null;
		
		/**
		 * Replaced by fillFormat in the constructor.
		 */
		int sampleRate = 16;
		
		short bitsPerSample = 16;

		int bytesWritten = 0;

		WavHeaderWriter headerWriter = null;
		
		public WavFileWriter(String path, j session) {
			this.path = path;

			PcmFormat af = new PcmFormat();
			fillFormat(session, af);

			sampleRate = af.sampleRate;
			bitsPerSample = af.bitsPerSample;

			headerWriter = new WavHeaderWriter();

			file = new File(this.path);

			if (file.exists()) {
				file.delete();//删除已经存的wav文件
			}
			
			try {
				file.createNewFile();//创建wav文件
				headerWriter.writeHeader(file, sampleRate, bitsPerSample, bytesWritten);
			} catch (IOException x) {

			}
		}
		
		public void updateHeader() {
			headerWriter.writeHeader(file, sampleRate, bitsPerSample, bytesWritten);
		}

		/**
		 * Uses the same code table as AudioTrackPlayer.prepare; if the query fails, 16 kHz 16-bit
		 * is used.
		 */
		private void fillFormat(j session, PcmFormat af) {
			j param = new j();
			int result = TTSEngine.jtTTSGetParam(session.a, 7, param);
			if (result == 0) {
				switch ((int) param.a) {
				case 0:
					af.sampleRate = 16 * 1000;
					af.bitsPerSample = 16;
					break;
				case 1:
					af.sampleRate = 8 * 1000;
					af.bitsPerSample = 8;
					break;
				case 2:
					af.sampleRate = 8 * 1000;
					af.bitsPerSample = 16;
					break;
				case 3:
					af.sampleRate = 16 * 1000;
					af.bitsPerSample = 8;
					break;
				case 4:
					af.sampleRate = 16 * 1000;
					af.bitsPerSample = 16;
					break;
				case 5:
					af.sampleRate = 11025;
					af.bitsPerSample = 8;
					break;
				case 6:
					af.sampleRate = 11025;
					af.bitsPerSample = 16;
					break;
				case 7:
					af.sampleRate = 22050;
					af.bitsPerSample = 8;
					break;
				case 8:
					af.sampleRate = 22050;
					af.bitsPerSample = 16;
					break;
				case 9:
					af.sampleRate = 44100;
					af.bitsPerSample = 8;
					break;
				case 10:
					af.sampleRate = 44100;
					af.bitsPerSample = 16;
					break;
				case 11:
					af.sampleRate = 6000;
					af.bitsPerSample = 4;
					break;
				case 12:
					af.sampleRate = 8000;
					af.bitsPerSample = 4;
					break;
	            case 13:
	            	af.sampleRate = 8000;  
					af.bitsPerSample = 8;  
	                break;  
	            case 14:
	            	af.sampleRate = 8000;  
					af.bitsPerSample = 8;  
	                break;  
				default:
					af.sampleRate = 16 * 1000;
					af.bitsPerSample = 16;
					break;
				}
			} else {
				af.bitsPerSample = 16;
				af.sampleRate = 16 * 1000;
			}
		}

		@Override
		public int a(long sessionId, a_2 data, long bytesFilled) {
			
			try {
				// The file is opened in append mode for each chunk, so data lands after the
				// header. On any I/O error the engine is stopped and -1 is returned.
				FileOutputStream stream = new FileOutputStream(this.file, true);
				stream.write(data.a, 0, (int) bytesFilled);

				// The long is narrowed to the int counter by the compound assignment.
				bytesWritten += bytesFilled;
				
				stream.close();
			} catch (FileNotFoundException x) {
				TTSEngine.jtTTSSynthStop(sessionId);
				return -1;
			} catch (IOException x) {
				TTSEngine.jtTTSSynthStop(sessionId);
				return -1;
			}
			return 0;
		}

		/**
		 * 用于写入合成数据 wav 文件的文件头
		 * 
		 */
		class WavHeaderWriter {

			private String riffId = "RIFF";

			private String waveId = "WAVE";

			private String fmtId = "fmt ";

			private String dataId = "data";

			public WavHeaderWriter() {
			}

			/**
			 * Seeks to 0 and rewrites all 44 header bytes, leaving the data after them untouched.
			 * RandomAccessFile writes big-endian, so each number is byte-swapped to the
			 * little-endian order WAV uses; for 32000 data bytes, riffSize is 32036.
			 */
			public boolean writeHeader(File file, int sampleRateInHz, short bitsPerSample, int bytesWritten) {
				try {
					RandomAccessFile rFile = new RandomAccessFile(file, "rw"); // 随机指定的读写模式
					try {
						rFile.seek(0);
						rFile.writeBytes(riffId);// riffId
						rFile.writeInt(swapInt(bytesWritten + 36));// riffSize
																	// 不包括riffId和riffSize大小
						rFile.writeBytes(waveId);
						rFile.writeBytes(fmtId);
						rFile.writeInt(swapInt(16));// fmtSize 表示fmt数据段的大小，值固定为16(16,4)
						rFile.writeShort(swapShort((short) 1));// audioFormat
																// 如果是pcm表示值为1
																// (20,2)
						rFile.writeShort(swapShort((short) 1));// 1单声道，2双声道(22,2)
						rFile.writeInt(swapInt(sampleRateInHz));// sampleRate
																// 单位Hz,(24,4)
						rFile.writeInt(swapInt((bitsPerSample * sampleRateInHz / 8)));// byteRate
																						// 每秒中传送的字节数(28,4)
						rFile.writeShort(swapShort((short) (bitsPerSample / 8)));// 样本的字节数,考虑到多声道问题(32,2)
						rFile.writeShort(swapShort(bitsPerSample));// BitsPerSample
						rFile.writeBytes(dataId);
						rFile.writeInt(swapInt(bytesWritten));// bytesWritten
						rFile.close();// 关闭写入
					} catch (IOException x) {
						return false;
					}
				} catch (FileNotFoundException x) {
					return false;
				}
				return true;
			}

			public short swapShort(short s) {
				// Swaps the two bytes, for example 0x0110 becomes 0x1001.
				return (short) ((s >> 8 & 0xff) + (s << 8 & 0xff00));
			}

			public int swapInt(int i) {
				// Reverses the byte order, for example 36 (0x00000024) becomes 0x24000000; the
				// mask on the last term stops sign bits from a negative value spreading.
				return ((i & 0xff) << 24) + ((i & 0xff00) << 8)
						+ ((i & 0xff0000) >> 8)
						+ (i >> 24 & 0xff);
			}
		}

	}

	/**
	 * Output callback used by run: it applies the pause and stop states and forwards PCM into the
	 * ring buffer.
	 */
	class PcmBufferSink implements c {

		AudioRingBuffer ringBuffer = null;
		
		SynthesisSink sink = null;
		
		SynthesizerController controller = null;
		
		public int setRingBuffer(AudioRingBuffer ringBuffer) {
			this.ringBuffer = ringBuffer;
			return 0;
		}
		
		@Override
		public int a(long sessionId, a_2 data, long bytesFilled) {

			// 状态为 4 时等待，为 5 时停止合成，否则把数据写入队列
			while (getState() == 4) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException x) {
				}
			}
			
			if (getState() == 5)  {
				// Uses the outer session rather than the sessionId argument, and returns 0 in both
				// branches.
				TTSEngine.jtTTSSynthStop(session.a);
			}
			else {
				// This call blocks while the queue is full, which holds the engine's callback
				// until the consumer reads.
				ringBuffer.write(data.a, (int) bytesFilled);
			}
			
			return 0;
		
		}
	}

}
