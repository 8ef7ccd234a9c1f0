// Stand-in for the Baidu POI search result (com.baidu.mapapi.search.poi.PoiResult): the page of hits
// in the city, or the other cities with hits.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final List<CityInfo> suggestCities;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCities) {
        this.error = error;
        this.allPoi = allPoi;
        this.suggestCities = suggestCities;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCities;
    }
}
