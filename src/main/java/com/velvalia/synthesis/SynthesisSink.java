package com.velvalia.synthesis;

/**
 * Receiver of synthesized PCM; only declared as a field type.
 */
interface SynthesisSink {
}
