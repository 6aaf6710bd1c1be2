// Stand-in for the QuickSDK host framework (not served by any registry): the activity lifecycle calls the host forwards to a channel plug-in.
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface IActivityAdapter {
    ClassLoader getClassLoader();
    Resources getResources();
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onApplicationInit(Context context);
    void onConfigurationChanged(Configuration newConfig);
    void onCreate(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Intent intent);
    void onPause(Activity activity);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onStart(Activity activity);
    void onStop(Activity activity);
    void startActivity(Intent intent);
    void startActivityForResult(Intent intent, int requestCode);
    void onWindowFocusChanged(boolean hasFocus);
}
