/*
 * Handles the reply to a "load more" product request and appends the returned page to one
 * category's cached list. The load-more indicator stops first. type chooses the list set: 1 uses
 * the sale selection map, category list and product cache, and 2 uses the unsale ones. index
 * chooses the category in that set. Products whose object id is already in the matching selection
 * map come back marked selected, so selections carry over to new pages. The screen is extended
 * only while the activity still shows that mode and that category.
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

class ProductAppendCallback extends FunctionCallback {

    final MainActivity activity;
    /**
     * type is 1 or 2; any other value leaves every cache untouched. index is a position in
     * saleTypes or unsaleTypes.
     */
    final int type, index;

    ProductAppendCallback(MainActivity activity, int type, int index) {
        this.activity = activity;
        this.type = type;
        this.index = index;
    }

    @Override
    public void done(Object object, AVException exception) {
        // Runs before any check, so the indicator stops on success, on a server rejection and on a
        // call error alike.
        activity.goodsScrollView.stopLoadMore();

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
                // An empty or unparsable page changes no cache and shows no message.
                if (result != null && result.size() > 0) {
                    if (type == 1) {
                        for (StorageProduct g : result) {
                            if (activity.saleSelected.containsKey(g.getObjectId()))
                                g.isSelected = true;
                        }

                        // The cache is keyed by the category's object id, looked up from index at
                        // reply time.
                        String cate = activity.saleTypes.get(index).getObjectId();
                        ArrayList<StorageProduct> category = activity.saleProducts.get(cate);
                        if (category == null) {
                            category = new ArrayList<StorageProduct>();
                            activity.saleProducts.put(cate, category);
                        }
                        // Appends without clearing: a category with 20 cached items and a 10-item
                        // page ends with 30.
                        category.addAll(result);

                        // If the user has since switched mode or category, the page is cached but
                        // not drawn. appendGoods gets only the new page.
                        if (activity.storageMode == 1 && activity.selectedCategoryIndex == index)
                            activity.appendGoods(result);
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
                        category.addAll(result);

                        if (activity.storageMode == 2 && activity.selectedCategoryIndex == index)
                            activity.appendGoods(result);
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
