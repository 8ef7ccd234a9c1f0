/*
 * Reloads the orders of one tab of ShopHistoryActivity from a refresh cloud reply. The tab given
 * at creation chooses the cached list: 1 book, 2 mission, 3 normal and 4 cancelled. The list is
 * replaced with the reply, and the tab is redrawn through showOrders if it is still selected.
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

class OrderHistoryRefreshCallback extends FunctionCallback {
	final ShopHistoryActivity activity;
	final int tabType;
	
	OrderHistoryRefreshCallback(ShopHistoryActivity context, int tabType) {
		activity = context;
		this.tabType = tabType;
	}
	
	@Override   
	public void done(Object result, AVException e) {
		// Runs first so the pull-down header closes on errors too.
		activity.scrollView.stopRefresh();
		if (null == e) {
			// 服务器端处理成功
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) result;
			// 判断是否业务执行成功
			if (CloudApi.STATUS_SUCCESS.equals(data.get("status").toString())) {
				// 显示加载信息
				ArrayList<Order> orders = JsonUtils.parseArray(JsonUtils.toJson(data.get("data")), Order.class);
				if (null != orders && orders.size() > 0) {
					// A non-empty reply replaces the list.
					switch (tabType) {
					case 1:
						activity.bookOrders.clear();
						activity.bookOrders.addAll(orders);
						break;
					case 2:
						activity.missionOrders.clear();
						activity.missionOrders.addAll(orders);
						break;
					case 3:
						activity.normalOrders.clear();
						activity.normalOrders.addAll(orders);
						break;
					case 4:
						activity.cancelledOrders.clear();
						activity.cancelledOrders.addAll(orders);
						break;
					default:
						break;
					}
					
					if (activity.selectedTab == tabType) {
						// Called only after the cached list has been refilled, the same way the
						// tab listener shows a tab that already holds orders.
						activity.showOrders(activity.selectedTab);
					}
				} else {
					CommonUtils.showToast(activity, "没有更多订单了");
					// An empty reply empties the tab's cached list too.
					(tabType == 1 ? activity.bookOrders : tabType == 2 ? activity.missionOrders : tabType == 3 ? activity.normalOrders : activity.cancelledOrders).clear();
					
					// The ternary above sends any tabType other than 1, 2 or 3 to cancelledOrders,
					// whereas the switch above skips unknown values.
					if (activity.selectedTab == tabType) {
						// An empty reply clears the view and turns off load-more.
						activity.container.removeAllViews();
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
