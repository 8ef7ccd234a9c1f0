/*
 * Shows or hides the new-message badge from the reply to a message check. A data.status of 1 makes
 * the badge visible and any other value hides it. Exceptions and failed statuses leave the badge
 * as it was and show no toast.
 */
package com.welvomex.sis_market.activity;

import android.view.View;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

//查询是否有新消息处理
class MessageBadgeCallback extends FunctionCallback {

    final MainActivity activity;

    MessageBadgeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object object, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>)object;
            String status = result.get("status").toString();
            HashMap<String, Object>datas = (HashMap<String, Object>)result.get("data");
            if (CloudApi.STATUS_SUCCESS.equals(status)) {
                // This expects data.status to arrive as an Integer; any other boxed type makes the
                // cast throw.
                int messageStatus = ((Integer)datas.get("status")).intValue();
                if (messageStatus == 1)
                    activity.findViewById(R.id.action_message_new).setVisibility(View.VISIBLE);
                else
                    activity.findViewById(R.id.action_message_new).setVisibility(View.GONE);
            }
        }
    }
}
