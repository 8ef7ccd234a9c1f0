// Stand-in for the native speech engine's PCM output callback com.velvalia.ejtts.c.
package com.velvalia.ejtts;

public interface c {
	/** Receives len bytes of PCM in data.a. */
	int a(long session, a_2 data, long len);
}
