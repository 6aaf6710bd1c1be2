/*
 * Launch screen that gates entry to the game on a protocol step run by BRSdkApi. onCreate
 * registers a listener, then either asks the SDK to run the protocol when BRShared's f() returns
 * false, or goes straight to the game. The listener opens the game when the protocol ends
 * successfully and exits the process otherwise. goGameActivity removes the listener, reads the
 * game's main activity class from this activity's meta-data, starts it and finishes the splash.
 */
package com.ql.sdk.mandi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.core.BRSdkApi;
import com.brsdk.android.utils.BRShared;
import com.vellalor.sdk.util.MResource;

public class SplashActivity extends Activity {

    // 协议结束后成功则进入游戏，否则退出
    private final M_BREventListener mBrEventListener = new M_BREventListener() {

        @Override
        public void onProtocolEnd(BRSdkState state) {
            if (state.isSuccess()) {
                goGameActivity();
            } else {
                // Ends the whole process with status 1 rather than just closing this screen.
                System.exit(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowUtil.setting(getWindow());
        setContentView(MResource.getIdByName(this, "layout", "ql_sdk_channel_activity_splash"));

        // Set before onProtocol is called, so an end event raised during that call already reaches
        // the listener.
        BRSdkApi.getInstance().setEventListener(mBrEventListener);

        if (!BRShared.getInstance().f()) {
            BRSdkApi.getInstance().onProtocol();
        } else {
            goGameActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left before the protocol step ended: later protocol events no longer reach this activity.
        BRSdkApi.getInstance().removeListener(mBrEventListener);
    }

    private void goGameActivity() {
        BRSdkApi.getInstance().removeListener(mBrEventListener);
        try {
            // Meta-data comes from this activity's own manifest entry. If the
            // OLD_GAME_MAIN_ACTIVITY key is absent, a toast shows and the splash stays open; a
            // class name that cannot be loaded is rethrown as RuntimeException and crashes the
            // activity.
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA).metaData;
            String gameMainActivity = metaData == null ? null : metaData.getString("OLD_GAME_MAIN_ACTIVITY");
            if (gameMainActivity == null) {
                Toast.makeText(SplashActivity.this, "OLD_GAME_MAIN_ACTIVITY获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(SplashActivity.this, Class.forName(gameMainActivity)));
            finish();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
