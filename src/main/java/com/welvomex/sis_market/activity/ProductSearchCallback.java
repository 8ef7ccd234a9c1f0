/*
 * Fills the search suggestion list from the reply to a keyword search. source decides where the
 * product list sits in the reply, with data.products for on-sale and off-shelf searches and data
 * itself for the library. It also decides how each product is adjusted and marked. Matches are
 * kept in productList with their names in suggestions, and an empty result shows a not-found
 * message, plus the apply link for library searches. The searching flag and the loading dialog are
 * reset before the reply is checked, so they clear on errors too.
 */
package com.welvomex.sis_market.activity;

import android.view.View;

import com.welvomex.sis_market.model.StorageProduct;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

//商品搜索完成后的界面显示
class ProductSearchCallback extends FunctionCallback {

    final MainActivity activity;
    final int source;   //数据来源（1 - 在售，2-下架，3-在库）
    final String keyword;

    ProductSearchCallback(MainActivity activity, int source, String keyword) {
        this.activity = activity;
        this.source = source;
        this.keyword = keyword;
    }

    @Override
    public void done(Object object, AVException e) {
        activity.searching = false;
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object>result = (HashMap<String, Object>)object;
            if (CloudApi.STATUS_SUCCESS.equals(result.get("status").toString())) {
                String data = "";
                switch (source) {
                    case 1:
                    case 2:
                        // Sources 1 and 2 share this case because both nest their list under
                        // data.products.
                        HashMap<String, Object>datas = (HashMap<String, Object>)result.get("data");
                        data = JsonUtils.toJsonString(datas.get("products"));
                        break;

                    case 3:
                        data = JsonUtils.toJsonString(result.get("data"));
                        break;
                }
                ArrayList<StorageProduct> products = JsonUtils.parseList(data, StorageProduct.class);
                if (products != null && products.size() > 0) {
                    activity.gotoApplyText.setVisibility(View.GONE);
                    // This checks the activity's current keyword, not the one captured at request
                    // time. If the field has been emptied meanwhile, productList and the
                    // suggestion rows are left as they were.
                    if (activity.keyword != null && !activity.keyword.equals("")) {
                        activity.suggestionText.setVisibility(View.GONE);
                        // productList must stay in step with suggestions, since a tap at a row
                        // position is looked up in productList.
                        activity.productList = products;
                        activity.suggestions.clear();
                        activity.suggestionList.setVisibility(View.VISIBLE);
                        for (StorageProduct product: products) {
                            if (source == 3) {
                                // Library items hold their name and suggested price in other
                                // fields, so these are copied into productName and productPrice.
                                // productName is what gets listed below.
                                product.setProductName(product.getName());
                                product.setProductPrice(product.getSuggestPrice());
                            } else
                                product.setPicture(product.getImageUrl());
                            switch (source) {
                                case 1:
                                    if (activity.saleSelected.containsKey(product.getObjectId()))
                                        product.isSelected = true;
                                    break;
                                case 2:
                                    if (activity.unsaleSelected.containsKey(product.getObjectId()))
                                        product.isSelected = true;
                                    break;
                                case 3:
                                    // A library item already applied is flagged and never marked
                                    // selected. Any other item is marked by its library product
                                    // id.
                                    if (product.getIsTrue() == 1) {
                                        product.isApplied = true;
                                    } else {
                                        if (activity.librarySelected.containsKey(product.getProductLibarayId().getObjectId()))
                                            product.isSelected = true;
                                    }
                                    break;
                            }

                            activity.suggestions.add(product.getProductName());
                        }
                        activity.suggestionAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (activity.keyword != null && !activity.keyword.equals("")) {
                        // The message names the keyword captured when the search was sent, which
                        // can differ from the current field.
                        activity.suggestionText.setText("没有找到 " + keyword + " 相关商品");
                        activity.suggestionText.setVisibility(View.VISIBLE);
                        if (source == 3) {
                            activity.gotoApplyText.setVisibility(View.VISIBLE);
                        } else {
                            activity.gotoApplyText.setVisibility(View.GONE);
                        }
                    }
                    // The rows are cleared whenever nothing is found, even when the keyword is
                    // blank, so no earlier suggestions stay listed.
                    activity.suggestions.clear();
                    activity.suggestionAdapter.notifyDataSetChanged();
                }
            } else {
                CommonUtils.showToast(activity, result.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(activity, e.toString());
        }
    }
}
