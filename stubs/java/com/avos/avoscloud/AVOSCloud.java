// Stand-in for the cloud SDK (com.avos.avoscloud): its set-up, which loads the in-process backend, and what
// the SDK's classes share: the device storage it keeps its state in, the network state and the main thread.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.backend.Backend;

public class AVOSCloud {
    static Context applicationContext;

    public static void initialize(Context context, String applicationId, String clientKey) {
        // The id and key go unused here; the SDK sends them with each request.
        applicationContext = context.getApplicationContext();
        Backend.get();
    }

    /** The device storage of the SDK: the current user and this device's installation. */
    static SharedPreferences prefs() {
        return applicationContext.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
    }

    /** Without a connected network a request fails, as the SDK's would. */
    static AVException networkError() {
        ConnectivityManager manager =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : new AVException(0, "No network connection");
    }

    /** Replies reach the app on the main thread. */
    static void post(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
