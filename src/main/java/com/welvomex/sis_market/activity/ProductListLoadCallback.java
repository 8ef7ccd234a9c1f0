/*
 * Handles the first page of on-sale products (listType 1) or off-shelf products (listType 2) for
 * one period. Each product takes its picture from its picture URL and is marked selected when its
 * object id is in saleSelected or unsaleSelected. The page then replaces the goods view through
 * showGoods, but only if the request still matches the activity's state. Exceptions and failed
 * statuses are shown as a toast.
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

//商品列表获取完成后的处理
class ProductListLoadCallback extends FunctionCallback {

    final MainActivity activity;
    final int listType;    //获取的商品类型（1 = 在售，2 = 已下架）
    final int period;    //时间段（1 = 一周内，2 = 一月内）

    ProductListLoadCallback(MainActivity activity, int listType, int period) {
        this.activity = activity;
        this.listType = listType;
        this.period = period;
    }

    @Override
    public void done(Object object, AVException e) {
        // The indicator is stopped before anything else, so it clears on every path.
        activity.goodsScrollView.stopRefresh();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StorageProduct> products = JsonUtils.parseList(data, StorageProduct.class);
                // A null or empty list displays nothing, and the goods already on screen stay.
                if (products != null && products.size() > 0) {
                    if (listType == 1) {
                        for (StorageProduct product : products) {
                            // The picture URL is copied into the picture field before display.
                            product.setPicture(product.getPicUrl());
                            // On-sale selection is keyed by the product's own object id, not a
                            // library id.
                            if (activity.saleSelected.containsKey(product.getObjectId()))
                                product.isSelected = true;
                        }
                        // Stale replies are dropped: products are shown only while loading is on,
                        // the view is still in the matching mode (1 on sale, 2 off shelf) and
                        // the period is still the current one.
                        if (activity.loadingMore && activity.storageMode == 1 && period == activity.currentPeriod) {
                            activity.showGoods(products);
                        }
                    } else if (listType == 2) {
                        for (StorageProduct product : products) {
                            product.setPicture(product.getPicUrl());
                            if (activity.unsaleSelected.containsKey(product.getObjectId()))
                                product.isSelected = true;
                        }
                        // For example, a week request answered after the user switched to month
                        // fails this check, because period no longer equals currentPeriod, and the
                        // page is dropped.
                        if (activity.loadingMore && activity.storageMode == 2 && period == activity.currentPeriod) {
                            activity.showGoods(products);
                        }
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
