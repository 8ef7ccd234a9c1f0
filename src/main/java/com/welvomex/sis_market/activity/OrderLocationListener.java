/*
 * Receives location fixes for OrderLocationActivity's map. The first fix moves the camera there
 * and adds a draggable marker with a custom icon. Later fixes only move that marker. It reads and
 * writes the activity's firstFix, marker and baiduMap.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图定位监听回调
 */
class OrderLocationListener implements BDLocationListener {
    OrderLocationActivity activity;

    OrderLocationListener(OrderLocationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes are dropped when the fix is null or the map view is gone.
        if(bdLocation == null || activity.mapView == null){
            return;
        }
        // firstFix is cleared at once so that the camera move and the marker creation happen only
        // once.
        if(activity.firstFix){
            activity.firstFix = false;
            activity.animateToLocation(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            //添加自定义的图标
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(
                    R.mipmap.ic_location);
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmapDescriptor).
                    zIndex(8).draggable(true);
            // The overlay returned by addOverlay is kept so later fixes can move it.
            activity.marker = (Marker) activity.baiduMap.addOverlay(option);
        }else{
            // If no marker exists yet, later fixes are skipped.
            if(activity.marker!=null){
                activity.marker.setPosition(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            }
        }
    }
}
