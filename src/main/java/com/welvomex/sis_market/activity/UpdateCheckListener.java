/*
 * Reacts to the result of an update check started from SettingsActivity. An available update opens
 * the Umeng update dialog, and the other listed statuses each show a toast. Any status outside 0
 * to 3 does nothing.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CommonUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateCheckListener implements UmengUpdateListener {
	final SettingsActivity activity;
	
	UpdateCheckListener(SettingsActivity context) {
		activity = context;
	}
	
	@Override 
	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
				break;
			case 1: // has no update
				CommonUtils.showToast(activity, "已经是最新版本啦");
				break;
			case 2: // none wifi
				CommonUtils.showToast(activity, "没有wifi,只在wifi下更新");
				break;
			case 3: // time out
				CommonUtils.showToast(activity, "网络状况不好啊,连接超时");
				break;
		}
	}
}
