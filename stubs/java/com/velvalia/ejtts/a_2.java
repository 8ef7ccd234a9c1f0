// Stand-in for the native speech engine's byte holder com.velvalia.ejtts.a_2 (text in, PCM out).
package com.velvalia.ejtts;

public class a_2 {
	public byte[] a;
}
