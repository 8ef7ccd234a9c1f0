// Stand-in for the Umeng update check (com.umeng.update.UmengUpdateAgent): there is no update
// server here, so a check reports "no new version" (status 1) to the listener the app set, on the
// main looper.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // Only a new version pops up a dialog, and the stand-in never has one.
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onUpdateReturned(NO_UPDATE, null));
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        // Only called for a new version (status 0), which the stand-in never reports.
    }
}
