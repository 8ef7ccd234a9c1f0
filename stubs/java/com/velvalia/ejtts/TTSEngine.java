// Stand-in for the native speech engine com.velvalia.ejtts.TTSEngine: it keeps sessions and their
// parameters, pulls text through the b callback until length 0 and hands a short tone per character
// to the c callback, in the format that parameter 7 selects.
package com.velvalia.ejtts;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TTSEngine {

	/** Result when the handle names no open session. */
	private static final int ERR_HANDLE = 1;

	/** Result of jtTTSInit when the voice data file is missing. */
	private static final int ERR_DATA = 2;

	// Output format codes 0..14 of parameter 7: sample rate and bits per sample.
	private static final int[] RATES = {16000, 8000, 8000, 16000, 16000, 11025, 11025, 22050, 22050, 44100, 44100, 6000, 8000, 8000, 8000};
	private static final int[] BITS = {16, 8, 16, 8, 16, 8, 16, 8, 16, 8, 16, 4, 4, 8, 8};

	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final Map<Long, Session> sessions = new ConcurrentHashMap<>();

	private static class Session {
		final Map<Integer, Long> params = new ConcurrentHashMap<>();
		b input;
		c output;
		e progress;
		String backAudio;
		volatile boolean stopped;
	}

	public static int jtTTSInit(String dataPath, String enLib, String emLib, j out) {
		if (!new File(dataPath).isFile())
			return ERR_DATA;
		out.a = nextHandle.getAndIncrement();
		sessions.put(out.a, new Session());
		return 0;
	}

	public static int jtTTSEnd(long h) {
		return sessions.remove(h) == null ? ERR_HANDLE : 0;
	}

	public static int jtTTSSetParam(long h, int param, long value) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		s.params.put(param, value);
		return 0;
	}

	public static int jtTTSGetParam(long h, int param, j out) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		out.a = s.params.getOrDefault(param, 0L);
		return 0;
	}

	public static int jtTTSSetBackAudio(long h, String file) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		s.backAudio = file;
		return 0;
	}

	public static int jtTTSSetOutputVoiceCB(long h, c cb) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		s.output = cb;
		return 0;
	}

	public static int jtTTSSetInputTextCB(long h, b cb) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		s.input = cb;
		return 0;
	}

	public static int jtTTSSetProgessCB(long h, e cb) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		s.progress = cb;
		return 0;
	}

	/** Ends the synthesis running on the session after the current character. */
	public static int jtTTSSynthStop(long h) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		s.stopped = true;
		return 0;
	}

	/** Blocks until the text callback gives length 0 or jtTTSSynthStop is called. */
	public static int jtTTSSynthesize(long h) {
		Session s = sessions.get(h);
		if (s == null)
			return ERR_HANDLE;
		int code = (int) (long) s.params.getOrDefault(7, 0L);
		if (code < 0 || code >= RATES.length)
			code = 0;
		s.stopped = false;
		long index = 0;
		while (!s.stopped) {
			a_2 text = new a_2();
			j len = new j();
			s.input.a(text, len);
			if (len.a <= 0)
				break;
			String chars = new String(text.a, 0, (int) Math.min(len.a, text.a.length), StandardCharsets.UTF_8);
			for (int i = 0; i < chars.length() && !s.stopped; i++, index++) {
				if (s.progress != null)
					s.progress.a(h, index);
				a_2 pcm = new a_2();
				pcm.a = tone(chars.charAt(i), RATES[code], BITS[code]);
				s.output.a(h, pcm, pcm.a.length);
			}
		}
		return 0;
	}

	/** 50 ms of square wave whose pitch follows the character. */
	private static byte[] tone(char ch, int rate, int bits) {
		int samples = rate / 20;
		int freq = 200 + ch % 64 * 10;
		byte[] pcm = new byte[samples * bits / 8];
		for (int i = 0; i < samples; i++) {
			int v = i * 2 * freq / rate % 2 == 0 ? 0x3000 : -0x3000;
			if (bits == 16) {
				pcm[2 * i] = (byte) v;
				pcm[2 * i + 1] = (byte) (v >> 8);
			} else if (bits == 8) {
				pcm[i] = (byte) (128 + (v >> 8));
			} else {
				pcm[i / 2] |= ((v >> 12) & 0xf) << (i % 2 * 4);
			}
		}
		return pcm;
	}
}
