/*
 * Switches the statistics content flipper between its week and month pages when the matching tab
 * is checked; any other id leaves the page unchanged.
 */
package com.welvomex.sis_market.activity;

import android.widget.RadioGroup;

import com.welvomex.sis_market.R;

/**
 * 统计页面周/月数据切换
 */
class StatisticTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    final StatisticActivity activity;

    StatisticTabCheckListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_tab_week_data:
                // TAB_WEEK and TAB_MONTH are child indexes of contentFlipper.
                activity.contentFlipper.setDisplayedChild(StatisticActivity.TAB_WEEK);
                break;
            case R.id.rb_tab_month_data:
                activity.contentFlipper.setDisplayedChild(StatisticActivity.TAB_MONTH);
                break;
        }
    }
}
