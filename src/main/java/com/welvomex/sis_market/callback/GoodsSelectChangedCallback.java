/*
 * Lets a goods row report a row tap and each real change of a product's selected flag.
 */
package com.welvomex.sis_market.callback;

import com.welvomex.sis_market.customview.GoodsItem;
import com.welvomex.sis_market.model.StorageProduct;

public interface GoodsSelectChangedCallback {
    void onGoodsClicked(GoodsItem item, StorageProduct product);

    void onGoodsSelectChanged(StorageProduct product, boolean selected);
}
