/*
 * Reports a login outcome as a success flag plus a message string.
 */
package com.welvomex.sis_market.callback;

public interface LoginCallback {
    void complete(boolean success, String msg);
}
