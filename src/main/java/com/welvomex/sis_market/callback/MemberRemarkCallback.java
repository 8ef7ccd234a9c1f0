/*
 * Delivers a changed member remark string to the registered listener.
 */
package com.welvomex.sis_market.callback;

public interface MemberRemarkCallback {
    void onMemberRemarkChanged(String remark);
}
