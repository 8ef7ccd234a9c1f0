/*
 * Lets a user who forgot their password reset it by phone: they request an SMS code, then send
 * phone, code and new password to the cloud function resetPasswordBySmsCode. Asking for a code
 * posts message 0 to the countdown handler before the request goes out. App.counter carries a
 * running countdown across visits to this screen, and the resetTmpPhone preference holds the phone
 * while it runs. Both cloud calls hand their results to callback objects that receive this
 * activity. The waiting dialog is shown on the reset tap, and this class dismisses it only when
 * validation fails.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.Prefs;

import java.util.HashMap;
import java.util.Map;

public class ResetActivity extends Activity implements View.OnClickListener {
    Button getCodeButton;
    WaitingDialog loadingDialog;
    Long mobile;
    /**
     * Message 0 starts the resend countdown and message 2 shows one already counting in
     * App.counter.
     */
    Handler handler = new ResetCountdownHandler(this);
    private EditText phoneEdit;
    EditText codeEdit;
    private EditText pwdEdit;
    private String phone;
    /**
     * Raised in onDestroy and never cleared by this class, so anything holding this activity can
     * tell the screen is gone.
     */
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_reset).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        getCodeButton = (Button) findViewById(R.id.action_get_code);
        getCodeButton.setOnClickListener(this);

        //检查是否在验证倒计时中，如果是，显示剩余时间
        if (App.counter > 0) {
            // The earlier screen's ticks still count it down, so this screen only shows it.
            handler.sendEmptyMessage(2);
            phoneEdit.setText(Prefs.getString("resetTmpPhone"));
        } else {
            // With no countdown running, the saved phone is cleared so a later visit starts with
            // an empty field.
            Prefs.putString("resetTmpPhone", "");
        }
        loadingDialog = new WaitingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_get_code:
                // Disabled before validation so a second tap can't send another request; it is
                // turned back on only when the number is rejected.
                getCodeButton.setEnabled(false);
                phone = phoneEdit.getText().toString();
                if (CommonUtils.isPhoneNumber(phone)) {
                    // The countdown starts before the request is sent, without waiting for the
                    // server's answer.
                    handler.sendEmptyMessage(0);
                    requestSmsCode(phone);
                } else {
                    phoneEdit.setError("请输入正确的手机号码");
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    getCodeButton.setEnabled(true);
                }
                break;
            case R.id.action_reset:
                loadingDialog.show();
                resetPassword();
                break;
        }
    }

    private void requestSmsCode(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The type value 2 goes to getSmsCodeByRegisterMobile as is; ResetPhoneCallback also
        // receives the phone the code was requested for.
        params.put("type", 2);
        params.put("mobilePhone", phone);
        CloudApi.callFunction("getSmsCodeByRegisterMobile", params, new ResetPhoneCallback(this, phone));
    }


    private void resetPassword() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Unlike phone and code, the password is not trimmed, so leading or trailing spaces stay
        // part of it.
        String pwd = pwdEdit.getText().toString();
        // Fields are checked in screen order and only the first failure is reported. Each failure
        // dismisses the dialog that onClick showed, while a valid form leaves it up during the
        // request.
        if (phone.isEmpty()) {
            phoneEdit.setError("不能为空");
            loadingDialog.dismiss();
        } else if (!phone.matches("\\d{11}")) {
            phoneEdit.setError("请输入正确的手机号码");
            loadingDialog.dismiss();
        } else if (code.isEmpty()) {
            codeEdit.setError("不能为空");
            loadingDialog.dismiss();
        } else if (pwd.isEmpty()) {
            pwdEdit.setError("不能为空");
            loadingDialog.dismiss();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            // The phone is sent as a number, not text; it was checked above to be 11 digits.
            params.put("mobilePhone", Long.parseLong(phone));
            params.put("password", pwd);
            params.put("smsCode", code);
            CloudApi.callFunction("resetPasswordBySmsCode", params, new ResetPasswordCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
