/*
 * Voice output callback that copies each chunk of engine PCM, len bytes of it, into the ring
 * buffer given to setOutput, and always returns 0.
 */
package com.velvalia.synthesis;

import com.velvalia.ejtts.a_2;
import com.velvalia.ejtts.c;

class OutputDispatcher implements c {

	AudioRingBuffer pcmConsumer = null;
	SynthesisSink recorder = null;
	SynthesizerController controller = null;
	
	public int setOutput(AudioRingBuffer ringBuffer) {
		pcmConsumer = ringBuffer;
		return 0;
	}

	@Override
	public int a(long session, a_2 buf, long len) {
		int ret = 0;

		// setOutput must have been called first.
		pcmConsumer.write(buf.a, (int) len);

		return ret;
	}

}
