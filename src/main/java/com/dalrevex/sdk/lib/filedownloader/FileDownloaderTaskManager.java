/*
 * Downloads files with the FileDownloader library through a singleton that sets the library up
 * once, using the Context passed to the first getInstance call. startDownloadTask builds a task,
 * attaches a listener that logs every stage, forwards progress and completion to DownloadCallback,
 * and maps the paused, error and warn events to DownloadState codes, then starts it. Only the most
 * recent task is stored, so onDestroy pauses that task and no earlier one.
 */
package com.dalrevex.sdk.lib.filedownloader;

import android.content.Context;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalrevex.sdk.constants.Constants;

public class FileDownloaderTaskManager {
    private final static String TAG = "FileDownloaderTaskManager";
    private static FileDownloaderTaskManager INSTANCE;
    /**
     * Overwritten by every startDownloadTask call.
     */
    private BaseDownloadTask baseDownloadTask; // 当前Task

    private FileDownloaderTaskManager(Context mContext) {
        FileDownloader.setup(mContext);
        Log.d(TAG, "fileDownloader setup");
    }

    /**
     * The Context matters only on the first call, which runs FileDownloader.setup; later calls
     * return the existing instance and ignore their argument.
     */
    public static FileDownloaderTaskManager getInstance(Context mContext) {
        if (INSTANCE == null) {
            synchronized (FileDownloaderTaskManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileDownloaderTaskManager(mContext);
                }
            }
        }
        return INSTANCE;
    }

    public void startDownloadTask(String downloadUrl, String downloadPath, boolean isForceReDownload, DownloadCallback downloadCallback) {
        Log.d(TAG, "downloadUrl=" + downloadUrl);
        Log.d(TAG, "downloadPath=" + downloadPath);
        // Passing true to setPath makes the library treat downloadPath as a directory to put the
        // file in, and a true isForceReDownload makes it fetch the file again even when it already
        // exists.
        baseDownloadTask = FileDownloader.getImpl().create(downloadUrl)
                .setPath(downloadPath, true)
                .setForceReDownload(isForceReDownload)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "pending：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "connected：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.d(TAG, "progress：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                        // The callback may be null; the download then still runs but only logs.
                        if (downloadCallback != null) {
                            downloadCallback.progress(task, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        Log.d(TAG, "blockComplete");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        Log.d(TAG, "retry：soFarBytes=" + soFarBytes + "，retryingTimes=" + retryingTimes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d(TAG, "completed");
                        if (downloadCallback != null) {
                            downloadCallback.onSuccess(task);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        String errorMsg = "paused：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes;
                        Log.d(TAG, errorMsg);
                        if (downloadCallback != null) {
                            // Pause and error send the same user message, so callers can tell them
                            // apart only by the state code, PAUSED (-2) here.
                            downloadCallback.onFailure(Constants.DownloadState.DOWNLOAD_STATE_PAUSED, "下载失败，网络异常或服务器异常");
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Starts empty so a null Throwable still produces a log line; the
                        // exception text is only logged, and the callback gets a fixed message
                        // instead.
                        String errorMsg = "";
                        if (e != null) {
                            errorMsg = e.getMessage();
                        }
                        Log.d(TAG, "error：errorMsg=" + errorMsg);
                        if (downloadCallback != null) {
                            downloadCallback.onFailure(Constants.DownloadState.DOWNLOAD_STATE_ERROR, "下载失败，网络异常或服务器异常");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.d(TAG, "warn");
                        if (downloadCallback != null) {
                            // Warn also arrives through onFailure, with WARN (-3) and an
                            // in-progress text, so only the state code separates it from a real
                            // failure.
                            downloadCallback.onFailure(Constants.DownloadState.DOWNLOAD_STATE_WARN, "下载中...");
                        }
                    }
                });
        // start comes after setListener, so the listener is in place before any event fires.
        baseDownloadTask.start();
    }

    public void onDestroy() {
        if (baseDownloadTask != null) {
            // Does nothing before the first download has been started.
            baseDownloadTask.pause();
        }
    }
}
