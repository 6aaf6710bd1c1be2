/*
 * Forwards the host game's Activity lifecycle and result callbacks to the channel SDK manager,
 * logging each under a channel-specific tag. onApplicationInit must run first, because it stores
 * the application Context and builds the tag that the other adapters copy into their own TAG
 * fields. The last Activity seen in onCreate, onStart or onResume is kept in mActivity and passed
 * on for callbacks that arrive without one, such as configuration changes, new intents and
 * permission results.
 */
package com.quicksdk.apiadapter.vellalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.ql.sdk.QILINSDKManager;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Stays empty until onApplicationInit sets it to "channel." plus the configured channel name,
     * so anything logged earlier uses an empty tag.
     */
    public static String tag = "";
    private static Activity mActivity;
    private static Context mContext;

    /**
     * Lazy singleton: the holder class, and with it the instance, is created on the first call.
     */
    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Looks up a resource id by name and type in the app's own package; mContext is set in
     * onApplicationInit and cleared in onDestroy, so this works only between those two calls.
     */
    public static int getResId(String name, String resType) {
        return mContext.getResources().getIdentifier(name, resType, mContext.getPackageName());
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");
        QILINSDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
        tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(tag, "onApplicationInit");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // No Activity arrives with this callback, so the one recorded by the latest onCreate,
        // onStart or onResume is forwarded.
        QILINSDKManager.getInstance().onConfigurationChanged(mActivity, newConfig);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
        mActivity = activity;
        QILINSDKManager.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");
        // Only the Context is cleared; mActivity keeps the last Activity until another onCreate,
        // onStart or onResume replaces it.
        mContext = null;
        QILINSDKManager.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");
        QILINSDKManager.getInstance().onNewIntent(mActivity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");
        QILINSDKManager.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        QILINSDKManager.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");
        QILINSDKManager.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mActivity = activity;
        Log.i(tag, "onResume");
        QILINSDKManager.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mActivity = activity;
        Log.i(tag, "onStart");
        QILINSDKManager.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");
        QILINSDKManager.getInstance().onStop(activity);
    }

    @Override
    public void startActivity(Intent intent) {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

}
