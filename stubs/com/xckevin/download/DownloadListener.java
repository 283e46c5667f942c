/*
 * Replacement for the download library's listener: events are delivered on the main thread.
 */
package com.xckevin.download;

public interface DownloadListener {
    void onDownloadStart(DownloadTask task);

    void onDownloadUpdated(DownloadTask task, long finishedSize, long totalSize);

    void onDownloadPaused(DownloadTask task);

    void onDownloadSuccessed(DownloadTask task);

    void onDownloadCanceled(DownloadTask task);

    void onDownloadFailed(DownloadTask task);
}
