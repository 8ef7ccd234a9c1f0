// Stand-in for a Baidu map marker (com.baidu.mapapi.map.Marker): an icon at a position on the map view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    private final MapView view;

    Marker(MapView view, MarkerOptions options) {
        this.view = view;
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }
}
