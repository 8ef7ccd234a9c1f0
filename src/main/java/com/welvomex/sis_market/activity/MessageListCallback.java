/*
 * Handles one page of the message list reply for MessagesActivity. It stops the refresh or
 * load-more animation, then appends a MessageListItem for each parsed message. Page 1 clears old
 * items first. Load-more stays on only when a full page arrived. Failures show the server's msg or
 * the exception text.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.customview.MessageListItem;
import com.welvomex.sis_market.model.Message;
import com.welvomex.sis_market.util.CloudApi;
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.JsonUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取消息列表回调
 */
class MessageListCallback extends FunctionCallback {
    MessagesActivity activity;
    int page;
    MessageListCallback(MessagesActivity activity, int page){
        this.activity=activity;
        this.page=page;
    }
    @Override
    public void done(Object result, AVException e) {
        if(activity.pageNo==1){
            activity.scrollView.stopRefresh();
        }else{
            activity.scrollView.stopLoadMore();
        }
        if(e==null){
            HashMap<String,Object> tmp=(HashMap<String,Object>) result;
            if(CloudApi.STATUS_SUCCESS.equals(tmp.get("status").toString())){
                ArrayList<Message> messages= JsonUtils.parseArray(
                        JsonUtils.toJson(tmp.get("data")),Message.class);
                // Only a null parse counts as an error. An empty list on page 1 clears the screen
                // and turns load-more off without showing a placeholder.
                if(messages!=null){
                    // Page 1 replaces the list only once it has arrived, so a failed refresh
                    // keeps the messages shown.
                    if(page==1){
                        activity.contentLayout.removeAllViews();
                    }
                    for(Message message:messages){
                        MessageListItem item=new MessageListItem(activity, message);
                        activity.contentLayout.addView(item);
                    }
                    // With a pageSize of 20, 20 messages keep load-more on. Fewer turn it off, and
                    // on later pages they also show a no-more toast.
                    if(messages.size()>=activity.pageSize){
                        activity.scrollView.setPullLoadEnable(true);
                    }else{
                        activity.scrollView.setPullLoadEnable(false);
                        if(page>1){
                            CommonUtils.showToast(activity,"没有更多消息了");
                        }
                    }
                }else{
                    CommonUtils.showToast(activity,"获取消息列表错误");
                }
            }else{
                // On a non-success status the server's own msg field is shown.
                CommonUtils.showToast(activity,tmp.get("msg").toString());
            }
        }else{
            CommonUtils.showToast(activity,e.toString());
        }
    }
}
