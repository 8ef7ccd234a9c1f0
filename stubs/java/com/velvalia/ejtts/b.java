// Stand-in for the native speech engine's input-text callback com.velvalia.ejtts.b.
package com.velvalia.ejtts;

public interface b {
	/** Sets text.a to the next text bytes and len.a to their count; a count of 0 ends the text. */
	int a(a_2 text, j len);
}
