// Stand-in for the Baidu suggestion result (com.baidu.mapapi.search.sug.SuggestionResult): the
// suggested place names with their cities.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {

    public static class SuggestionInfo {
        public String key;
        public String city;
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
