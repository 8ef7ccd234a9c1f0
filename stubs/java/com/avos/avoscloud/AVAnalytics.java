// Stand-in for the cloud SDK (com.avos.avoscloud): the analytics service; it records nothing.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
