// Stand-in for the cloud SDK (com.avos.avoscloud): this device's installation; its first save gets an id from
// the backend, which the SDK's device storage keeps.
package com.avos.avoscloud;

import com.avos.avoscloud.backend.Backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVInstallation {
    private String objectId;

    /**
     * A new object on each call, holding the id read from device storage (null before the first
     * save); the SDK hands back one shared installation.
     */
    public static AVInstallation getCurrentInstallation() {
        AVInstallation installation = new AVInstallation();
        installation.objectId = AVOSCloud.prefs().getString("installationId", null);
        return installation;
    }

    public String getObjectId() {
        return objectId;
    }

    public void saveInBackground(final SaveCallback callback) {
        final AVException error = AVOSCloud.networkError();
        if (error == null) {
            Backend backend = Backend.get();
            if (objectId == null || backend.byId("installations", objectId) == null) {
                Map<String, Object> record = new LinkedHashMap<>();
                if (objectId != null) record.put("objectId", objectId);
                record.put("deviceType", "android");
                objectId = (String) backend.insert("installations", record).get("objectId");
                AVOSCloud.prefs().edit().putString("installationId", objectId).commit();
            }
        }
        AVOSCloud.post(() -> callback.done(error));
    }
}
