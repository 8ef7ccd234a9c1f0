/*
 * Replaces the comments cached for one rank in ShopCommentsActivity with a refresh reply. Like the
 * load-more callback, it picks the rank's widget list by the rank given at creation and creates
 * the list if it is null. Unlike that callback, it clears the list before refilling it, then
 * passes it to showComments if that rank is still selected.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.customview.CommentItem;
import com.welvomex.sis_market.model.Comment;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class CommentsRefreshCallback extends FunctionCallback {
	final ShopCommentsActivity activity;
	final int rank;
	
	CommentsRefreshCallback(ShopCommentsActivity context, int rank) {
		activity = context;
		this.rank = rank;
	}
	
	@Override  
	public void done(Object result, AVException e) {
		// Ends the pull-down header whatever the outcome.
		activity.scrollView.stopRefresh();
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				// 显示加载信息
				ArrayList<Comment> comments = JsonUtils.parseArray(JsonUtils.toJson(data.get("data")), Comment.class);
				if (null != comments && comments.size() > 0) {
					ArrayList<CommentItem> wdgArray = null;
					switch (rank) {
					case ShopCommentsActivity.allType:
						if (null == activity.allComments) {
							activity.allComments = new ArrayList<CommentItem>();
						}
						wdgArray = activity.allComments;
						break;
					case ShopCommentsActivity.goodType:
						if (null == activity.goodComments) {
							activity.goodComments = new ArrayList<CommentItem>();
						}
						wdgArray = activity.goodComments;
						break;
					case ShopCommentsActivity.middleType:
						if (null == activity.middleComments) {
							activity.middleComments = new ArrayList<CommentItem>();
						}
						wdgArray = activity.middleComments;
						break;
					case ShopCommentsActivity.badType:
						if (null == activity.badComments) {
							activity.badComments = new ArrayList<CommentItem>();
						}
						wdgArray = activity.badComments;
						break;
					default:
						break;
					}
					
					// The list is cleared only after a non-empty reply, so a refresh that returns
					// nothing keeps the earlier widgets.
					wdgArray.clear();
					for (Comment item : comments) {
						CommentItem widget = new CommentItem(activity, item);
						wdgArray.add(widget);
					}
					
					if (activity.selectedRank == rank) {
						// Hands the refilled list to showComments, the same method the filter tabs
						// use to show a cached rank.
						activity.showComments(wdgArray);
					}
					
					// Example: pageSize 10 and a 10-comment reply turn pull-to-load on; a
					// 4-comment reply leaves the setting unchanged.
					if (activity.selectedRank == rank  && comments.size() >= activity.pageSize) {
						activity.scrollView.setPullLoadEnable(true);
					}
				} else {
					CommonUtils.showToast(activity, "没有更多评价了");
				}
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
