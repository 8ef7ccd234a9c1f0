/*
 * Form for adding a clerk to the signed-in user's shop. A name and a phone number are checked and
 * then sent to addShopUserByShopId, with the phone as userName and the name as nickName. The
 * submitting flag lets only one request leave this screen, and ClerkAddCallback receives the
 * result.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopClerkDetailActivity extends Activity implements View.OnClickListener {
    WaitingDialog loadingDialog;
    /**
     * Set when a request is sent; this class never clears it, so later taps on commit send
     * nothing.
     */
    boolean submitting;
    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_clerk_detail);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_commit).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        loadingDialog = new WaitingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_commit:
                submitClerk();
                break;
        }
    }

    private void submitClerk() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The name only has to be non-empty after trimming, and the phone must pass
        // CommonUtils.isPhoneNumber. Invalid input sets a field error and sends nothing.
        if (name.isEmpty()) {
            nameEdit.setError("不能为空");
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            phoneEdit.setError("请输入正确的手机号码");
        } else if (!submitting) {
            submitting = true;
            Map<String, Object> params = new HashMap<>();
            params.put("shopId", App.userInfo.getmShop().getObjectId());
            params.put("userName", phone);
            params.put("nickName", name);
            loadingDialog.show();
            CloudApi.callFunction("addShopUserByShopId", params, new ClerkAddCallback(this));
        }
    }
}
