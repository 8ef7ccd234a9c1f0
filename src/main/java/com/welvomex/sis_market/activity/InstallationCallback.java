/*
 * Records the result of saving the current AVInstallation. On success it sets
 * App.installationRegistered, copies the installation's object id into App.installationId and
 * passes it to ErrorActivity.saveInstallationId. On failure it clears the flag.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

class InstallationCallback extends SaveCallback {

	final ErrorActivity activity;
	InstallationCallback(ErrorActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void done(AVException e) {
		if (e == null) {
			App.installationRegistered = true;
			App.installationId =  AVInstallation.getCurrentInstallation()
					.getObjectId();
			activity.saveInstallationId(App.installationId);
		} else {
			App.installationRegistered = false;
		}
	}

}
