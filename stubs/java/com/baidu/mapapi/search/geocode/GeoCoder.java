// Stand-in for the Baidu geocoding service (com.baidu.mapapi.search.geocode.GeoCoder): a reverse
// geocode answers the nearest place of the stand-in's place list, on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener and any answer not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /**
     * Void in this stub; the SDK's returns whether the request was sent.
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        Places.Place place = Places.nearest(option.location);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, place);
        handler.post(() -> listener.onGetReverseGeoCodeResult(result));
    }
}
