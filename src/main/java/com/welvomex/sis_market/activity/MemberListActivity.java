/*
 * Lists a shop's members in a pull-to-refresh scroll view, ten per page, and links to the member
 * income screen. Each onStart requests the shop's account and member count, then triggers a
 * refresh. loadMembers asks the server for one page, and addMemberItems appends one MemberItem for
 * each returned model.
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
import com.welvomex.sis_market.customview.MemberItem;
import com.welvomex.sis_market.model.ShopMemberItem;
import com.welvomex.sis_market.util.CloudApi;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MemberListActivity extends Activity implements View.OnClickListener {
    LinearLayout contentLayout;
    XScrollView scrollView;

    // 分页，一次读多少条记录
    final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        // The layout is inflated without a parent and given to the scroll view; member rows go
        // into it.
        contentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.linear_layout, null);
        scrollView = (XScrollView) findViewById(R.id.xsv_members);
        scrollView.setContentView(contentLayout);
        // Only pull-to-refresh is enabled at first.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new MemberListRefreshListener(this));

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_member_income).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_member_income:
                startActivity(new Intent(this, MemberIncomeActivity.class));
                // Forward navigation slides in with pic_in/pic_out, the opposite of the back
                // transition.
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the income screen reloads the account data and
        // the list.
        loadShopAccount();
        scrollView.autoRefresh();
    }

    private void loadShopAccount() {
        Map<String, Object> params = new HashMap<String, Object>();
        // A user with a shop must already be set in App.userInfo, or this throws.
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        CloudApi.callFunction("getShopAccountAndNumberByShopId", params, new MemberAccountCallback(this));
    }

    final void loadMembers(int pageNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", App.userInfo.getmShop().getObjectId());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // The callback is built with this activity and the same pageNo as the request.
        CloudApi.callFunction("getShopMemberListByShopId", params, new MemberListCallback(this, pageNo));
    }

    final void addMemberItems(ArrayList<ShopMemberItem> models) {
        // Rows keep the server's order and follow any rows already present.
        for (ShopMemberItem model : models) {
            MemberItem item = new MemberItem(this, model);
            contentLayout.addView(item);
        }
    }
}
