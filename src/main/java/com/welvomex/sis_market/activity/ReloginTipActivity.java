/*
 * Asks the user what to do when a relogin is needed, with the message taken from the "tips" extra.
 * Confirming sends the user id and this device's installation id to a cloud function. Declining
 * logs out, clears the login flag and opens the login screen with "relogin" set. Back is
 * swallowed, so one of the two buttons must be used.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVUser;

import java.util.HashMap;
import java.util.Map;

public class ReloginTipActivity extends Activity implements View.OnClickListener {
    WaitingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relogin_tip);
        String tips = getIntent().getStringExtra("tips");
        loadingDialog = new WaitingDialog(this);
        ((TextView)findViewById(R.id.tv_tips)).setText(tips);
        findViewById(R.id.action_negative).setOnClickListener(this);
        findViewById(R.id.action_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_confirm:
            updateInstallationId();
            break;
        case R.id.action_negative:
            AVUser.logOut();
            App.userInfo.setLogin(false);
            // This screen is finished before the login screen starts, so returning from login does
            // not land here.
            finish();
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it cannot dismiss the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateInstallationId() {
        Map<String,Object> params = new HashMap<>();
        params.put("userId",App.userInfo.getObjectId());
        params.put("installationObjectId",App.installationId);
        loadingDialog.show();
        CloudApi.callFunction("updateUserInstallationIdByUserId",params,new ReloginCallback(this));
    }

    /**
     * Unlike updateInstallationId, this shows no waiting dialog; the result goes to a
     * ReloginIgnoreCallback holding this activity.
     */
    public void verifyLogin() {
        Map<String,Object> params = new HashMap<>();
        params.put("userId",App.userInfo.getObjectId());
        CloudApi.callFunction("verifyLoginUser",params,new ReloginIgnoreCallback(this));
    }
}
