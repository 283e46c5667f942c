/*
 * Replacement for the download library's manager: real HTTP downloads on up to the configured
 * number of threads into the configured folder. Pause keeps the partial file, resume goes on from
 * it with a Range request, cancel stops and deletes it. Listeners hear every event on the main
 * thread.
 */
package com.xckevin.download;

import android.os.Handler;
import android.os.Looper;

import com.xckevin.download.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private DownloadConfig config;
    private ExecutorService executor;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(DownloadConfig config) {
        this.config = config;
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(config.getMaxDownloadThread());
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public void addDownloadTask(DownloadTask task, DownloadListener listener) {
        task.setId(config.getDownloadTaskIDCreator() != null
                ? config.getDownloadTaskIDCreator().createId(task) : FileUtil.getFileNameByUrl(task.getUrl()));
        File file = new File(config.getDownloadSavePath(), FileUtil.getFileNameByUrl(task.getUrl()) + task.getDownloadSaveFileName());
        task.setDownloadSavePath(file.getAbsolutePath());
        synchronized (tasks) {
            tasks.put(task.getId(), task);
        }
        start(task, listener);
    }

    public void pauseDownload(DownloadTask task, DownloadListener listener) {
        int status = task.getStatus();
        if (status == DownloadTask.STATUS_RUNNING || status == DownloadTask.STATUS_PENDING) {
            task.setStatus(DownloadTask.STATUS_PAUSED);
            notify(listener, task, DownloadTask.STATUS_PAUSED);
        }
    }

    public void resumeDownload(DownloadTask task, DownloadListener listener) {
        int status = task.getStatus();
        if (status == DownloadTask.STATUS_PAUSED || status == DownloadTask.STATUS_ERROR) {
            start(task, listener);
        }
    }

    public void cancelDownload(DownloadTask task, DownloadListener listener) {
        int status = task.getStatus();
        task.setStatus(DownloadTask.STATUS_CANCELED);
        if (status != DownloadTask.STATUS_RUNNING) {
            new File(task.getDownloadSavePath()).delete();
        }
        notify(listener, task, DownloadTask.STATUS_CANCELED);
    }

    /** Forgets the task; a running download stops and keeps what it has. */
    public void removeTask(DownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task.getId());
        }
        if (task.getStatus() == DownloadTask.STATUS_RUNNING || task.getStatus() == DownloadTask.STATUS_PENDING) {
            task.setStatus(DownloadTask.STATUS_PAUSED);
        }
    }

    private void start(final DownloadTask task, final DownloadListener listener) {
        task.setStatus(DownloadTask.STATUS_PENDING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task, listener);
            }
        });
    }

    private void download(DownloadTask task, DownloadListener listener) {
        if (task.getStatus() != DownloadTask.STATUS_PENDING) {
            return;
        }
        task.setStatus(DownloadTask.STATUS_RUNNING);
        notify(listener, task, DownloadTask.STATUS_RUNNING);
        File file = new File(task.getDownloadSavePath());
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            long have = file.exists() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? have : 0;
            long length = conn.getContentLengthLong();
            task.setDownloadTotalSize(length < 0 ? -1 : done + length);
            task.setDownloadFinishedSize(done);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (task.getStatus() == DownloadTask.STATUS_RUNNING && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.setDownloadFinishedSize(done);
                    notifyUpdate(listener, task, done);
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.getStatus() == DownloadTask.STATUS_CANCELED) {
                file.delete();
            } else if (task.getStatus() == DownloadTask.STATUS_RUNNING) {
                task.setDownloadTotalSize(done);
                task.setStatus(DownloadTask.STATUS_FINISHED);
                notify(listener, task, DownloadTask.STATUS_FINISHED);
            }
        } catch (IOException e) {
            if (task.getStatus() == DownloadTask.STATUS_RUNNING) {
                task.setStatus(DownloadTask.STATUS_ERROR);
                notify(listener, task, DownloadTask.STATUS_ERROR);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyUpdate(final DownloadListener listener, final DownloadTask task, final long done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadUpdated(task, done, task.getDownloadTotalSize());
            }
        });
    }

    private void notify(final DownloadListener listener, final DownloadTask task, final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case DownloadTask.STATUS_RUNNING:
                        listener.onDownloadStart(task);
                        break;
                    case DownloadTask.STATUS_PAUSED:
                        listener.onDownloadPaused(task);
                        break;
                    case DownloadTask.STATUS_CANCELED:
                        listener.onDownloadCanceled(task);
                        break;
                    case DownloadTask.STATUS_FINISHED:
                        listener.onDownloadSuccessed(task);
                        break;
                    default:
                        listener.onDownloadFailed(task);
                }
            }
        });
    }
}
