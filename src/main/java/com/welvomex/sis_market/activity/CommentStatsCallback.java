/*
 * Shows per-rank comment counts on the four filter tabs of ShopCommentsActivity from a stats cloud
 * reply. The good, normal and bad values of the data map are parsed as integers, and their sum
 * labels the all tab.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CommentStatsCallback extends FunctionCallback {
	final ShopCommentsActivity activity;
	
	CommentStatsCallback(ShopCommentsActivity context) {
		activity = context;
	}
	
	@Override 
	public void done(Object result, AVException e) {
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				// 显示加载信息
				@SuppressWarnings("unchecked")
				HashMap<String, Object> stats = (HashMap<String, Object>) data.get("data");
				
				// Each value goes through toString() and then parseInt, so it must print as a
				// plain integer; a missing key throws.
				int goodCount = Integer.parseInt(stats.get("good").toString());
				int middleCount = Integer.parseInt(stats.get("normal").toString());
				int badCount = Integer.parseInt(stats.get("bad").toString());
				// Example: good 12, normal 3 and bad 1 give 16, so the tabs read 全部(16), 好评(12),
				// 中评(3) and 差评(1).
				int totalCount = goodCount + middleCount + badCount;
				
				activity.allTab.setText("全部(" + totalCount + ")");
				activity.goodTab.setText("好评(" + goodCount + ")");
				activity.middleTab.setText("中评(" + middleCount + ")");
				activity.badTab.setText("差评(" + badCount + ")");
			} else {
				// 业务执行失败
				CommonUtils.showToast(activity, data.get("msg").toString());
			}
		} else {
			// 服务器端失败
			CommonUtils.showToast(activity, e.toString());
		}
	}
}
