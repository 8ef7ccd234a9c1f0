/*
 * Handles the reply to a first-page product load for one category and replaces that category's
 * cached list with the result. The pull-to-refresh indicator stops first. type 1 uses the sale
 * selection map, categories and cache, and type 2 the unsale ones. index picks the category.
 * Returned products already in the selection map are marked selected, so selections survive a
 * refresh. The list is redrawn only if the activity still shows that mode and category.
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

class ProductLoadCallback extends FunctionCallback {

    final MainActivity activity;
    /**
     * type is 1 or 2, and other values change nothing. index is a position in saleTypes or
     * unsaleTypes.
     */
    final int type, index;

    ProductLoadCallback(MainActivity activity, int type, int index) {
        this.activity = activity;
        this.type = type;
        this.index = index;
    }

    @Override
    public void done(Object object, AVException exception) {
        // Stopped before any check, so a failed refresh also ends the indicator.
        activity.goodsScrollView.stopRefresh();

        /**
         * 云服务调用出错时，错误信息在 exception 中
         */
        if (exception == null) {
            /**
             * 服务器返回的结果包含状态 status，status 为 0 时 data 里是返回结果对象，
             * 否则 msg 里是错误的文字信息
             */
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) object;
            if (CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())) {
                /**
                 * 成功返回结果，取出结果对象
                 */
                ArrayList<StorageProduct> result = JsonUtils.parseList(JsonUtils.toJson(map.get("data")), StorageProduct.class);
                // On an empty or unparsable reply, the old cached list is not cleared and nothing
                // is redrawn.
                if (result != null && result.size() > 0) {
                    if (type == 1) {
                        for (StorageProduct g : result) {
                            if (activity.saleSelected.containsKey(g.getObjectId()))
                                g.isSelected = true;
                        }

                        String cate = activity.saleTypes.get(index).getObjectId();
                        ArrayList<StorageProduct> category = activity.saleProducts.get(cate);
                        if (category == null) {
                            category = new ArrayList<StorageProduct>();
                            activity.saleProducts.put(cate, category);
                        }
                        // Clears before adding, so 30 cached items and a 10-item reply leave 10.
                        // The same list object stays in the map, so any other holder of it sees
                        // the new contents.
                        category.clear();
                        category.addAll(result);

                        // showGoods gets the whole cached list, where the append path passes only
                        // the new page.
                        if (activity.storageMode == 1 && activity.selectedCategoryIndex == index)
                            activity.showGoods(category);
                    } else if (type == 2) {
                        for (StorageProduct g : result) {
                            if (activity.unsaleSelected.containsKey(g.getObjectId()))
                                g.isSelected = true;
                        }

                        String cate = activity.unsaleTypes.get(index).getObjectId();
                        ArrayList<StorageProduct> category = activity.unsaleProducts.get(cate);
                        if (category == null) {
                            category = new ArrayList<StorageProduct>();
                            activity.unsaleProducts.put(cate, category);
                        }
                        category.clear();
                        category.addAll(result);

                        if (activity.storageMode == 2 && activity.selectedCategoryIndex == index)
                            activity.showGoods(category);
                    }
                }
            } else
                CommonUtils.showToast(activity, map.get("msg").toString());
        } else {
            /**
             * 显示错误的文字消息
             */
            CommonUtils.showToast(activity, exception.toString());
        }
    }
}
