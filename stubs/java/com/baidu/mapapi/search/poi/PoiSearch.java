// Stand-in for the Baidu POI search service (com.baidu.mapapi.search.poi.PoiSearch): an in-city
// search answers the places of the stand-in's list whose name or address holds the keyword, a page
// of 10 at a time, on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener and any answer not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /**
     * Baidu's PoiSearch asks its servers; this one matches the keyword as a substring of each
     * listed place's name or address, and the city as a substring of its city, with pages of a
     * fixed 10.
     */
    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> hits = new ArrayList<>();
        List<CityInfo> otherCities = new ArrayList<>();
        List<String> otherCityNames = new ArrayList<>();
        for (Places.Place place : Places.ALL) {
            if (!place.matches(option.keyword)) {
                continue;
            }
            if (place.city.contains(option.city)) {
                PoiInfo info = new PoiInfo();
                info.location = place.location;
                hits.add(info);
            } else if (!otherCityNames.contains(place.city)) {
                otherCityNames.add(place.city);
                CityInfo city = new CityInfo();
                city.city = place.city;
                otherCities.add(city);
            }
        }
        int from = option.pageNum * PAGE_SIZE;
        final PoiResult result;
        if (from < hits.size()) {
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
                    hits.subList(from, Math.min(from + PAGE_SIZE, hits.size())), null);
        } else if (hits.isEmpty() && !otherCities.isEmpty()) {
            result = new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, otherCities);
        } else {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        }
        handler.post(() -> listener.onGetPoiResult(result));
    }
}
