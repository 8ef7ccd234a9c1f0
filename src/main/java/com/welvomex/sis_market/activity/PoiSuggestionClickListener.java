/*
 * Applies a tapped address suggestion on the shop location screen: it fills the keyword box,
 * starts a city POI search for that keyword, and empties the suggestion list.
 */
package com.welvomex.sis_market.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.sug.SuggestionResult;

// 填充地址
class PoiSuggestionClickListener implements AdapterView.OnItemClickListener {

    final UpdateShopLocationActivity activity;

    PoiSuggestionClickListener(UpdateShopLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The searching flag stops this handler from running again while a suggestion is being
        // applied.
        if (activity.searching)
            return;

        activity.searching = true;

        // The activity is its own text watcher; detaching it before setText keeps this
        // programmatic change from being treated as typing, and it is attached again at the end.
        activity.keywordInput.removeTextChangedListener(activity);
        SuggestionResult.SuggestionInfo info = activity.suggestionResults.get(position);
        activity.keywordInput.setText(info.key);
        activity.keywordInput.setSelection(info.key.length());

        // Searches in the suggestion's own city and asks for the first result page, index 0.
        activity.poiSearch.searchInCity(new PoiCitySearchOption()
                .city(info.city)
                .keyword(info.key)
                .pageNum(0));

        activity.suggestionAdapter.clear();
        activity.suggestionAdapter.notifyDataSetChanged();

        activity.keywordInput.addTextChangedListener(activity);
    }
}
