/*
 * Reacts to a tap on one of twelve month buttons on the statistics screen: it records the tapped
 * slot in selectedMonth, relabels that button, shows the year and month heading, then shows cached
 * data or requests it. StatisticActivity's months, years and monthData arrays are read in parallel
 * by the same slot from 0 to 11. A null monthData slot means that month has not been loaded yet
 * and calls loadMonthData; a filled slot is shown without a new request. Replies for a slot are
 * written into monthData by MonthStatisticCallback.
 */
package com.welvomex.sis_market.activity;

import android.widget.RadioGroup;

import com.welvomex.sis_market.R;

class MonthIndexCheckListener implements RadioGroup.OnCheckedChangeListener {

    final StatisticActivity activity;

    MonthIndexCheckListener(StatisticActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        activity.clearMonthTexts();

        // Each radio id maps to its slot: rb_month_index_3 sets selectedMonth to 3 and writes
        // months[3] on monthButton3. An id not listed leaves selectedMonth at its previous value,
        // and the heading and data steps then run for that earlier slot.
        switch (id) {
            case R.id.rb_month_index_0:
                activity.selectedMonth = 0;
                // The "" + prefix turns the month value into a String so the text overload of
                // setText is used.
                activity.monthButton0.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_1:
                activity.selectedMonth = 1;
                activity.monthButton1.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_2:
                activity.selectedMonth = 2;
                activity.monthButton2.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_3:
                activity.selectedMonth = 3;
                activity.monthButton3.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_4:
                activity.selectedMonth = 4;
                activity.monthButton4.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_5:
                activity.selectedMonth = 5;
                activity.monthButton5.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_6:
                activity.selectedMonth = 6;
                activity.monthButton6.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_7:
                activity.selectedMonth = 7;
                activity.monthButton7.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_8:
                activity.selectedMonth = 8;
                activity.monthButton8.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_9:
                activity.selectedMonth = 9;
                activity.monthButton9.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_10:
                activity.selectedMonth = 10;
                activity.monthButton10.setText("" + activity.months[activity.selectedMonth]);
                break;
            case R.id.rb_month_index_11:
                activity.selectedMonth = 11;
                activity.monthButton11.setText("" + activity.months[activity.selectedMonth]);
                break;
        }

        //显示月份
        activity.monthText.setText(activity.years[activity.selectedMonth] + "年" + activity.months[activity.selectedMonth] + "月");

        //判断月统计数据是否已经加载
        if (activity.monthData[activity.selectedMonth] != null) {
            //显示统计数据
            activity.showMonthData(activity.monthData[activity.selectedMonth]);
        } else {
            //获取月统计数据
            activity.loadMonthData(activity.selectedMonth);
        }
    }
}
