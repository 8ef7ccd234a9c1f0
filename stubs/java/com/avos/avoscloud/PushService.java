// Stand-in for the cloud SDK (com.avos.avoscloud): the push service; it connects this device to the push
// server (backend.Pushes) and hands each push for this device's installation to the app as the broadcast of
// the push's action with the extra com.avos.avoscloud.Data (the push data as JSON). This stand-in shows no
// notifications of its own, so the activity a notification would open is not kept.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.backend.Pushes;

public class PushService {
    public static void setDefaultPushCallback(final Context context, Class<? extends Activity> activity) {
        Pushes.connect((installationId, data) -> {
            if (!installationId.equals(AVInstallation.getCurrentInstallation().getObjectId())) return;
            Intent intent = new Intent((String) data.get("action")).setPackage(context.getPackageName());
            intent.putExtra("com.avos.avoscloud.Data", JSON.toJSONString(data));
            AVOSCloud.post(() -> context.sendBroadcast(intent));
        });
    }
}
