/*
 * Progress callback that keeps a reference to the ApplyActivity it was created for and receives an
 * Integer progress value.
 */
package com.welvomex.sis_market.activity;

import com.avos.avoscloud.ProgressCallback;

class ApplyProgressCallback extends ProgressCallback {

    final ApplyActivity activity;

    ApplyProgressCallback(ApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Integer integer) {

    }
}
