/*
 * Edits a single shop dynamic-state post: with no DynamicState extra it composes a new post,
 * otherwise it shows the passed post for update or deletion. The dynamicState field picks the
 * cloud function in each path, and every request shows the waiting dialog first and hands this
 * activity to its callback.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.model.DynamicState;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopNewsDetailActivity extends Activity implements View.OnClickListener {
    WaitingDialog loadingDialog;
    /**
     * Null when the screen was opened without a DynamicState extra; release then adds a new post
     * and delete needs no request.
     */
    private DynamicState dynamicState;

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_news_detail);

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_release).setOnClickListener(this);
        findViewById(R.id.action_delete).setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.et_content);

        // getSerializableExtra returns null when the extra is missing, as with the plain Intent
        // sent by the release button in ShopNewsActivity.
        dynamicState = (DynamicState) getIntent().getSerializableExtra("DynamicState");
        if (dynamicState != null) {
            contentEdit.setText(dynamicState.getContent());
        }

        loadingDialog = new WaitingDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_release:
                // Trimmed, so text made only of spaces counts as empty and shows the field error
                // without sending any request.
                String content = contentEdit.getText().toString().trim();
                if (content.isEmpty()) {
                    contentEdit.setError("请输入发布内容");
                    break;
                }

                if (dynamicState != null) {
                    updateDynamicState(content);
                } else {
                    addDynamicState(content);
                }
                break;
            case R.id.action_delete:
                if (dynamicState != null) {
                    deleteDynamicState();
                } else {
                    // A post that was never saved has nothing to remove on the server, so the
                    // screen just reports success and closes.
                    CommonUtils.showToast(this, "删除成功");
                    finish();
                    overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                }
                break;
        }
    }

    private void deleteDynamicState() {
        Map<String, Object> parameters = new HashMap<>();
        // Deletion and update address the existing post by its objectId, while a new post is tied
        // to the shop id instead.
        parameters.put("objectId", dynamicState.getObjectId());

        loadingDialog.show();
        CloudApi.callFunction("deleteShopDynamicState", parameters, new DeleteNewsCallback(this));
    }

    /**
     * 添加动态
     */
    private void addDynamicState(String content) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("shopId", App.userInfo.getmShop().getObjectId());
        // The content is the trimmed text already checked for emptiness in onClick.
        parameters.put("content", content);

        loadingDialog.show();
        CloudApi.callFunction("addShopDynamicState", parameters, new PublishDynamicCallback(this));
    }

    /**
     * 更新动态状态
     */
    private void updateDynamicState(String content) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("objectId", dynamicState.getObjectId());
        parameters.put("content", content);

        loadingDialog.show();
        CloudApi.callFunction("updateShopDynamicState", parameters, new PublishStateCallback(this));
    }
}
