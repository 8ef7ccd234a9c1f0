// Stand-in for the Umeng update-check listener (com.umeng.update.UmengUpdateListener); status 0 is
// a new version, 1 none, 2 no wifi, 3 a time-out.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
