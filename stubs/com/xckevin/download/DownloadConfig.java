/*
 * Replacement for the download library's configuration: the folder, the number of threads and
 * the id creator.
 */
package com.xckevin.download;

import android.content.Context;

public class DownloadConfig {
    private String downloadSavePath;
    private int maxDownloadThread = 2;
    private DownloadTaskIDCreator downloadTaskIDCreator;

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public DownloadTaskIDCreator getDownloadTaskIDCreator() {
        return downloadTaskIDCreator;
    }

    public static class Builder {
        private final DownloadConfig config = new DownloadConfig();

        public Builder(Context context) {
        }

        public Builder setDownloadSavePath(String path) {
            config.downloadSavePath = path;
            return this;
        }

        public Builder setMaxDownloadThread(int count) {
            config.maxDownloadThread = count;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator creator) {
            config.downloadTaskIDCreator = creator;
            return this;
        }

        public DownloadConfig build() {
            return config;
        }
    }
}
