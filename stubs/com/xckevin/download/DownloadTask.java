/*
 * Replacement for the download library's task: what to fetch, where it goes and how far it got.
 */
package com.xckevin.download;

public class DownloadTask {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_CANCELED = 8;
    public static final int STATUS_FINISHED = 16;
    public static final int STATUS_ERROR = 32;

    private String id;
    private String name;
    private String url;
    private String downloadSaveFileName = "";
    private String downloadSavePath;
    private volatile int status = STATUS_PENDING;
    private volatile long downloadFinishedSize;
    private volatile long downloadTotalSize;

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadSaveFileName() {
        return downloadSaveFileName;
    }

    public void setDownloadSaveFileName(String downloadSaveFileName) {
        this.downloadSaveFileName = downloadSaveFileName;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadFinishedSize() {
        return downloadFinishedSize;
    }

    void setDownloadFinishedSize(long size) {
        this.downloadFinishedSize = size;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    void setDownloadTotalSize(long size) {
        this.downloadTotalSize = size;
    }
}
