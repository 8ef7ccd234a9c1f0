/*
 * Shows a member's profile on the member detail screen from the server reply. The data field
 * becomes a member info object. Its remark (or masked phone), join date, duration in days, coin
 * totals and level star are written into the header views. It also stores the remark and phone on
 * the activity, and RemarkChangeListener later saves that remark as the value to restore if an
 * edit fails. Errors, non-success statuses and a null parse result show one failure toast.
 */
package com.welvomex.sis_market.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberInfo;
import com.welvomex.sis_market.model.UserInfo;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class MemberInfoCallback extends FunctionCallback<Object> {
  final MemberDetailActivity activity;

  MemberInfoCallback(final MemberDetailActivity activity) {
    super();

    this.activity = activity;
  }

  @Override
  public void done(final Object result, final AVException e) {
    if (null == e) {
      final HashMap<String, Object> response = (HashMap<String, Object>) result;

      if (CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())) {
        final ShopMemberInfo info = JsonUtils.parseObject(JsonUtils.toJsonString(response.get("data")),
                                                ShopMemberInfo.class);

        if (null != info) {
          final TextView remarkView = (TextView) activity.findViewById(R.id.tv_remark);
          final TextView dateView = (TextView) activity.findViewById(R.id.tv_date);
          final TextView sumCoinsView = (TextView) activity.findViewById(R.id.tv_sum_coins);
          final TextView weekCoinsView = (TextView) activity.findViewById(R.id.tv_week_coins);
          final TextView durationView = (TextView) activity.findViewById(R.id.tv_duration);
          final ImageView levelView = (ImageView) activity.findViewById(R.id.iv_user_level);

          // With no remark, the phone number is masked: characters 1 to 3 and 8 to 11 are kept and
          // the middle four become asterisks.
          if (null != info.getRemark() && !info.getRemark().isEmpty()) {
            // activity.remark is set only when a remark exists, so an empty remark leaves any
            // earlier value in place.
            activity.remark = info.getRemark();
            remarkView.setText(info.getRemark());
          } else {
            final String phoneNumber = info.getMobilePhoneNumber();
            remarkView.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11));
          }

          durationView.setText(info.getRange() + "天");
          // The join date goes through CommonUtils.formatServerTime with a year-month-day pattern.
          dateView.setText("入会时间:" + CommonUtils.formatServerTime(info.getJoinDate(), "yyyy-MM-dd"));
          sumCoinsView.setText("" + info.getTotalAccount());
          weekCoinsView.setText("" + info.getWeekAccount());
          // UserInfo.getStarId turns the score into the drawable shown as the member's level.
          levelView.setImageResource(UserInfo.getStarId(info.getScore()));
          activity.phone = info.getMobilePhoneNumber();
        } else {
          CommonUtils.showToast(activity, "获取会员信息失败");
        }
      } else {
        CommonUtils.showToast(activity, "获取会员信息失败");
      }
    } else {
      CommonUtils.showToast(activity, "获取会员信息失败");
    }
  }
}
