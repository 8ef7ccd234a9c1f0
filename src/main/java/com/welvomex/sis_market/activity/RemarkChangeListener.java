/*
 * Applies a remark edited for a member on the detail screen. It keeps the old remark as
 * previousRemark, shows the new one at once and sends it to the server through updateRemark.
 * RemarkUpdateCallback puts previousRemark back if the save fails.
 */
package com.welvomex.sis_market.activity;

import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.callback.MemberRemarkCallback;

class RemarkChangeListener implements MemberRemarkCallback {
  final MemberDetailActivity activity;

  RemarkChangeListener(final MemberDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMemberRemarkChanged(final String remark) {
    // This must be copied before remark is overwritten, because it is the only value a failed
    // update can restore.
    activity.previousRemark = activity.remark;
    activity.remark = remark;
    final TextView remarkView = (TextView) activity.findViewById(R.id.tv_remark);
    remarkView.setText(activity.remark);

    activity.updateRemark(activity.memberId, activity.remark);
  }
}
