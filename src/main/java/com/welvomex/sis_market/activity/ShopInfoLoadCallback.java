/*
 * Fills LogonInfoActivity's form with the user's existing shop. It stores the parsed Shop, selects
 * the matching scope in the spinner, and writes the name, minimum send price and business hours
 * into the views and the activity's time fields. A non-success status is ignored without a toast.
 */
package com.welvomex.sis_market.activity;

import android.widget.EditText;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.BusinessScope;
import com.welvomex.sis_market.model.Shop;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ShopInfoLoadCallback extends FunctionCallback {

	final LogonInfoActivity activity;
	ShopInfoLoadCallback(LogonInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void done(Object obj, AVException e) {
		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				String json = JsonUtils.toJsonString(map.get("data"));
				activity.shop = JsonUtils.parseObject(json, Shop.class);
				if (activity.shop != null) {
					
					if (activity.shop.getBusinessScope() != null) {
						// The index is valid for the spinner because BusinessScopeLoadCallback
						// fills both in the same order; with no matching object id the selection
						// is left as it was.
						for (int i = 0; i < activity.businessScopes.size(); i++) {
							BusinessScope scope = activity.businessScopes.get(i);
							if (scope.getObjectId().equals(activity.shop.getBusinessScope().getObjectId())) {
								activity.scopeSpinner.setSelection(i);
								
								break;
							}
						}
					}
					// 加载数据到视图
					EditText shopName = (EditText) activity.findViewById(R.id.et_shop_name);
					EditText adminUserName = (EditText) activity.findViewById(R.id.et_user_name);
					EditText limitPrice = (EditText) activity.findViewById(R.id.et_send_price);

					shopName.setText(activity.shop.getShopName());
					limitPrice.setText(CommonUtils.floatToString(activity.shop.getFromSendPrice()));

					activity.startTimeView.setText(activity.shop.getBusTimeStart());
					activity.endTimeView.setText(activity.shop.getBusTimeEnd());

					// Keeping the strings on the activity lets a later save send the loaded hours
					// even if no time is picked again.
					activity.startTime = activity.shop.getBusTimeStart();
					activity.endTime = activity.shop.getBusTimeEnd();
				}
			}
		} else {
			CommonUtils.showToast(activity, e.toString());
		}
	}

}
