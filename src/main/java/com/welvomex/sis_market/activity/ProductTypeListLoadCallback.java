/*
 * Handles the reply listing product categories for the on-sale or off-shelf view. Each parsed
 * category is tagged type 2 and replaces the list chosen by status, then showCategories(status)
 * redraws them. Exceptions and failed statuses only show a toast.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.model.ProductType;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

//商品类型列表获取完成后的处理
class ProductTypeListLoadCallback extends FunctionCallback {

    final MainActivity activity;
    final int status;   //需要显示的标签分类子集（1 = 在售，2 = 已下架）

    ProductTypeListLoadCallback(MainActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void done(Object object, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = JsonUtils.toJsonString(result.get("data"));
                ArrayList<ProductType> categoryList = JsonUtils.parseList(data, ProductType.class);
                // A null list leaves the cached categories as they were, and showCategories still
                // runs with them.
                if (categoryList != null) {
                    for (ProductType item : categoryList) {
                        // Type 2 is the same tag given to the productType part of the library
                        // categories, which sets these apart from template entries tagged 1.
                        item.setType(2);
                    }
                    // status picks the on-sale list (1) or the off-shelf list (2); any other
                    // value changes neither list.
                    if (status == 1) {
                        activity.saleTypes.clear();
                        activity.saleTypes.addAll(categoryList);
                    } else if (status == 2) {
                        activity.unsaleTypes.clear();
                        activity.unsaleTypes.addAll(categoryList);
                    }
                }
                activity.showCategories(status);
            } else {
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
