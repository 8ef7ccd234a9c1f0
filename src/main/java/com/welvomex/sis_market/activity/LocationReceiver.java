/*
 * Reacts to location fixes from the location client; only the first non-null fix, while the map
 * view exists, moves the map to the reported latitude and longitude.
 */
package com.welvomex.sis_market.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiver implements BDLocationListener {

    final LogonLocationActivity activity;

    LocationReceiver(LogonLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || activity.mapView == null)
            return;

        // 首次收到定位时把地图移动到当前经纬度
        if (activity.firstLocation) {
            // Cleared before the move, so every later fix skips it.
            activity.firstLocation = false;
            activity.moveMapTo(location.getLatitude(), location.getLongitude());
        }
    }
}
