/*
 * Stand-in for Umeng's update SDK (com.umeng.update), which no package registry serves: the
 * listener that UmengUpdateAgent.update answers on the main thread.
 */
package com.umeng.update;

public interface UmengUpdateListener {

    /** updateStatus: 0 a newer version, 1 none, 3 the feed could not be reached. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
