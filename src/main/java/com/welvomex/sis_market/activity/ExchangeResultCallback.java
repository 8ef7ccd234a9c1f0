/*
 * Handles the server reply to an exchange request. It closes the loading dialog and re-enables the
 * button. A success status shows a dialog whose button closes the activity; anything else shows a
 * failure toast. In every case it reloads the shop attributes and the rate, so the balance and
 * limits shown reflect the result.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.dialog.ExchangeSuccessDialog;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ExchangeResultCallback extends FunctionCallback<Object> {
  final MemberIncomeExchangeActivity activity;

  ExchangeResultCallback(final MemberIncomeExchangeActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void done(final Object result, final AVException e) {
    activity.loadingDialog.dismiss();
    activity.exchangeButton.setEnabled(true);

    if (null == e) {
      // The cloud function result is read as a map whose status entry decides success.
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        final ExchangeSuccessDialog exchangeSuccessDialog = new ExchangeSuccessDialog
                                                                  (activity, new FinishActivityClickListener(this));
        exchangeSuccessDialog.show();
      } else {
        CommonUtils.showToast(activity, "兑换失败");
      }
    } else {
      CommonUtils.showToast(activity, "兑换失败");
    }

    // These reloads run after success and failure alike.
    activity.loadShopAttribute();
    activity.loadRate();
  }
}
