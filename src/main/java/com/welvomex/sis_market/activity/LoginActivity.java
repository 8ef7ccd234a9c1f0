/*
 * Signs the user in with phone and password, prefilling the phone last saved in the "lastUser"
 * preferences. Unless started with the relogin extra, it first asks App.userInfo whether a session
 * already exists, showing the waiting dialog until LoginSuccessCallback answers. Manual login and
 * the session check both report to callbacks that receive this activity, and a RESULT_CODE_LOGON
 * result from sign-up closes this screen too. When relogin is set, back must be pressed twice
 * within two seconds to quit the app.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVAnalytics;

public class LoginActivity extends Activity implements OnClickListener {
    private static final int REQUEST_LOGON = 1;

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    WaitingDialog loadingDialog;

    /**
     * True when the screen is opened to sign in again; it skips the automatic session check and
     * enables the double-back exit. onNewIntent refreshes it when the activity is reused.
     */
    private boolean relogin;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        relogin = getIntent().getBooleanExtra("relogin", false);
        findViewById(R.id.action_goto_logon).setOnClickListener(this);
        findViewById(R.id.action_goto_reset).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.action_login);
        loginButton.setOnClickListener(this);
        loadingDialog = new WaitingDialog(this);

        // Shows the stored phone, or an empty field when none is saved.
        phoneEdit.setText(loadLastUser());
        if (!relogin) {
            loadingDialog.show();
            App.userInfo.checkLogin(new LoginSuccessCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_login:
                attemptLogin();
                break;
            case R.id.action_goto_logon:
                startActivityForResult(new Intent(LoginActivity.this, LogonActivity.class),
                        REQUEST_LOGON);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_reset:
                startActivity(new Intent(LoginActivity.this, ResetActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        relogin = intent.getBooleanExtra("relogin", false);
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

    private void attemptLogin() {
        String phone = phoneEdit.getText().toString().trim();
        // The phone is trimmed but the password is not, so leading or trailing spaces count as
        // part of the password.
        String password = passwordEdit.getText().toString();

        if (phone.isEmpty()) {
            phoneEdit.setError("不能为空");
            loadingDialog.dismiss();
            return;
        }
        if (password.isEmpty()) {
            passwordEdit.setError("不能为空");
            loadingDialog.dismiss();
            return;
        }
        loadingDialog.show();
        App.userInfo.login(phone, password, new LoginResultCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the result code is checked, so any request that returns RESULT_CODE_LOGON closes
        // this screen as well.
        if (LogonActivity.RESULT_CODE_LOGON == resultCode) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && relogin) {
            // Example: a first press at time t shows the hint and stores t; a second press at
            // t+1500 ms exits, while one at t+2500 ms only shows the hint again and restarts the
            // window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                CommonUtils.showToast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // The key is consumed in both branches, so the default back handling never runs while
            // relogin is set.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 记录上次登录用户
     */
    final void saveLastUser(String phone) {
        // Same preferences file ErrorActivity uses for the installation id, under a different key;
        // mode 0 is private.
        SharedPreferences preferences = getSharedPreferences("lastUser",
                0);
        Editor editor = preferences.edit();
        editor.putString("lastUser", phone);
        editor.commit();
    }

    private String loadLastUser() {
        SharedPreferences preferences = getSharedPreferences("lastUser", 0);
        String phone = preferences.getString("lastUser", "");

        return phone;
    }
}
