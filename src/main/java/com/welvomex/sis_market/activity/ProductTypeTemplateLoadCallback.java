/*
 * Builds the library category list from a reply holding two lists. Entries from data.template,
 * tagged type 1, come first, followed by entries from data.productType, tagged type 2.
 * libraryTypeCount records how many template entries lead the list, and showCategories(status)
 * then redraws.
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

//商品分类获取完成后的处理
class ProductTypeTemplateLoadCallback extends FunctionCallback {

    final MainActivity activity;
    final int status;

    ProductTypeTemplateLoadCallback(MainActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void done(Object object, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                HashMap<String, Object> datas = (HashMap<String, Object>)result.get("data");
                String temp = JsonUtils.toJsonString(datas.get("template"));
                ArrayList<ProductType> categoryList = JsonUtils.parseList(temp, ProductType.class);
                // The list is cleared before the first list is added, so a missing template list
                // still leaves no old categories behind.
                activity.libraryTypes.clear();
                if (categoryList != null) {
                    for (ProductType item : categoryList) {
                        item.setType(1);
                    }
                    activity.libraryTypes.addAll(categoryList);
                    // For example, 3 template entries and 4 product types give a list of 7 with
                    // libraryTypeCount 3, so indexes 0 to 2 are template categories.
                    activity.libraryTypeCount = categoryList.size();
                } else {
                    activity.libraryTypeCount = 0;
                }
                temp = JsonUtils.toJsonString(datas.get("productType"));
                // The same temp and categoryList variables are reused for the second list of the
                // reply.
                categoryList = JsonUtils.parseList(temp, ProductType.class);
                if (categoryList != null) {
                    for (ProductType item : categoryList) {
                        item.setType(2);
                    }
                    // A missing productType list leaves only the template part.
                    activity.libraryTypes.addAll(categoryList);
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
