/*
 * Opens one product picked from the search suggestions. It hides the keyboard, clears the category
 * choice and the suggestion views, then replaces the goods area with a single GoodsItem for the
 * tapped product and turns off load-more.
 */
package com.welvomex.sis_market.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.welvomex.sis_market.customview.GoodsItem;

//商品列表（搜索）项目选择处理
class ProductItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    ProductItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.keywordEdit.setFocusable(false);
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.keywordEdit.getWindowToken(), 0);
        activity.categoryGroup.clearCheck();     //去除分类选择
        // -1 means no category is chosen, so the library callbacks comparing selectedCategoryIndex
        // with their typeIndex no longer redraw over this item.
        activity.selectedCategoryIndex = -1;
        activity.suggestionText.setVisibility(View.GONE);
        activity.suggestionList.setVisibility(View.INVISIBLE);

        // position indexes productList, which the search callback fills in the same order as the
        // suggestion rows.
        activity.selectedProduct = activity.productList.get(position);
        activity.goodsItem = new GoodsItem(activity, activity.selectedProduct, activity);
        activity.goodsContainer.removeAllViews();
        activity.goodsContainer.addView(activity.goodsItem);
        activity.goodsScrollView.setPullLoadEnable(false);
    }
}
