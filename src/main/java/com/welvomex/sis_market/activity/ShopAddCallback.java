/*
 * Handles the reply from the "addShopInfo" cloud function that ShopSaveCallback calls after the
 * shop image is saved. On success it stores the parsed Shop on LogonInfoActivity and opens
 * LogonLocationActivity with that shop's object id for a result under REQUEST_CLOSE. Any other
 * outcome shows a toast.
 */
package com.welvomex.sis_market.activity;

import android.content.Intent;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Shop;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ShopAddCallback extends FunctionCallback {

	final ShopSaveCallback parent;
	ShopAddCallback(ShopSaveCallback parent){
		this.parent = parent;
	}
	
	@Override
	public void done(Object obj, AVException e) {
		parent.activity.loadingDialog.dismiss();
		if (e == null) {
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
				String json = JsonUtils.toJsonString(map.get("data"));
				// The activity's shop is overwritten even when parsing returns null, so a failed
				// parse also drops any shop loaded earlier.
				parent.activity.shop = JsonUtils.parseObject(json, Shop.class);
				if (parent.activity.shop != null) {
					Intent intent = new Intent(parent.activity, LogonLocationActivity.class);
					intent.putExtra("shopId", parent.activity.shop.getObjectId());
					parent.activity.startActivityForResult(intent, LogonInfoActivity.REQUEST_CLOSE);
					parent.activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
				} else {
					CommonUtils.showToast(parent.activity, "保存店铺信息失败");
				}
			} else {
				CommonUtils.showToast(parent.activity, map.get("msg").toString());
			}
		} else {
			CommonUtils.showToast(parent.activity, e.toString());
		}
	}

}
