/*
 * Settings menu that opens the change-password and about screens and runs a manual update check
 * through the Umeng update agent. Opening a screen uses the pic_in and pic_out animations, and
 * going back finishes with the right-slide pair.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvomex.sis_market.R;
import com.umeng.update.UmengUpdateAgent;

public class SettingsActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.action_goto_reset_pwd).setOnClickListener(this);
        findViewById(R.id.action_goto_about).setOnClickListener(this);
        findViewById(R.id.action_check_update).setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_reset_pwd:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_check_update:
                checkUpdate();
                break;
            case R.id.action_goto_about:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
        }
    }

    private void checkUpdate() {
        // Automatic popup is turned off and the listener is set before update() is called, so the
        // check's result goes to UpdateCheckListener, which is given this activity.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this));
        UmengUpdateAgent.update(this);
    }
}
