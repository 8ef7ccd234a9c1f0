/*
 * Handles a tap on a location suggestion. It puts the suggestion's keyword in the input, starts a
 * first-page POI search for that keyword in the suggestion's city, and empties the suggestion
 * list.
 */
package com.welvomex.sis_market.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.sug.SuggestionResult;

class SuggestionClickListener implements AdapterView.OnItemClickListener {

    final LogonLocationActivity activity;

    SuggestionClickListener(LogonLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while poiSearching is already true is ignored, so repeated taps start only one
        // search.
        if (!activity.poiSearching) {
            activity.poiSearching = true;
            // The activity is detached as text watcher while the text is set and is re-attached at
            // the end. This keeps filling in the keyword from reaching the activity's text-change
            // handling.
            activity.keywordInput.removeTextChangedListener(activity);
            SuggestionResult.SuggestionInfo poi = activity.suggestions.get(position);
            activity.keywordInput.setText(poi.key);
            // Puts the cursor at the end of the inserted keyword.
            activity.keywordInput.setSelection(poi.key.length());
            activity.poiSearch.searchInCity((new PoiCitySearchOption()).city(poi.city).keyword(poi.key).pageNum(0));
            activity.suggestionAdapter.clear();
            activity.suggestionAdapter.notifyDataSetChanged();
            activity.keywordInput.addTextChangedListener(activity);
        }
    }
}
