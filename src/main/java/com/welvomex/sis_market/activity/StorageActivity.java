/*
 * Displays the activity_storage layout and nothing else: no listeners, no data loading, no other
 * lifecycle handling.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welvomex.sis_market.R;

public class StorageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
    }

}
