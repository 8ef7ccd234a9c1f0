// Stand-in for the native speech engine's progress callback com.velvalia.ejtts.e.
package com.velvalia.ejtts;

public interface e {
	/** Called before the character at index is spoken. */
	int a(long session, long index);
}
