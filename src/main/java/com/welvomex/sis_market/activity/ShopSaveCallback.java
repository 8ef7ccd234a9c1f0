/*
 * Runs after the shop image file is saved and sends the shop form to the "addShopInfo" cloud
 * function, with ShopAddCallback handling the reply. The form values are fixed in the constructor.
 * The business hours and the existing shop id are read from LogonInfoActivity when done runs.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;

import java.util.HashMap;
import java.util.Map;

class ShopSaveCallback extends SaveCallback {

	final LogonInfoActivity activity;
	final String sendPrice;
	final String shopName;
	final AVFile imageFile;
	final String businessScope;
	final String adminUserName;
	ShopSaveCallback(LogonInfoActivity activity,String sendPrice,String shopName,AVFile imageFile,String businessScope,String adminUserName){
		this.activity = activity;
		this.sendPrice = sendPrice;
		this.shopName = shopName;
		this.imageFile = imageFile;
		this.businessScope = businessScope;
		this.adminUserName = adminUserName;
	}
	
	@Override
	public void done(AVException e) {
		if (e == null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", App.userInfo.getObjectId());
			// sendPrice must parse as a float, e.g. "15" becomes 15.0f. Otherwise parseFloat
			// throws and the loading dialog stays open.
			map.put("fromSendPrice", Float.parseFloat(sendPrice));
			map.put("shopName", shopName);
			map.put("busTimeStart", activity.startTime);
			map.put("imageObjectId", imageFile.getObjectId());
			map.put("busTimeEnd", activity.endTime);
			map.put("businessScope", businessScope);
			map.put("adminUserName", adminUserName);
			// With a loaded shop its id is sent as shopId; without one the map has no shopId key.
			if (activity.shop != null) {
				map.put("shopId", activity.shop.getObjectId());
			}

			CloudApi.callFunction("addShopInfo", map, new ShopAddCallback(this));
		} else {
			// The dialog is closed here only on failure; on success ShopAddCallback closes it.
			activity.loadingDialog.dismiss();
			CommonUtils.showToast(activity, "保存店铺信息失败");
		}
	}

}
