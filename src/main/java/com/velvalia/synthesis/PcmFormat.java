package com.velvalia.synthesis;

/**
 * Sample rate and sample width of the engine's PCM output, filled from engine parameter 7.
 */
class PcmFormat {

	/**
	 * Samples per second of the engine output.
	 */
	int sampleRate;

	/**
	 * Bits in one sample, kept as a short.
	 */
	short bitsPerSample;
}
