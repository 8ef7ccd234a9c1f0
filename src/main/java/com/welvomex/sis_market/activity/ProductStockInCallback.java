/*
 * Handles the reply to adding the selected library products to stock. On success it collapses the
 * selection bar and clears the library selections, the cached library products, and the cached
 * off-shelf categories and products. It also empties the goods view, leaving no category checked.
 * On failure the apply button is enabled again and the error is shown.
 */
package com.welvomex.sis_market.activity;

import android.view.View;

import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

//商品入库完成后的处理
class ProductStockInCallback extends FunctionCallback {

    final MainActivity activity;

    ProductStockInCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException e) {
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
                activity.librarySelected.clear();
                //刷新选中商品列表
                activity.libraryProducts.clear();
                activity.unsaleTypes.clear();
                activity.unsaleProducts.clear();
                activity.goodsContainer.removeAllViews();

                //清空选中分类，将商品列表置空
                activity.categoryGroup.setOnCheckedChangeListener(null);
                activity.categoryGroup.clearCheck();
                activity.categoryGroup.setOnCheckedChangeListener(activity);
                activity.goodsScrollView.setPullLoadEnable(false);

                CommonUtils.showToast(activity, "商品成功入库");
            } else {
                // The button is enabled again on a failed status or an exception, while the
                // success path leaves it as it was.
                activity.applyButton.setEnabled(true);
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            activity.applyButton.setEnabled(true);
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
