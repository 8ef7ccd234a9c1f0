/*
 * Handles the reply to a first-page request for one library category. Each parsed product is
 * flagged as applied when isTrue is 1, or else marked selected when its library id is in
 * librarySelected. The page then replaces that category's cached list in libraryProducts. The
 * goods view is redrawn only while the activity is still in mode 3 with the same category
 * selected.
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

//商品刷新完成后的处理（在库商品中刷新）
class LibraryProductsCallback extends FunctionCallback {

    final MainActivity activity;
    final int typeIndex;

    LibraryProductsCallback(MainActivity activity, int typeIndex) {
        this.activity = activity;
        this.typeIndex = typeIndex;
    }

    @Override
    public void done(Object object, AVException e) {
        // The indicator is stopped first, so it clears on errors and failed statuses too.
        activity.goodsScrollView.stopRefresh();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StorageProduct> products = JsonUtils.parseList(data, StorageProduct.class);
                if (products != null) {
                    for (StorageProduct product : products) {
                        if (product.getIsTrue() == 1) {
                            product.isApplied = true;
                        } else {
                            // Selection is keyed by the library product's object id, so items
                            // picked earlier are marked again when the category reloads.
                            if (activity.librarySelected.containsKey(product.getProductLibarayId().getObjectId()))
                                product.isSelected = true;
                        }
                    }
                    // typeIndex is the position captured when the request was made, and
                    // libraryTypes must still hold an entry at that index.
                    String typeId = activity.libraryTypes.get(typeIndex).getObjectId();
                    ArrayList<StorageProduct> allProducts = activity.libraryProducts.get(typeId);
                    if (allProducts == null) {
                        allProducts = new ArrayList<StorageProduct>();
                        activity.libraryProducts.put(typeId, allProducts);
                    }
                    // The list is cleared and then filled, so a refresh replaces the cached list
                    // rather than appending to it. An empty page empties the cache, because only a
                    // null list is skipped above.
                    allProducts.clear();
                    allProducts.addAll(products);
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
