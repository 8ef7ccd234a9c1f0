/*
 * Runs the sign-up screen. The user enters a phone number and asks the requestSmsCode cloud
 * function for a code, then sends phone, code, password and an optional invite code to
 * signUpShopAdmin. The invite code can be typed or filled in from a QR scan, whose result comes
 * back through onActivityResult. The get-code button's countdown is driven by messages to
 * countdownHandler. App.counter is checked on creation so that a countdown already running is
 * resumed, together with the phone number kept in Prefs under logonTmpPhone.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.Prefs;
import com.avos.avoscloud.AVAnalytics;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

public class LogonActivity extends Activity implements View.OnClickListener {
    private EditText inviteCodeInput;
    private EditText phoneInput;
    private EditText passwordInput;
    Button getCodeButton;
    EditText codeInput;
    Button loginButton;

    Long lastSendTime;
    private String phoneNumber;
    /**
     * 刷新获取验证码时间, 当请求验证码时改接口刷新
     */
    Handler countdownHandler = new LogonCountdownHandler(this);
    /**
     * Set to true in onDestroy and never reset, so work that finishes after the screen has closed
     * can tell that it is gone.
     */
    boolean destroyed = false;

    WaitingDialog loadingDialog;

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

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon);

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_scan).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);

        inviteCodeInput = (EditText)findViewById(R.id.et_inviter);
        phoneInput = (EditText)findViewById(R.id.et_phone);

        codeInput = (EditText)findViewById(R.id.et_code);
        passwordInput = (EditText)findViewById(R.id.et_pwd);

        getCodeButton = (Button)findViewById(R.id.action_get_code);
        loginButton = (Button)findViewById(R.id.action_login);
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        CheckBox checkBox = (CheckBox)findViewById(R.id.cb_agree);
        checkBox.setOnCheckedChangeListener(new LogonCheckedListener(this));
        // 判断是否在发送后的约定时间内
        if (App.counter > 0){
            // The earlier screen's ticks still count it down, so this screen only shows it.
            countdownHandler.sendEmptyMessage(2);
            // Restores the number kept under logonTmpPhone, so the phone shown matches the
            // countdown still running.
            phoneInput.setText(Prefs.getString("logonTmpPhone"));
        }else{
            // With no countdown running, the stored number is cleared so a later screen has
            // nothing stale to restore.
            Prefs.putString("logonTmpPhone","");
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
            case R.id.tv_agree: // 打开协议
                Uri uri = Uri.parse("http://www.shop-portal.example/index.php?s=/Home/article/detail/id/119.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.action_scan: // 扫描
                Intent openCameraIntent = new Intent(this, MipcaActivityCapture.class);
                // The scan is the only activity this screen starts for a result, so
                // onActivityResult takes any RESULT_OK as a scan.
                startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_login:
                submitSignUp();
                break;
            case R.id.action_get_code: // 获取验证码
                // 获取验证码时，先禁用按钮，避免重复调用
                getCodeButton.setEnabled(false);
                phoneNumber = phoneInput.getText().toString();

                // 先判断是否是有效的手机号
                if (!CommonUtils.isPhoneNumber(phoneNumber)) {
                    phoneInput.setError("请输入正确的手机号码");
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    getCodeButton.setEnabled(true);
                    break;
                }

                // Message 0 is sent before the request goes out, while onCreate sends 2 to resume
                // an existing countdown. This method re-enables the button only when the number is
                // invalid.
                countdownHandler.sendEmptyMessage(0);
                requestSmsCode(phoneNumber);
                break;
            default:
        }
    }

    private void requestSmsCode(final String phoneNumber){
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);// 验证码业务类型, 1-注册
        params.put("mobilePhone", phoneNumber);
        // SmsCodeCallback gets the phone as well as the activity, because the reply arrives after
        // this method has returned.
        CloudApi.callFunction("requestSmsCode", params, new SmsCodeCallback(this, phoneNumber));
    }


    /**
     * Checks phone, then SMS code, then password, and flags only the first empty one. The invite
     * code may be empty and is sent as typed. Phone and code are trimmed but the password is not,
     * so spaces in it are kept. Example: a phone of "  " trims to "", so only the phone field
     * shows an error even if everything else is blank too.
     */
    private void submitSignUp(){
        String phone = phoneInput.getText().toString().trim();
        String smsCode = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String inviteCode = inviteCodeInput.getText().toString();

        if (phone.isEmpty()) {
            phoneInput.setError("不能为空");
        } else if (smsCode.isEmpty()) {
            codeInput.setError("不能为空");
        } else if (password.isEmpty()) {
            passwordInput.setError("不能为空");
        } else{
            Map<String, Object> params = new HashMap<>();
            params.put("userName", phone);
            params.put("password", password);
            params.put("inviteCode", inviteCode);
            params.put("smsCode", smsCode);
            params.put("installationObjectId", App.installationId);

            // Nothing in this method hides the dialog again. RegisterCallback receives this
            // activity together with the phone and password that were typed.
            loadingDialog.show();
            // 调用注册流程
            CloudApi.callFunction("signUpShopAdmin", params, new RegisterCallback(this, phone, password));
        }
    }

    /**
     * Request code for the QR scan started from action_scan.
     */
    public static final int REQUEST_CODE_SCAN = 1;
    public static final int RESULT_CODE_LOGON = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // The scanned text under the key result replaces any invite code already typed.
            String scanResult = data.getStringExtra("result");
            inviteCodeInput.setText(scanResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
