/*
 * Applies the time filter picked in the member detail filter dialog. It maps the chosen index to
 * the activity's filter code, labels the filter button with the item text, and starts a refresh.
 * MemberDetailScrollListener then reloads page 1 with that code.
 */
package com.welvomex.sis_market.activity;

import android.content.DialogInterface;
import android.widget.Button;

import com.welvomex.sis_market.R;

class FilterOptionClickListener implements DialogInterface.OnClickListener {
  final MemberDetailActivity activity;
  final String[] items;

  FilterOptionClickListener(final MemberDetailActivity activity, final String[] items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    if (which >= 0 && which <= items.length) {
      // Indexes map to filter codes as follows: today to 1, week to 2, month to 3, and all to 0.
      // The code is what loadConsumptions receives as its filter argument.
      switch (which) {
        case MemberDetailActivity.todayFilter:
          activity.selectedFilter = 1;
          break;
        case MemberDetailActivity.weekFilter:
          activity.selectedFilter = 2;
          break;
        case MemberDetailActivity.monthFilter:
          activity.selectedFilter = 3;
          break;
        case MemberDetailActivity.allFilter:
          activity.selectedFilter = 0;
          break;
      }

      final Button actionButton = (Button) activity.findViewById(R.id.action_filter);
      actionButton.setText(items[which]);
    }

    // The refresh runs whatever was picked, so an index outside the checked range reloads with the
    // unchanged filter.
    activity.scrollView.autoRefresh();
  }
}
