/*
 * Process-wide download manager over FileDownloader. init configures the library and the default
 * folder. start or updateVersion then builds a task for a DownloadBean, adds the bean to an
 * in-memory queue when its url is not already queued, and starts the task. Every task gets a
 * listener from createFileDownloadListener that looks the bean up by url, copies status, bytes and
 * speed into it, and forwards the event to the bean's own listener. The queue is the live list
 * returned by getDownloadQueue, so callers and callbacks see the same objects; a completed
 * download leaves it.
 */
package com.vellalor.sdk.download;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.vellalor.sdk.listener.OnInterfaceCalled;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏下载管理
 */
public class DownloadControl {

    /**
     * Folder for downloaded files. It is null until init or setLocalPath sets it, and it is read
     * each time a task is created, so a change affects only later tasks.
     */
    private String mRootPath;
    private List<DownloadBean> mDownloadList = new ArrayList<DownloadBean>();
    private OnInterfaceCalled mCompleCallback; // 下载完成回调

    public static DownloadControl getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created when getImpl first touches this class, and JVM class
     * initialisation makes that happen once, even across threads.
     */
    private static final class HolderClass {
        private static final DownloadControl INSTANCE = new DownloadControl();
    }

    /**
     * Must run before start or updateVersion. It sets FileDownloader up with an 80-second connect
     * timeout and no proxy, and sets the default root to <filesDir>/atmp.
     */
    public void init(Context appCtx) {
        FileDownloader.setupOnApplicationOnCreate((Application) appCtx.getApplicationContext())
                .connectionCreator(new FileDownloadUrlConnection.Creator(
                        new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(80000).proxy(Proxy.NO_PROXY)))
                .commit();

        mRootPath = appCtx.getFilesDir().getAbsolutePath() + File.separator
                + "atmp";
    }

    public void setOnCompleback(OnInterfaceCalled callBack) {
        mCompleCallback = callBack;
    }

    public List<DownloadBean> getDownloadQueue() {
        return mDownloadList;
    }

    public int getTaskSize() {
        return mDownloadList.size();
    }

