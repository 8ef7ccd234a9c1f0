/*
 * Handles the server reply to a remark update. The new remark is already on screen, so success
 * needs no work. On a request error or a non-success status, it shows a failure toast and puts
 * previousRemark back into both the activity field and the remark view.
 */
package com.welvomex.sis_market.activity;

import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class RemarkUpdateCallback extends FunctionCallback<Object> {
  final MemberDetailActivity activity;

  RemarkUpdateCallback(final MemberDetailActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void done(final Object result, final AVException e) {
    if (null == e) {
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (!CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        CommonUtils.showToast(activity, "修改备注失败");

        final TextView remarkView = (TextView) activity.findViewById(R.id.tv_remark);
        // Puts back the remark saved before the change.
        activity.remark = activity.previousRemark;
        remarkView.setText(activity.previousRemark);
      }
    } else {
      CommonUtils.showToast(activity, "修改备注失败");

      // Same rollback as the non-success branch, here for a request that failed outright.
      final TextView remarkView = (TextView) activity.findViewById(R.id.tv_remark);
      activity.remark = activity.previousRemark;
      remarkView.setText(activity.previousRemark);
    }
  }
}
