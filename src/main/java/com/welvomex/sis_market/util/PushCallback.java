/*
 * Reports the result of a push sent by CommonUtils.sendOrderPush as a toast. It shows the server's
 * msg when the status is not STATUS_SUCCESS, or the exception text on error; successful pushes
 * stay silent.
 */
package com.welvomex.sis_market.util;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

final class PushCallback extends FunctionCallback {
    final Context context;

    PushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void done(Object result, AVException e) {
        if (e == null) {
            HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
            if (!CloudApi.STATUS_SUCCESS.equals(resultMap.get("status").toString())) {
                CommonUtils.showToast(context, resultMap.get("msg").toString());
            }
        } else {
            CommonUtils.showToast(context, e.toString());
        }
    }
}
