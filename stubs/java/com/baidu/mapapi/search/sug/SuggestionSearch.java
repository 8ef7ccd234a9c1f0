// Stand-in for the Baidu suggestion service (com.baidu.mapapi.search.sug.SuggestionSearch): the
// places of the stand-in's list in the asked city whose name or address holds the keyword, on the
// main looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener and any answer not yet delivered. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /**
     * Void in this stub, unlike the SDK's requestSuggestion, which returns whether the request was
     * sent.
     */
    public void requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        for (Places.Place place : Places.ALL) {
            if (place.matches(option.keyword) && place.city.contains(option.city)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                suggestions.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(suggestions);
        handler.post(() -> listener.onGetSuggestionResult(result));
    }
}
