/*
 * Appends a further page of orders for one tab of ShopHistoryActivity from a load-more cloud
 * reply. The tab number given at creation picks the cached list: 1 book, 2 mission, 3 normal and 4
 * cancelled orders. Rows are added to the view only while that tab is selected. An empty page
 * turns pull-to-load off for the tab.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class OrderHistoryLoadMoreCallback extends FunctionCallback {
	final ShopHistoryActivity activity;
	/**
	 * Tab the request was made for; a reply for a tab that is no longer selected still extends
	 * that tab's cached list.
	 */
	final int tabType;
	
	OrderHistoryLoadMoreCallback(ShopHistoryActivity context, int tabType) {
		activity = context;
		this.tabType = tabType;
	}
	
	@Override   
	public void done(Object result, AVException e) {
		activity.scrollView.stopLoadMore();
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				ArrayList<Order> orders = JsonUtils.parseArray(JsonUtils.toJson(data.get("data")), Order.class);
				if (null != orders && orders.size() > 0) {
					switch (tabType) {
					case 1:
						activity.bookOrders.addAll(orders);
						break;
					case 2:
						activity.missionOrders.addAll(orders);
						break;
					case 3:
						activity.normalOrders.addAll(orders);
						break;
					case 4:
						activity.cancelledOrders.addAll(orders);
						break;
					default:
						break;
					}
					
					if (activity.selectedTab == tabType) {
						// appendOrders gets just this page, while the cached list above has
						// already taken it in as well.
						activity.appendOrders(orders);
					}
				} else {
					CommonUtils.showToast(activity, "没有更多订单了");
					
					if (activity.selectedTab == tabType) {
						activity.scrollView.setPullLoadEnable(false);
					}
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
