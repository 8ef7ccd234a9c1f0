// Stand-in for the native speech engine's long holder com.velvalia.ejtts.j (session handle, in/out value).
package com.velvalia.ejtts;

public class j {
	public long a;
}
