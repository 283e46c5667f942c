/*
 * Replacement for the download library's task id creator.
 */
package com.xckevin.download;

public interface DownloadTaskIDCreator {
    String createId(DownloadTask task);
}
