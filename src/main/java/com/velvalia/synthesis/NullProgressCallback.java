/*
 * Progress callback that ignores its arguments and always returns 0.
 */
package com.velvalia.synthesis;

import com.velvalia.ejtts.e;

class NullProgressCallback implements e {

	public NullProgressCallback() {

	}

	public int a(long session, long index) {
		int ret = 0;

		return ret;
	}
}
