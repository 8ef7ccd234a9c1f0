/*
 * Handles a first-page reply for the library category at typeIndex. Each product is flagged as
 * applied when isTrue is 1, or else marked selected when librarySelected holds its library id. The
 * parsed list becomes that category's whole cached list in libraryProducts. showGoods redraws the
 * screen only while mode 3 and the same category are still selected.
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

//商品列表刷新完成后的处理（在库商品中刷新）
class TemplateProductsCallback extends FunctionCallback {

    final MainActivity activity;
    final int typeIndex;

    TemplateProductsCallback(MainActivity activity, int typeIndex) {
        this.activity = activity;
        this.typeIndex = typeIndex;
    }

    @Override
    public void done(Object object, AVException e) {
        // The refresh indicator is stopped before the result is checked, so it clears on every
        // outcome.
        activity.goodsScrollView.stopRefresh();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StorageProduct> products = JsonUtils.parseList(data, StorageProduct.class);
                // Only a null list is skipped, so an empty page still empties the cached list
                // below.
                if (products != null) {
                    for (StorageProduct product : products) {
                        if (product.getIsTrue() == 1) {
                            product.isApplied = true;
                        } else {
                            // Marks are looked up by the library product's id, so earlier picks
                            // show again after a refresh.
                            if (activity.librarySelected.containsKey(product.getProductLibarayId().getObjectId()))
                                product.isSelected = true;
                        }
                    }
                    // libraryTypes must still have an entry at the index captured when the request
                    // was sent.
                    String typeId = activity.libraryTypes.get(typeIndex).getObjectId();
                    ArrayList<StorageProduct> allProducts = activity.libraryProducts.get(typeId);
                    if (allProducts == null) {
                        allProducts = new ArrayList<StorageProduct>();
                        activity.libraryProducts.put(typeId, allProducts);
                    }
                    // For example, 30 cached products from earlier pages and a fresh page of 10
                    // leave 10 in the cache.
                    allProducts.clear();
                    allProducts.addAll(products);
                    // If the user has moved to another mode or category, the cache is still
                    // updated but nothing is redrawn.
                    if (activity.storageMode == 3 && activity.selectedCategoryIndex == typeIndex) {
                        activity.showGoods(allProducts);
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
