/*
 * Stand-in for Umeng's update SDK (com.umeng.update), which no package registry serves: what
 * UmengUpdateAgent.startDownload reports, on the main thread.
 */
package com.umeng.update;

public interface UmengDownloadListener {

    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    /** result: 1 when the file is complete, 0 when the download failed. */
    void OnDownloadEnd(int result, String file);
}
