/*
 * Appends one further page of comments for a single rank in ShopCommentsActivity, answering a
 * load-more cloud call. The rank is fixed when the callback is made, so a reply that arrives after
 * a tab switch still lands in its own rank's cache. It is added to the visible container only
 * while that rank is selected, and pull-to-load is re-enabled only for a full page.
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

class CommentsLoadCallback extends FunctionCallback {
	final ShopCommentsActivity activity;
	/**
	 * Rank the request was made for; it is compared with activity.selectedRank when the reply
	 * arrives.
	 */
	final int rank;
	
	CommentsLoadCallback(ShopCommentsActivity context, int rank) {
		activity = context;
		this.rank = rank;
	}
	
	@Override
	public void done(Object result, AVException e) {
		// The footer spinner is stopped first, on every path, including errors.
		activity.scrollView.stopLoadMore();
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
					// An unknown rank leaves wdgArray null, and the add call below would then
					// throw.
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
					
					// Each widget goes into the rank's cache. Only the selected rank also adds it
					// to the container, after the widgets already there.
					for (Comment item : comments) {
						CommentItem widget = new CommentItem(activity, item);
						wdgArray.add(widget);
						
						if (activity.selectedRank == rank) {
							activity.container.addView(widget);
						}
					}
					
					// Example: with pageSize 10, a reply of 10 comments turns pull-to-load on,
					// while a reply of 7 leaves the setting unchanged.
					if (activity.selectedRank == rank  && comments.size() >= activity.pageSize) {
						activity.scrollView.setPullLoadEnable(true);
					}
				} else {
					// An empty or unparsed reply only shows a toast; the cache and the view are
					// left untouched.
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
