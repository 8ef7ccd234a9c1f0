/*
 * Switches the order tab of ShopHistoryActivity when a radio button is checked, mapping book to 1,
 * mission to 2, normal to 3 and cancelled to 4. A tab whose cached list holds orders is shown at
 * once. An empty tab starts a pull-down refresh, which loads the selected tab.
 */
package com.welvomex.sis_market.activity;

import android.widget.RadioGroup;

import com.welvomex.sis_market.R;

class OrderTabListener implements RadioGroup.OnCheckedChangeListener {
	final ShopHistoryActivity activity;
	
	OrderTabListener(ShopHistoryActivity context) {
		activity = context;
	}
	
	@Override   
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_mission:
			// selectedTab is set before autoRefresh() so the refresh it starts loads this tab.
			activity.selectedTab = 2;
			// An empty list also covers a tab whose last refresh returned nothing, because that
			// refresh clears the list, so such a tab is fetched again on each visit.
			if (activity.missionOrders.size() > 0) {
				activity.showOrders(activity.selectedTab);
			} else {
				activity.scrollView.autoRefresh();
			}
			
			break;
		case R.id.rb_normal:
			activity.selectedTab = 3;
			if (activity.normalOrders.size() > 0) {
				activity.showOrders(activity.selectedTab);
			} else {
				activity.scrollView.autoRefresh();
			}
			
			break;
		case R.id.rb_book:
			activity.selectedTab = 1;
			if (activity.bookOrders.size() > 0) {
				activity.showOrders(activity.selectedTab);
			} else {
				activity.scrollView.autoRefresh();
			}
			
			break;
		case R.id.rb_cancel:
			activity.selectedTab = 4;
			if (activity.cancelledOrders.size() > 0) {
				activity.showOrders(activity.selectedTab);
			} else {
				activity.scrollView.autoRefresh();
			}
			
			break;
		default:
			break;
		}
	}
}
