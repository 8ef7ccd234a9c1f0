/*
 * Receives the reply of the call made when the relogin tip is ignored. No branch acts on the
 * result: a success status leads to an empty block, and errors are not reported.
 */
package com.welvomex.sis_market.activity;

import com.welvomex.sis_market.util.CloudApi;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * 忽略后注册回调
 */
class ReloginIgnoreCallback extends FunctionCallback {
    ReloginTipActivity activity;

    ReloginIgnoreCallback(ReloginTipActivity activity){
        this.activity = activity;
    }

    @Override
    public void done(Object result, AVException e) {
        if(e==null){
            HashMap<String,Object> map=(HashMap<String,Object>)result;
            if(CloudApi.STATUS_SUCCESS.equals(map.get("status").toString())){
            }
        }
    }
}
