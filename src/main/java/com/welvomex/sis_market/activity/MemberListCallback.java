/*
 * Handles one page of the member list reply for MemberListActivity. It first ends the
 * pull-to-refresh or load-more animation. On success it appends the parsed members, clearing the
 * list first for page 1, and sets load-more by whether the page came back full. An empty first
 * page shows a placeholder image instead.
 */
package com.welvomex.sis_market.activity;

import android.widget.ImageView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.ShopMemberItem;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取会员用户列表回调
 */
class MemberListCallback extends FunctionCallback {
    MemberListActivity activity;
    /**
     * This is the page number the request was made for. It chooses between refresh and load-more
     * handling.
     */
    int page;
    MemberListCallback(MemberListActivity activity, int page){
        this.activity=activity;
        this.page=page;
    }

    @Override
    public void done(Object result, AVException e) {
        // The animation that started the request is stopped before any result handling, so it ends
        // even when the call fails.
        if(page==1){
            activity.scrollView.stopRefresh();
        }else{
            activity.scrollView.stopLoadMore();
        }
        if(e==null){
            HashMap<String,Object> response=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(response.get("status").toString())){
                ArrayList<ShopMemberItem> items= JsonUtils.parseArray(JsonUtils.toJson(response.get("data")),
                        ShopMemberItem.class);
                if(items!=null&&items.size()>0){
                    // Page 1 is a refresh, so old rows are cleared only after new data has
                    // arrived.
                    if(page==1){
                        activity.contentLayout.removeAllViews();
                    }
                    activity.addMemberItems(items);
                    // A short page means no more data. For example, with a pageSize of 10, 7 items
                    // turn load-more off and 10 keep it on.
                    if(items.size()<activity.pageSize){
                        activity.scrollView.setPullLoadEnable(false);
                    }else{
                        activity.scrollView.setPullLoadEnable(true);
                    }
                }else{
                    // An empty first page replaces the list with a no-record image. An empty later
                    // page only turns load-more off and shows a toast.
                    if(page==1){
                        activity.contentLayout.removeAllViews();
                        activity.scrollView.setPullLoadEnable(false);
                        ImageView imageView=new ImageView(activity);
                        imageView.setImageResource(R.mipmap.bg_no_record);
                        activity.contentLayout.addView(imageView);
                    }else{
                        activity.scrollView.setPullLoadEnable(false);
                        CommonUtils.showToast(activity,"没有更多了");
                    }
                }
            }else{
                CommonUtils.showToast(activity,"获取会员列表失败");
            }
        }else{
            CommonUtils.showToast(activity,"获取会员列表失败");
        }
    }
}
