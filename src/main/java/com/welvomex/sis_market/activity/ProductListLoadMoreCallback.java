/*
 * Handles a further page of on-sale products (listType 1) or off-shelf products (listType 2) for
 * one period. Each product takes its picture from its picture URL and is marked selected from
 * saleSelected or unsaleSelected by its object id. The page is added under the goods already shown
 * only if the request still matches the activity's mode and period. Exceptions and failed statuses
 * are shown as a toast.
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

//商品列表加载更多完成后的处理
class ProductListLoadMoreCallback extends FunctionCallback {

    final MainActivity activity;
    final int listType;    //获取的商品类型（1 = 在售，2 = 已下架）
    final int period;    //时间段（1 = 一周内，2 = 一月内）

    ProductListLoadMoreCallback(MainActivity activity, int listType, int period) {
        this.activity = activity;
        this.listType = listType;
        this.period = period;
    }

    @Override
    public void done(Object object, AVException e) {
        activity.goodsScrollView.stopLoadMore();
        // Runs before the error check, so the load-more indicator is cleared whatever the result.
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = JsonUtils.toJsonString(result.get("data"));
                ArrayList<StorageProduct> products = JsonUtils.parseList(data, StorageProduct.class);
                // A null or empty page appends nothing.
                if (products != null && products.size() > 0) {
                    if (listType == 1) {
                        for (StorageProduct product : products) {
                            // The picture URL is copied into the picture field before display.
                            product.setPicture(product.getPicUrl());
                            // Products chosen on earlier pages stay marked, because saleSelected
                            // is keyed by object id.
                            if (activity.saleSelected.containsKey(product.getObjectId()))
                                product.isSelected = true;
                        }
                        // Stale replies are dropped: a page is appended only while loading is on,
                        // the mode still matches listType and the period is still the current one.
                        if (activity.loadingMore && activity.storageMode == 1 && period == activity.currentPeriod) {
                            // Only the new page goes to appendGoods, while the first-page callback
                            // calls showGoods to replace the view.
                            activity.appendGoods(products);
                        }
                    } else if (listType == 2) {
                        for (StorageProduct product : products) {
                            product.setPicture(product.getPicUrl());
                            if (activity.unsaleSelected.containsKey(product.getObjectId()))
                                product.isSelected = true;
                        }
                        // For example, if storageMode changed to 1 before this off-shelf page
                        // arrived, the page is dropped.
                        if (activity.loadingMore && activity.storageMode == 2 && period == activity.currentPeriod) {
                            activity.appendGoods(products);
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
