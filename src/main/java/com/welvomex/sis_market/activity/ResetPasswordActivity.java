/*
 * Lets a signed-in user change their password by giving the old one and the new one twice, then
 * sending old and new to the cloud function updatePasswordByUserId. The reset tap goes to
 * updatePassword, which checks the fields and only then shows the waiting dialog and makes the
 * call. ChangePasswordCallback receives the result.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
    WaitingDialog loadingDialog;
    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText confirmPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_reset).setOnClickListener(this);
        oldPwdEdit = (EditText) findViewById(R.id.et_pwd_old);
        newPwdEdit = (EditText) findViewById(R.id.et_pwd_new);
        confirmPwdEdit = (EditText) findViewById(R.id.et_pwd_new_re);
        loadingDialog = new WaitingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_reset:
                updatePassword();
                break;
        }
    }

    /**
     * All three values are trimmed, so a password typed as "abc " is checked and sent as "abc".
     */
    private void updatePassword() {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure, shown both as a toast and as an error
        // on the field. For example, an empty confirmation is reported before a mismatch, and a
        // mismatch before old-equals-new.
        if (oldPwd.isEmpty()) {
            CommonUtils.showToast(this, "旧密码不能为空");
            oldPwdEdit.setError("不能为空");
        } else if (newPwd.isEmpty()) {
            CommonUtils.showToast(this, "新密码不能为空");
            newPwdEdit.setError("不能为空");
        } else if (confirmPwd.isEmpty()) {
            CommonUtils.showToast(this, "确认新密码不能为空");
            confirmPwdEdit.setError("不能为空");
        } else if (!confirmPwd.equals(newPwd)) {
            CommonUtils.showToast(this, "确认密码不一致");
            confirmPwdEdit.setError("确认密码不一致");
        } else if (oldPwd.equals(newPwd)) {
            CommonUtils.showToast(this, "新密码不能与原密码相同");
            newPwdEdit.setError("新密码不能与原密码相同");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("oldPassword", oldPwd);
            params.put("newPassword", newPwd);
            loadingDialog.show();
            CloudApi.callFunction("updatePasswordByUserId", params, new ChangePasswordCallback(this));
        }
    }
}
