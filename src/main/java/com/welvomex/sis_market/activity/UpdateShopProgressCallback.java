/*
 * Progress callback that keeps a reference to the UpdateShopInfoActivity it was made for and
 * receives an Integer progress value.
 */
package com.welvomex.sis_market.activity;

import com.avos.avoscloud.ProgressCallback;

class UpdateShopProgressCallback extends ProgressCallback {

    final UpdateShopInfoActivity activity;

    UpdateShopProgressCallback(UpdateShopInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Integer percent) {

    }
}
