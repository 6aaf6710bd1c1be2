/*
 * Handles channel initialization and exit, and reports each outcome through the matching QuickSDK
 * notifier. Initialization makes no channel call and reports success directly. Exit is delegated
 * to the channel SDK, whose callback chooses the success or failure report. printThrowableInfo is
 * shared with PayAdapter for logging exceptions in full.
 */
package com.quicksdk.apiadapter.vellalor;

import android.app.Activity;
import android.util.Log;

import com.ql.sdk.QILINSDKManager;
import com.ql.sdk.listener.OnExitCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * Static copy of ActivityAdapter.tag taken when this class is initialized, so it stays empty
     * if that happens before onApplicationInit.
     */
    private static String TAG = ActivityAdapter.tag;
    /**
     * Never reassigned here, so isShowExitDialog always returns true.
     */
    private boolean channelHasExitDialog = true;

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    public static void printThrowableInfo(Throwable throwable) {
        Log.e(TAG, "====printThrowableInfo begin====");
        // Writes the stack trace into an in-memory string, so the whole trace is logged as one
        // entry between the begin and end markers.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String data = writer.toString();
        Log.e(TAG, data);
        Log.e(TAG, "====printThrowableInfo end====");
    }

    @Override
    public void init(Activity activity) {
        Log.d(TAG, "init");
        try {
            initChannel(activity);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.INIT);
            this.initFailed(e);
        }
    }

    private void initChannel(Activity activity) {
        // Reports success at once; if a notifier throws here, init catches it and turns it into an
        // init failure report.
        initSuccessed();
    }

    @Override
    public void exit(final Activity activity) {
        Log.d(TAG, "exit");
        try {
            QILINSDKManager.getInstance().exit(activity, new OnExitCallback() {
                @Override
                public void success() {
                    exitSuccessed();
                }

                @Override
                public void fail() {
                    // The channel gives no failure reason, so an empty message is reported.
                    exitFailed("");
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            Log.e(TAG, "ex " + e.toString());
            // An exception from the channel's exit call is logged and sent to the error collector,
            // then still reported to the notifier as a successful exit.
            exitSuccessed();
        }
    }

    public void initSuccessed() {
        Log.d(TAG, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void initFailed(String message) {
        Log.e(TAG, "init failed" + ":" + message);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier()
                    .onFailed(message == null ? "" : message, "");
        }
    }

    public void initFailed(Throwable e) {
        Log.e(TAG, "init failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // getMessage() can be null for an exception without a message and is passed on
            // unchanged, unlike the String overload, which substitutes an empty string.
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void exitSuccessed() {
        Log.d(TAG, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(String message) {
        Log.e(TAG, "exit failed" + ":" + message);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier()
                    .onFailed(message == null ? "" : message, "");
        }
    }

    public void exitFailed(Throwable e) {
        Log.e(TAG, "exit failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    @Override
    public void checkUpdate(Activity activity) {
    }

    @Override
    public String getChannelSdkVersion() {
        return "3.2.1.9";
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

}
