// Stand-in for the cloud SDK (com.avos.avoscloud): the push service; this stand-in shows no notifications of
// its own, so the activity a notification would open is not kept.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
    }
}
