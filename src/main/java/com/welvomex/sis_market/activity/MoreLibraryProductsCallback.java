/*
 * Handles the reply to a load-more request for one library category. Parsed products get the same
 * applied and selected flags as on refresh and are appended to that category's cached list in
 * libraryProducts. Only the new page is passed to appendGoods, and only while mode 3 and that
 * category are still current.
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

//商品追写完成后的处理（在库商品中追写）
class MoreLibraryProductsCallback extends FunctionCallback {

    final MainActivity activity;
    final int typeIndex;

    MoreLibraryProductsCallback(MainActivity activity, int typeIndex) {
        this.activity = activity;
        this.typeIndex = typeIndex;
    }

    @Override
    public void done(Object object, AVException e) {
        // The load-more indicator is stopped first, so it clears on failure as well.
        activity.goodsScrollView.stopLoadMore();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StorageProduct> products = JsonUtils.parseList(data, StorageProduct.class);
                // An empty or null page changes neither the cache nor the view.
                if (products != null && products.size() > 0) {
                    for (StorageProduct product : products) {
                        if (product.getIsTrue() == 1) {
                            product.isApplied = true;
                        } else {
                            if (activity.librarySelected.containsKey(product.getProductLibarayId().getObjectId()))
                                product.isSelected = true;
                        }
                    }
                    // The cached list is created on demand in case no first page was stored for
                    // this category.
                    String typeId = activity.libraryTypes.get(typeIndex).getObjectId();
                    ArrayList<StorageProduct> allProducts = activity.libraryProducts.get(typeId);
                    if (allProducts == null) {
                        allProducts = new ArrayList<StorageProduct>();
                        activity.libraryProducts.put(typeId, allProducts);
                    }
                    // The page is appended, not replaced. For example, 20 cached products plus a
                    // page of 10 give 30 cached, while only those 10 go to the view.
                    allProducts.addAll(products);
                    if (activity.storageMode == 3 && activity.selectedCategoryIndex == typeIndex) {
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
