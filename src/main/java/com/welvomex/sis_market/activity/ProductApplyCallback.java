/*
 * Runs when a save completes and, on success, submits a product application. It holds the form
 * values from ApplyActivity and the image AVFile. It sends them to the productApplication cloud
 * function, together with the logged-in user's shop object id and the file's object id, and
 * ProductSubmitCallback handles the reply. On failure it closes the progress dialog, resets the
 * activity's submitting flag and shows a toast.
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

class ProductApplyCallback extends SaveCallback {
  final ApplyActivity applyActivity;
  final String barCode;
  final String productName;
  final String specifications;
  final String producePlace;
  final String classify;
  final String standard;
  final String fromFactory;
  final AVFile imageFile;

  ProductApplyCallback(final ApplyActivity applyActivity, final String barCode, final String productName, final String specifications, final String producePlace, final String classify, final String standard, final String fromFactory, final AVFile imageFile) {
    super();

    this.applyActivity = applyActivity;
    this.barCode = barCode;
    this.productName = productName;
    this.specifications = specifications;
    this.producePlace = producePlace;
    this.classify = classify;
    this.standard = standard;
    this.fromFactory = fromFactory;
    this.imageFile = imageFile;
  }

  @Override
  public void done(final AVException e) {
    if (null == e) {
      final Map<String, Object> params = new HashMap<>();

      // The shop id comes from App.userInfo, so a logged-in user with a shop is expected here.
      params.put("shopId", App.userInfo.getmShop().getObjectId());
      params.put("barCode", barCode);
      params.put("productName", productName);
      params.put("specifications", specifications);
      params.put("producePlace", producePlace);
      params.put("classify", this.classify);
      params.put("standard", standard);
      params.put("fromFactory", fromFactory);
      // The image is sent as the saved file's object id, not as file data.
      params.put("imageObjectId", imageFile.getObjectId());

      // ProductSubmitCallback receives this object, which gives it the activity and the form
      // values.
      CloudApi.callFunction("productApplication", params,
                            new ProductSubmitCallback(this));
    } else {
      applyActivity.progressDialog.dismiss();
      // The flag is reset along with closing the dialog, so the failed attempt does not stay
      // marked as in progress.
      applyActivity.submitting = false;
      CommonUtils.showToast(applyActivity, "提交商品信息失败");
    }
  }
}
