/*
 * Moves the shop location map to the first location fix received and ignores every fix after it.
 */
package com.welvomex.sis_market.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiveListener implements BDLocationListener {

    final UpdateShopLocationActivity activity;

    LocationReceiveListener(UpdateShopLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        // A null fix or a missing map returns before firstLocate is cleared, so a later fix can
        // still move the map.
        if (bdLocation == null || activity.mapView == null || !activity.firstLocate) {
            return;
        }

        activity.firstLocate = false;
        activity.moveToLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
    }
}
