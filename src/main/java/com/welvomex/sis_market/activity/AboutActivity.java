/*
 * Shows the about screen: a fixed version label and three tappable controls that close the screen,
 * open the phone dialer with the customer service number, or open the agreement page in the
 * browser. Every tap goes through the one click handler, which switches on the view id.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Constant;

public class AboutActivity extends Activity implements OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_call).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_version)).setText(getVersionName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                // Applied after finish so the closing screen slides out to the right, the reverse
                // of the pic_in/pic_out transition used when screens open.
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_call:
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constant.CustomServicePhone));
                startActivity(intent);
                break;
            case R.id.tv_agree:
                Uri uri = Uri.parse("http://www.shop.example/index.php?s=/Home/article/detail/id/119.html");
                Intent  websiteIntent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(websiteIntent);
                break;
            default:
                break;
        }
    }

    public String getVersionName() {
        return "Version 1.0";
    }
}
