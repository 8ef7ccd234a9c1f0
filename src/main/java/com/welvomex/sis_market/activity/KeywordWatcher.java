/*
 * Keeps the main activity's search keyword in step with the search box. After each edit it stores
 * the new text, then either hides the suggestion views when the box is empty or runs a product
 * search with the activity's current storage mode.
 */
package com.welvomex.sis_market.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

//搜索框输入处理
class KeywordWatcher implements TextWatcher {

    final MainActivity activity;

    KeywordWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The keyword is stored before the check, so it is also empty on the activity once the box
        // is cleared.
        activity.keyword = s.toString();
        // An empty field hides the suggestions instead of searching.
        if (activity.keyword.isEmpty()) {
            activity.suggestionText.setVisibility(View.GONE);
            activity.suggestionList.setVisibility(View.INVISIBLE);
            activity.gotoApplyText.setVisibility(View.GONE);
        } else
            activity.searchProducts(activity.keyword, activity.storageMode);
    }
}
