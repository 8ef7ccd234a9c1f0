// Stand-in for a Baidu map marker icon (com.baidu.mapapi.map.BitmapDescriptor): a drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
