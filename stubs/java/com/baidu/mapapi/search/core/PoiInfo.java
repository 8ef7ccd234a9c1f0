// Stand-in for a Baidu POI search hit (com.baidu.mapapi.search.core.PoiInfo): its position.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public LatLng location;
}
