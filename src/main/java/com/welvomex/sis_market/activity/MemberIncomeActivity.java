/*
 * Lists a shop's member income exchange records in a pull-to-refresh scroll view, with buttons
 * that open the exchange screen and the exchange rules screen. Each onStart requests the shop
 * attributes and then triggers a refresh. Records are requested a page at a time, ten per page,
 * and each returned model becomes one MemberIncomeExchangeItem appended to the content layout.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.customview.MemberIncomeExchangeItem;
import com.welvomex.sis_market.model.ShopMemberIncomeExchangeItem;
import com.welvomex.sis_market.util.CloudApi;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberIncomeActivity extends Activity implements View.OnClickListener {
    LinearLayout contentLayout;
    XScrollView scrollView;

    // 每页显示记录数
    final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_income);
        // The layout is inflated with no parent and set as the scroll view's content; exchange
        // rows are added to it.
        contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout,
                null);
        scrollView = (XScrollView) findViewById(R.id.xsv_income);
        scrollView.setContentView(contentLayout);
        // Pull-to-refresh starts on; load-more and auto-load start off.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new MemberIncomeScrollListener(this));
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_exchange).setOnClickListener(this);
        findViewById(R.id.action_goto_exchange_rule).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                // Called right after finish so leaving uses the slide-right animations.
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_exchange:
                // Forward navigation uses the pic_in/pic_out pair, the opposite of the slide-right
                // pair used when leaving.
                startActivity(new Intent(this, MemberIncomeExchangeActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_exchange_rule:
                startActivity(new Intent(this, MemberIncomeExchangeRuleActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning from the exchange screen requests the attributes again
        // and refreshes the list.
        super.onStart();
        loadShopAttribute();
        scrollView.autoRefresh();
    }

    private void loadShopAttribute() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Needs App.userInfo with a shop already set; otherwise this throws.
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        CloudApi.callFunction("getShopAttributeByShopId", params, new MemberIncomeCallback(this));
    }

    final void loadExchangeRecords(int pageNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The callback receives the same pageNo as the request, along with this activity.
        CloudApi.callFunction("getConvertRecordListByShopId", params, new MemberIncomeItemsCallback(this, pageNo));
    }

    final void addExchangeItems(ArrayList<ShopMemberIncomeExchangeItem> models) {
        // Appends in list order after the existing rows; an empty list adds nothing.
        for (ShopMemberIncomeExchangeItem model : models) {
            MemberIncomeExchangeItem item = new MemberIncomeExchangeItem(this, model);
            contentLayout.addView(item);
        }
    }
}
