/*
 * Hands a PushMessage to a handler, which returns a boolean to its caller.
 */
package com.welvomex.sis_market.callback;

import com.welvomex.sis_market.model.PushMessage;

public interface HandlePushMessageCallback {
    boolean onHandlePushMessage(PushMessage message);
}
