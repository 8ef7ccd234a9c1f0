// Stand-in for the Umeng update check (com.umeng.update.UmengUpdateAgent): there is no update
// server here, so the latest version is the one umeng-update.properties (stubs/resources) names,
// by default the app's own. A newer one is reported as status 0 with its text, else "no new
// version" (status 1), to the listener the app set, on the main looper; with auto popup on, a new
// version's dialog shows by itself.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UmengUpdateAgent {
    private static final int HAS_UPDATE = 0;
    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        final boolean popup = autoPopup;
        final UpdateResponse latest = newerVersion(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (latest != null && popup) {
                showUpdateDialog(context, latest);
            }
            if (current != null) {
                // Only 0 or 1 is sent; the real agent also reports no wifi (2) or a time-out (3).
                current.onUpdateReturned(latest != null ? HAS_UPDATE : NO_UPDATE, latest);
            }
        });
    }

    /** The latest version that the data file names, if it is above the app's version code; else null. */
    private static UpdateResponse newerVersion(Context context) {
        Properties data = new Properties();
        try (InputStream in = UmengUpdateAgent.class.getResourceAsStream("/umeng-update.properties")) {
            data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            int own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String version = data.getProperty("version", "").trim();
            if (version.isEmpty() || Integer.parseInt(version) <= own) {
                return null;
            }
            return new UpdateResponse(Integer.parseInt(version), data.getProperty("text", ""));
        } catch (IOException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("umeng-update.properties", e);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        // Unlike the real dialog, this offers no download.
        new AlertDialog.Builder(context)
                .setTitle("新版本 " + updateInfo.version)
                .setMessage(updateInfo.text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
