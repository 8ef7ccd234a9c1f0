/*
 * Receives the result of the installation save started in App.onCreate and records the outcome in
 * App's static fields.
 */
package com.welvomex.sis_market;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

class InstallationIdCallback extends SaveCallback {
    final App app;
    InstallationIdCallback(App app){
        super();
        this.app = app;
    }

    @Override
    public void done(AVException e) {
        // On success the server-assigned object id replaces the loaded one and is stored; on
        // failure the previous id is kept.
        if (e == null) {
            //保存成功
            App.installationRegistered = true;
            //更新InstallationId
            App.installationId = AVInstallation.getCurrentInstallation().getObjectId();
            app.saveInstallationId(App.installationId);
        } else {
            //保存失败
            App.installationRegistered = false;
        }
    }
}
