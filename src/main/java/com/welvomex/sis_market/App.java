/*
 * Sets up process-wide state when the application starts. It keeps the application context,
 * creates an empty UserInfo, initialises the Baidu map SDK and the AVOSCloud client with crash
 * reporting and a default push target of MainActivity, then builds the shared Volley request queue
 * and image loader that other code reads through the public static fields. The saved installation
 * id is loaded before the background installation save starts. When that save finishes,
 * InstallationIdCallback overwrites the id and persists it through saveInstallationId.
 */
package com.welvomex.sis_market;

import android.app.Application;
import android.content.Context;

import com.welvomex.sis_market.activity.MainActivity;
import com.welvomex.sis_market.callback.HandlePushMessageCallback;
import com.welvomex.sis_market.model.UserInfo;
import com.welvomex.sis_market.util.BitmapCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.baidu.mapapi.SDKInitializer;

public class App extends Application {

    public static UserInfo userInfo;

    public static final int versionCode = BuildConfig.VERSION_CODE;

    /**
     * Set to false by InstallationIdCallback when the background installation save fails, and back
     * to true when it succeeds.
     */
    public static boolean installationRegistered = true;

    public static long serverTimeOffset;

    public static int counter = 0;

    public static Context context;

    public static RequestQueue requestQueue;

    public static ImageLoader imageLoader;

    public static String installationId;

    public static HandlePushMessageCallback pushMessageCallback;


    public static int taskOrderTime = 0;

    public static int buyingAlertDistance = 1500;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        userInfo = new UserInfo();
        SDKInitializer.initialize(getApplicationContext());

        AVOSCloud.initialize(getApplicationContext(), "YOUR_AVOSCLOUD_APP_ID", "YOUR_AVOSCLOUD_APP_KEY");
        AVAnalytics.enableCrashReport(this, true);
        PushService.setDefaultPushCallback(this, MainActivity.class);
        //获取已存入的InstallationId
        installationId = loadInstallationId();
        AVInstallation.getCurrentInstallation().saveInBackground(new InstallationIdCallback(this));

        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
    }

    final void saveInstallationId(String id) {
        // commit() writes the preference synchronously, so the id is stored when this returns; the
        // file and key match those loadInstallationId reads.
        getSharedPreferences("lastUser", MODE_PRIVATE).edit().putString("installationId", id).commit();
    }

    private String loadInstallationId() {
        return getSharedPreferences("lastUser", MODE_PRIVATE).getString("installationId", "");
    }
}
