/*
 * Shows the scan layout and nothing else; it sets no listeners and holds no state.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welvomex.sis_market.R;

public class ScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scan);
    }
}
