/*
 * Handles the reply to moving the selected products on shelf (action 1) or off shelf (action 2).
 * On success it collapses the selection bar and empties the selection and goods views. It also
 * clears the cached on-sale and off-shelf categories and products, plus the selection map of the
 * side the products left, then reloads categories for that side. On failure the apply button is
 * enabled again and the message is shown.
 */
package com.welvomex.sis_market.activity;

import android.view.View;

import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

//上架或下架完成后的处理
class ProductShelfToggleCallback extends FunctionCallback {

    final MainActivity activity;
    final int action;   //上架或下架（1 = 上架，2 = 下架）

    ProductShelfToggleCallback(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void done(Object object, AVException e) {
        // The dialog is dismissed first, so it closes on every outcome.
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                //当前页面折叠
                activity.selectExpanded = false;
                activity.selectBar.setVisibility(View.GONE);
                activity.selectCountText.setVisibility(View.VISIBLE);
                activity.selectCountText.setText("0");
                activity.expandSelectText.setText("确定");

                //选中商品清空
                activity.selectGoodsList.removeAllViews();
                //刷新选中商品列表
                activity.goodsContainer.removeAllViews();
                activity.goodsScrollView.setPullLoadEnable(false);
                // A take-down clears saleSelected and reloads on-sale categories (1), while
                // putting on shelf clears unsaleSelected and reloads off-shelf ones (2). The
                // selection map of the other side is kept.
                if (action == 2) {
                    activity.saleTypes.clear();
                    activity.saleProducts.clear();
                    activity.saleSelected.clear();
                    activity.unsaleTypes.clear();
                    activity.unsaleProducts.clear();
                    CommonUtils.showToast(activity, "商品下架成功");
                    activity.loadCategories(1);
                } else if (action == 1) {
                    activity.saleTypes.clear();
                    activity.saleProducts.clear();
                    activity.unsaleTypes.clear();
                    activity.unsaleProducts.clear();
                    activity.unsaleSelected.clear();
                    CommonUtils.showToast(activity, "商品上架成功");
                    activity.loadCategories(2);
                }
            } else {
                // The button is enabled again only on failure so the request can be sent again.
                // The success path does not touch it.
                activity.applyButton.setEnabled(true);
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            activity.applyButton.setEnabled(true);
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
