/*
 * Shows the current shop's statistics: week figures requested on creation and figures for any of
 * the twelve months before the current one. onCreate fills the months and years arrays, then
 * registers the month group's listener and checks the first month button, and finally requests the
 * week data. Both figures come from cloud functions whose callbacks get this activity, the month
 * callback also getting the month index; showMonthData writes one StatisticMonthData into the text
 * views.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.StatisticMonthData;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVAnalytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StatisticActivity extends Activity implements View.OnClickListener {

    static final int TAB_WEEK = 0;
    static final int TAB_MONTH = 1;

    ViewFlipper contentFlipper;
    private RadioGroup tabGroup;
    TextView visitCountText;
    TextView orderCountText;
    TextView amountText;
    TextView averageText;
    TextView orderRateText;
    TextView finishRateText;
    TextView adIncomeText;
    TextView monthText;
    WaitingDialog loadingDialog;
    /**
     * months holds 1-based month numbers and years the matching years, index 0 being the most
     * recent month; both are filled by initMonthRanges.
     */
    int[] months;
    int[] years;
    int selectedMonth;
    RadioButton monthButton0;
    RadioButton monthButton1;
    RadioButton monthButton2;
    RadioButton monthButton3;
    RadioButton monthButton4;
    RadioButton monthButton5;
    RadioButton monthButton6;
    RadioButton monthButton7;
    RadioButton monthButton8;
    RadioButton monthButton9;
    RadioButton monthButton10;
    RadioButton monthButton11;
    /**
     * Twelve slots, one per index of months and years, all null at first.
     */
    StatisticMonthData[] monthData = new StatisticMonthData[12];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        findViewById(R.id.action_back).setOnClickListener(this);

        contentFlipper = (ViewFlipper) findViewById(R.id.vf_content);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);

        visitCountText = (TextView) findViewById(R.id.tv_month_visit_count);
        orderCountText = (TextView) findViewById(R.id.tv_month_order_count);
        amountText = (TextView) findViewById(R.id.tv_month_amount);
        averageText = (TextView) findViewById(R.id.tv_month_average);
        orderRateText = (TextView) findViewById(R.id.tv_month_order_rate);
        finishRateText = (TextView) findViewById(R.id.tv_month_finish_rate);
        adIncomeText = (TextView) findViewById(R.id.tv_month_ad_income);
        monthText = (TextView) findViewById(R.id.tv_month);
        loadingDialog = new WaitingDialog(this);

        monthButton0 = (RadioButton) findViewById(R.id.rb_month_index_0);
        monthButton1 = (RadioButton) findViewById(R.id.rb_month_index_1);
        monthButton2 = (RadioButton) findViewById(R.id.rb_month_index_2);
        monthButton3 = (RadioButton) findViewById(R.id.rb_month_index_3);
        monthButton4 = (RadioButton) findViewById(R.id.rb_month_index_4);
        monthButton5 = (RadioButton) findViewById(R.id.rb_month_index_5);
        monthButton6 = (RadioButton) findViewById(R.id.rb_month_index_6);
        monthButton7 = (RadioButton) findViewById(R.id.rb_month_index_7);
        monthButton8 = (RadioButton) findViewById(R.id.rb_month_index_8);
        monthButton9 = (RadioButton) findViewById(R.id.rb_month_index_9);
        monthButton10 = (RadioButton) findViewById(R.id.rb_month_index_10);
        monthButton11 = (RadioButton) findViewById(R.id.rb_month_index_11);

        tabGroup.setOnCheckedChangeListener(new StatisticTabCheckListener(this));

        // Fills months and years before the month listener exists and before the first button is
        // checked, so any check event already finds both arrays filled.
        initMonthRanges();
        RadioGroup monthGroup = (RadioGroup) findViewById(R.id.rg_month);
        monthGroup.setOnCheckedChangeListener(new MonthIndexCheckListener(this));

        RadioButton firstButton = (RadioButton) findViewById(R.id.rb_month_index_0);
        // Checking a button after the listener is registered makes the RadioGroup report the
        // change for index 0 to MonthIndexCheckListener.
        firstButton.setChecked(true);

        // Week figures are asked for at once; month figures are requested per month index through
        // loadMonthData.
        loadWeekData();
    }

    /**
     * Blanks the labels of all twelve month buttons; nothing in this class writes them again.
     */
    final void clearMonthTexts() {
        monthButton0.setText("");
        monthButton1.setText("");
        monthButton2.setText("");
        monthButton3.setText("");
        monthButton4.setText("");
        monthButton5.setText("");
        monthButton6.setText("");
        monthButton7.setText("");
        monthButton8.setText("");
        monthButton9.setText("");
        monthButton10.setText("");
        monthButton11.setText("");
    }

    /**
     * 加载近12个月
     */
    private void initMonthRanges() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        months = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
        years = new int[] { year, year, year, year, year, year,
                            year, year, year, year, year, year };

        // Calendar.MONTH is 0-based while months[i] starts as i+1, so (month + 12 - (i+1)) % 12 +
        // 1 walks back from the month before the current one. With month = 4 (May): index 0 gives
        // 4 (April), index 3 gives 1, index 4 gives 12 and index 11 gives 5, the previous May; the
        // current month never appears.
        for (int i = 0; i < 12; i++) {
            months[i] = (month + 12 - months[i]) % 12 + 1;
            // A 1-based target no greater than the 0-based current month lies earlier in this
            // year; anything larger belongs to last year. In May, 4 >= 4 keeps April in this year,
            // while 12 and 5 fail the test and take year - 1; in January every entry gets year -
            // 1.
            years[i] = year - (month >= months[i] ? 0 : 1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
        }
    }

    /**
     * 读取周统计数据
     */
    private void loadWeekData() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("shopId", App.userInfo.getmShop().getObjectId());

        loadingDialog.show();
        CloudApi.callFunction("getWeekDataByShopId", parameters, new WeekStatisticCallback(this));
    }

    /**
     * 读取月统计数据
     */
    final void loadMonthData(int index) {
        // index must be 0 to 11 to fit months and years; the month sent is 1-based.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("shopId", App.userInfo.getmShop().getObjectId());
        parameters.put("year", years[index]);
        parameters.put("month", months[index]);

        loadingDialog.show();
        CloudApi.callFunction("getMonthDataByShopIdAndDate", parameters, new MonthStatisticCallback(this, index));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    }

    final void showMonthData(StatisticMonthData data) {
        // String concatenation turns the figure into text; an int passed straight to setText would
        // be taken as a resource id.
        visitCountText.setText("" + data.getUV());
        orderCountText.setText("" + data.getOrderNo());
        amountText.setText("￥" + CommonUtils.floatToString(data.getSalesAmount()));
        averageText.setText("￥" + CommonUtils.floatToString(data.getUserUnitPrice()));
        // Rates are multiplied by 100 before formatting and given a percent sign, so 0.25 is
        // formatted as 25.
        orderRateText.setText(CommonUtils.floatToString(data.getOrderRate() * 100) + "%");
        finishRateText.setText(CommonUtils.floatToString(data.getFinishRate() * 100) + "%");
        adIncomeText.setText("￥" + CommonUtils.floatToString(data.getAdIncome()));

    }
}
