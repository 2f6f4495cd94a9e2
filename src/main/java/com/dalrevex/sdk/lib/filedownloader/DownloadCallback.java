/*
 * Receives a download's progress, its completed task, or a failure carrying a
 * Constants.DownloadState code and a message.
 */
package com.dalrevex.sdk.lib.filedownloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface DownloadCallback {
    void onSuccess(BaseDownloadTask baseDownloadTask);

    void onFailure(int state, String error);

    void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes);
}
