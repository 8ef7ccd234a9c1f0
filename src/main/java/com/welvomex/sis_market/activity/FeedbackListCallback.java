/*
 * Handles one page of the feedback list for FeedbackActivity. It first ends the refresh or
 * load-more animation, then adds one FeedbackListItem per parsed Feedback to listContainer. Errors
 * are posted as MSG_TOAST messages to the activity's handler instead of being shown directly.
 */
package com.welvomex.sis_market.activity;

import android.os.Message;

import com.welvomex.sis_market.customview.FeedbackListItem;
import com.welvomex.sis_market.model.Constant;
import com.welvomex.sis_market.model.Feedback;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class FeedbackListCallback extends FunctionCallback {

	final FeedbackActivity activity;
	FeedbackListCallback(FeedbackActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void done(Object obj, AVException e) {
		// Page 1 replaces the list, so old rows are removed; later pages append. This runs before
		// the error check, so a failed page-1 reply leaves the list empty.
		if (activity.pageNo == 1) {
			activity.scrollView.stopRefresh();
			activity.listContainer.removeAllViews();
		} else {
			activity.scrollView.stopLoadMore();
		}

		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				String json = JsonUtils.toJsonString(map.get("data"));
				ArrayList<Feedback> list = JsonUtils.parseList(json, Feedback.class);
				if (list != null) {
					for (Feedback feedback : list) {
						FeedbackListItem item = new FeedbackListItem(
								activity, feedback);
						activity.listContainer.addView(item);
					}
					// A short page, e.g. 7 items with pageSize 10, leaves load-more as it was,
					// because this code only turns it on.
					if (list.size() >= activity.pageSize) {
						// 只要返回数据大于等于pagesize，则继续启用加载下一页
						activity.scrollView.setPullLoadEnable(true);
					}
				}
			} else {
				Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, map.get("msg"));
				activity.handler.sendMessage(msg);
			}
		} else {
			Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.toString());
			activity.handler.sendMessage(msg);
		}
	}

}
