// Stand-in for the cloud SDK (com.avos.avoscloud): calls a cloud function of the in-process backend and hands
// its reply (a HashMap {status, msg, data}) to the callback on the main thread.
package com.avos.avoscloud;

import com.avos.avoscloud.backend.Backend;

import java.util.HashMap;
import java.util.Map;

public class AVCloud {
    public static void callFunctionInBackground(String name, Map<String, Object> params, final FunctionCallback callback) {
        AVException error = AVOSCloud.networkError();
        HashMap<String, Object> reply = null;
        if (error == null) {
            Backend backend = Backend.get();
            if (backend.has(name)) {
                reply = backend.call(name, params, AVOSCloud.prefs().getString("currentUser", null));
            } else {
                error = new AVException(141, "Cloud function not found: " + name);
            }
        }
        final HashMap<String, Object> result = reply;
        final AVException e = error;
        AVOSCloud.post(() -> callback.done(result, e));
    }
}
