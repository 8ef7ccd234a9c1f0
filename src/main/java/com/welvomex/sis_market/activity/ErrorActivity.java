/*
 * Shows a network error screen that leads to the system settings, and on every resume saves the
 * current device installation record in the background. saveInstallationId stores an installation
 * id in the "lastUser" preferences, the same file LoginActivity uses for the last phone number,
 * under its own key.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.welvomex.sis_market.R;
import com.avos.avoscloud.AVInstallation;

public class ErrorActivity extends Activity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_network).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                this.finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_goto_network:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AVInstallation installation = AVInstallation.getCurrentInstallation();
        // Runs each time the screen comes to the front, e.g. on return from settings;
        // InstallationCallback gets this activity for the result.
        installation.saveInBackground(new InstallationCallback(ErrorActivity.this));
    }


    final void saveInstallationId(String installationId) {
        // Mode 0 is private; commit writes synchronously, and its result is not checked.
        SharedPreferences preferences = getSharedPreferences("lastUser",
                0);
        Editor editor = preferences.edit();
        editor.putString("installationId", installationId);
        editor.commit();
    }
}
