/*
 * Handles the reply to a load-more request for a library category picked by typeIndex. Products in
 * a non-empty page are flagged as applied or selected, added to the end of that category's list in
 * libraryProducts, and appended to the screen. The screen is updated only if the activity is still
 * in mode 3 on the same category.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.StorageProduct;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

//商品加载更多完成后的处理（在库商品中加载）
class MoreTemplateProductsCallback extends FunctionCallback {

    final MainActivity activity;
    final int typeIndex;

    MoreTemplateProductsCallback(MainActivity activity, int typeIndex) {
        this.activity = activity;
        this.typeIndex = typeIndex;
    }

    @Override
    public void done(Object object, AVException e) {
        // Uses the load-more indicator reset, not the refresh one used by the first-page load
        // callbacks.
        activity.goodsScrollView.stopLoadMore();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StorageProduct> products = JsonUtils.parseList(data, StorageProduct.class);
                // An empty or null page leaves both the cached list and the view untouched.
                if (products != null && products.size() > 0) {
                    for (StorageProduct product : products) {
                        if (product.getIsTrue() == 1) {
                            product.isApplied = true;
                        } else {
                            // Only products whose isTrue is not 1 can carry a selection mark,
                            // looked up by their library product id in librarySelected.
                            if (activity.librarySelected.containsKey(product.getProductLibarayId().getObjectId()))
                                product.isSelected = true;
                        }
                    }
                    // The index was captured when the request was sent, so libraryTypes must still
                    // have an entry at that position.
                    String typeId = activity.libraryTypes.get(typeIndex).getObjectId();
                    ArrayList<StorageProduct> allProducts = activity.libraryProducts.get(typeId);
                    if (allProducts == null) {
                        allProducts = new ArrayList<StorageProduct>();
                        activity.libraryProducts.put(typeId, allProducts);
                    }
                    // For example, 20 cached products and a page of 10 give 30 in the cache.
                    allProducts.addAll(products);
                    if (activity.storageMode == 3 && activity.selectedCategoryIndex == typeIndex) {
                        // Only the new page is passed, since the view already shows the earlier
                        // products.
                        activity.appendGoods(products);
                    }
                }
            } else {
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
