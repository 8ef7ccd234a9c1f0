// Stand-in for the Baidu map SDK's start-up (com.baidu.mapapi.SDKInitializer).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // Nothing to start: the stand-in map has no native engine and no key to check.
    }
}
