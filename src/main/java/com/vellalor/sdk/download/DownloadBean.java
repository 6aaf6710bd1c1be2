package com.vellalor.sdk.download;

/**
 * One download: set url, name (and gameId, listener) before DownloadControl.start/updateVersion;
 * the rest is filled in by DownloadControl and its events.
 */
public class DownloadBean {
    public String url;
    public String name;
    public String localpath;
    public int gameId = -1; // -1: no game id
    public int taskId;
    public byte status;
    public int soFarBytes;
    public int totalBytes;
    public int speed; // KB/s
    public DownloaderListener listener;
}
