/*
 * No-op callbacks for a download's events, so a subclass overrides only those it needs.
 * DownloadControl's task listener calls connected, progress, completed and error on a bean's
 * listener, and never calls paused or warn.
 */
package com.vellalor.sdk.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class DownloaderListener {

    public void connected(BaseDownloadTask task, String etag,
                          boolean isContinue, int soFarBytes, int totalBytes) {}

    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {}

    public void warn(BaseDownloadTask task) {}

    public void completed(BaseDownloadTask task) {}

    public void error(BaseDownloadTask task, Throwable e) {}
}
