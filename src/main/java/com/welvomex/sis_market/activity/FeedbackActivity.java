/*
 * Lets the user send a complaint of at least 15 characters and browse their past ones in a
 * pull-to-refresh list. Both actions call cloud functions through CloudApi with the user's object
 * id and pass the result to callbacks that receive this activity. The list is a LinearLayout
 * inflated once and given to the XScrollView as its content. loadFeedbacks stores the requested
 * page in the package-visible pageNo field.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.Constant;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity implements OnClickListener {
    static final int TAB_FEEDBACK = 0;
    static final int TAB_LIST = 1;

    private RadioGroup tabGroup;
    ViewFlipper contentFlipper;
    // 投诉
    private EditText phoneEdit;
    EditText contentEdit;
    // 投诉列表
    LinearLayout listContainer;
    XScrollView scrollView;
    /**
     * Ten items are asked for per page; pageNo is the page last requested, starting at 1.
     */
    int pageSize = 10;
    int pageNo = 1;
    Handler handler = new FeedbackHandler(this);

    WaitingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        contentFlipper = (ViewFlipper) findViewById(R.id.vf_content);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        contentEdit = (EditText) findViewById(R.id.et_content);
        // Inflated with no parent and handed to the scroll view as its content.
        listContainer = (LinearLayout) LayoutInflater.from(FeedbackActivity.this)
                .inflate(R.layout.linear_layout, null);
        scrollView = (XScrollView) findViewById(R.id.xsv_feedback);
        scrollView.setView(listContainer);
        scrollView.setPullRefreshEnable(true);
        // Load-more starts off, so only pull-to-refresh is active at first.
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(new FeedbackRefreshListener(FeedbackActivity.this));
        scrollView.setRefreshTime(CommonUtils.nowShortTime());
        findViewById(R.id.action_commit).setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_call).setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(new FeedbackTabListener(this));
        loadingDialog = new WaitingDialog(this);
        // The first page loads as soon as the screen opens, before any tab is chosen.
        loadFeedbacks(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_commit:
                submitFeedback();
                break;
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_call:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constant.CustomServicePhone));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString().trim();
        // Length is counted after trimming, so 14 characters with surrounding spaces are still
        // rejected, while 15 or more pass.
        if (content.length() < 15) {
            CommonUtils.showToast(this, "请输入大于15个字");
        } else {
            loadingDialog.show();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", App.userInfo.getObjectId());
            params.put("content", content);
            params.put("type", 1);
            CloudApi.callFunction("saveMsgOfFeedback", params, new FeedbackSubmitCallback(this));
        }
    }

    final void loadFeedbacks(int pageNo) {
        this.pageNo = pageNo;
        // Requesting page 1, as onCreate does, turns load-more off first.
        if (pageNo == 1) {
            scrollView.setPullLoadEnable(false);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        CloudApi.callFunction("getFeedbackByUserId", params, new FeedbackListCallback(this));
    }
}