    /**
     * Matches by url with String.equals. Entries with a null url are skipped, and a null query
     * returns false.
     */
    public boolean isDownloading(String url) {
        for (DownloadBean down : mDownloadList) {
            if (down.url != null) {
                if (down.url.equals(url)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Entries with gameId -1 never match, so asking for -1 returns false.
     */
    public boolean isDownloading(int gameid) {
        for (DownloadBean down : mDownloadList) {
            if (down.gameId != -1) {
                if (down.gameId == gameid) {
                    return true;
                }
            }
        }

        return false;
    }

    public DownloadBean getDownloadBean(String url) {
        for (DownloadBean down : mDownloadList) {
            if (down.url != null) {
                if (down.url.equals(url)) {
                    return down;
                }
            }
        }
        return null;
    }

    public void setLocalPath(String localPath) {
        this.mRootPath = localPath;
    }

    public String getLocalPath() {
        return mRootPath;
    }

    /**
     * Reduces FileDownloader's status for a queued url to a small code. It returns -100 when the
     * url is not queued, -3 for completed, 6 for paused or error, -2 for in progress, and 0 for
     * any other status, such as pending or connected. DownloadManagerAdapter's status switch draws
     * -100, 6 and 0 like pending.
     */
    public byte logic(String url) {
        DownloadBean bean = getDownloadBean(url);
        if (bean == null) {
            return -100;
        }
        byte status = FileDownloader.getImpl()
                .getStatus(bean.url, bean.localpath);
        switch (status) {
            case FileDownloadStatus.completed:
                return -3;
            case FileDownloadStatus.paused:
            case FileDownloadStatus.error:
                return 6;
            case FileDownloadStatus.progress:
                return -2;
        }
        return 0;
    }

    public int updateVersion(DownloadBean down) {
        // Same as start except that the file name gets a .apk suffix: with the default root and
        // name game, the path is <filesDir>/atmp/game.apk.
        String localPath = mRootPath + File.separator + down.name + ".apk";
        BaseDownloadTask down_task = FileDownloader.getImpl()
                .create(down.url).setPath(localPath, false)
                .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
                .setTag(down.url).setListener(createFileDownloadListener());
        down.localpath = localPath;
        if (!isDownloading(down.url)) {
            mDownloadList.add(down);
        }


        return down_task.start();
    }

    public int start(DownloadBean bean) {
        // The path is the root folder joined with bean.name, with no extension, and false tells
        // FileDownloader that the path is a file, not a folder. The task reports progress at most
        // 300 times, updates speed no more often than every 400 ms, and carries the url as its
        // tag.
        String localPath = mRootPath + File.separator + bean.name;
        BaseDownloadTask down_task = FileDownloader.getImpl()
                .create(bean.url).setPath(localPath, false)
                .setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400)
                .setTag(bean.url).setListener(createFileDownloadListener());
        bean.localpath = localPath;
        // If the url is already queued, this bean is not added. The task still starts, but its
        // events update the queued bean found by url, not this one.
        if (!isDownloading(bean.url)) {
            mDownloadList.add(bean);
        }


        // Returns FileDownloader's task id, which paused takes.
        return down_task.start();
    }

    public void paused(int downtaskId) {
        FileDownloader.getImpl().pause(downtaskId);
    }

    /**
     * Both arguments are unused; it only calls the completion callback, if any, with true.
     */
    public void complete(Context context, String localpath) {
        if (mCompleCallback != null) {
            mCompleCallback.onCall(true);
        }
    }

    public void remove(DownloadBean bean) {
        // Matches the first entry with a non-empty url whose gameId (other than -1) or url equals
        // bean's. The file at bean.localpath is deleted even when nothing matched.
        int index = -1;
        for (int i = 0; i < mDownloadList.size(); i++) {
            DownloadBean temp = mDownloadList.get(i);
            if (!TextUtils.isEmpty(temp.url)) {
                if ((temp.gameId != -1 && temp.gameId == bean.gameId)
                        || temp.url.equals(bean.url)) {
                    index = i;
                    break;
                }

            }
        }
        if (index != -1) {
            mDownloadList.remove(index);
        }

        // bean.localpath must not be null here, because new File rejects null with
        // NullPointerException; start and updateVersion set it.
        File apkFile = new File(bean.localpath);
        apkFile.delete();
    }

    public byte getStatus(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    /**
     * Each call makes a new listener that holds no state of its own. All state lives in the queued
     * beans, which is why every callback finds its bean by the task's url.
     */
    public FileDownloadSampleListener createFileDownloadListener() {
        return new FileDownloadSampleListener() {

            @Override
            protected void connected(BaseDownloadTask task, String etag,
                                     boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);

                // Events for urls no longer queued are ignored, for example after completed takes
                // the entry off the queue.
                if (isDownloading(task.getUrl())) {
                    DownloadBean bean = getDownloadBean(task.getUrl());
                    bean.taskId = task.getId();
                    bean.status = FileDownloadStatus.connected;
                    bean.speed = task.getSpeed();
                    if (bean.listener != null) {
                        bean.listener.connected(task,
                                etag, isContinue, soFarBytes, totalBytes);

                    }
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes,
                                    int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);

                if (isDownloading(task.getUrl())) {
                    DownloadBean bean = getDownloadBean(task.getUrl());
                    bean.soFarBytes = soFarBytes;
                    bean.totalBytes = totalBytes;
                    bean.status = FileDownloadStatus.progress;
                    bean.speed = task.getSpeed();
                    if (bean.listener != null) {
                        bean.listener.progress(task, soFarBytes,
                                totalBytes);

                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes,
                                  int totalBytes) {
                // A pause is recorded on the bean only; bean.listener is not called for it.
                super.paused(task, soFarBytes, totalBytes);

                if (isDownloading(task.getUrl())) {
                    DownloadBean bean = getDownloadBean(task.getUrl());
                    bean.status = FileDownloadStatus.paused;
                    bean.speed = task.getSpeed();
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);

                if (isDownloading(task.getUrl())) {
                    DownloadBean bean = getDownloadBean(task.getUrl());
                    // Completion sets soFarBytes to totalBytes, so a percentage drawn from the
                    // bean reads 100.
                    bean.soFarBytes = bean.totalBytes;
                    bean.status = FileDownloadStatus.completed;
                    bean.speed = task.getSpeed();
                    if (bean.listener != null) {
                        bean.listener.completed(task);

                    }
                    // Only the finished entry leaves the queue; other downloads keep their events.
                    mDownloadList.remove(bean);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);

                // Error keeps the last bytes and speed, so a row can still show how far the
                // download got.
                if (isDownloading(task.getUrl())) {
                    DownloadBean bean = getDownloadBean(task.getUrl());
                    bean.status = FileDownloadStatus.error;
                    if (bean.listener != null) {
                        bean.listener.error(task, e);

                    }
                }
            }
        };
    }

}
