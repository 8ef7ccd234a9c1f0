/*
 * Handles the reply that lists business scopes for LogonInfoActivity. On a success status it
 * parses the "data" list, keeps it on the activity and fills the scope spinner with the names in
 * the same order. Only then does it call loadShopByUserId. Any failure shows a toast and stops the
 * chain, so no shop is loaded.
 */
package com.welvomex.sis_market.activity;

import android.widget.ArrayAdapter;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.BusinessScope;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class BusinessScopeLoadCallback extends FunctionCallback {

	final LogonInfoActivity activity;
	BusinessScopeLoadCallback(LogonInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void done(Object obj, AVException e) {
		if (e == null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				String json = JsonUtils.toJsonString(map.get("data"));
				ArrayList<BusinessScope> list = JsonUtils
						.parseList(json, BusinessScope.class);
				// A null from parseList counts as a failed load; an empty list still sets an empty
				// spinner and goes on.
				if (list != null) {

					// Spinner position i matches businessScopes index i, and ShopInfoLoadCallback
					// relies on that to select the shop's scope.
					activity.businessScopes = list;

					ArrayList<String> scopeNames = new ArrayList<String>();
					for (BusinessScope scope : list) {
						scopeNames.add(scope.getName());
					}
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
							activity, R.layout.simple_spinner_item, scopeNames);
					activity.scopeSpinner.setAdapter(arrayAdapter);

					// The shop is loaded after the list is stored because the shop reply looks up
					// its scope in businessScopes.
					activity.loadShopByUserId();
				} else {
					CommonUtils.showToast(activity, "加载经营范围列表失败");
				}
			} else {
				CommonUtils.showToast(activity, map.get("msg").toString());
			}
		} else {
			CommonUtils.showToast(activity, e.toString());
		}
	}

}
