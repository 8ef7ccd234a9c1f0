/*
 * Shows the member income exchange rules as a fixed web page, with a back button and a button that
 * opens the dialer with the customer service number.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Constant;

public class MemberIncomeExchangeRuleActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_income_exchange_rule);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_call).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.wv_rule);
        // The page is loaded once, in onCreate; a start or resume does not reload it.
        webView.loadUrl("http://www.market-app.example/index.php?s=/Home/Article/detail/id/121.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                // Called right after finish so leaving slides out to the right.
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_call:
                // ACTION_DIAL only fills Constant.CustomServicePhone into the dialer; the user
                // still places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + Constant.CustomServicePhone));
                startActivity(intent);

                break;
        }
    }
}
