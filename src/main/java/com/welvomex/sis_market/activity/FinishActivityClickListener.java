/*
 * When the exchange success dialog's button is clicked, this closes the activity reached through
 * the callback and slides it out to the right.
 */
package com.welvomex.sis_market.activity;

import android.view.View;

import com.welvomex.sis_market.R;

class FinishActivityClickListener implements View.OnClickListener {
  final ExchangeResultCallback callback;

  FinishActivityClickListener(final ExchangeResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(final View v) {
    callback.activity.finish();
    // overridePendingTransition must come right after finish to style this exit.
    callback.activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
  }
}
