/*
 * Receives upload progress for LogonInfoActivity, but done ignores each value, so no progress is
 * shown.
 */
package com.welvomex.sis_market.activity;

import com.avos.avoscloud.ProgressCallback;

class UploadProgressCallback extends ProgressCallback{

	final LogonInfoActivity activity;
	UploadProgressCallback(LogonInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void done(Integer progress) {}

}
