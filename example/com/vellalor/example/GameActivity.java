/*
 * Acts as the host game for the example. onCreate writes channel settings into AppConfig, starts
 * the adapter layer, registers one notifier of each kind with QuickSDK, then builds a column of
 * buttons that call the adapters. Each lifecycle callback calls super first and then forwards to
 * ActivityAdapter, so the plug-in sees the same sequence as the activity. Every notifier result,
 * and the real-name query's own callback, ends in report, which prints, logs and updates the
 * status line.
 */
package com.vellalor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.apiadapter.vellalor.ActivityAdapter;
import com.quicksdk.apiadapter.vellalor.ExtendAdapter;
import com.quicksdk.apiadapter.vellalor.PayAdapter;
import com.quicksdk.apiadapter.vellalor.SdkAdapter;
import com.quicksdk.apiadapter.vellalor.UserAdapter;

import org.json.JSONObject;

/**
 * Example game: does the host framework's part. It forwards its lifecycle to the plug-in,
 * registers the game's notifiers and offers the host's calls as buttons. Every notifier result
 * is printed and shown in the status line.
 */
public class GameActivity extends Activity {
    /**
     * Assigned in onCreate; report writes every result here, so it must exist before any result
     * arrives.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written first in onCreate, ahead of every adapter call in this class.
        AppConfig.getInstance().setConfigValue("quicksdk_channel_name", "vellalor");
        AppConfig.getInstance().setConfigValue("channel_type", "12");
        AppConfig.getInstance().setConfigValue("product_code", "example");
        ActivityAdapter.getInstance().onApplicationInit(getApplicationContext());
        // Notifiers are registered before any button exists, so no SDK action can start without a
        // receiver for its result.
        registerNotifiers();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("示例游戏");
        root.addView(status);
        // Each lambda captures this activity and runs only on a click; labels are matched by text
        // in ExampleTour, so renaming them breaks the tour.
        addButton(root, "初始化", () -> SdkAdapter.getInstance().init(this));
        addButton(root, "登录", () -> UserAdapter.getInstance().login(this));
        addButton(root, "上报角色", () -> UserAdapter.getInstance().setGameRoleInfo(this, role(), true));
        // The host order id is "12" followed by the current milliseconds, so each tap gives a new
        // id.
        addButton(root, "支付", () -> PayAdapter.getInstance().pay(this, "12" + System.currentTimeMillis(),
                "元宝", order(), role()));
        // Function 105 is passed through unchanged; its answer comes back through this
        // BaseCallBack rather than through a notifier.
        addButton(root, "实名查询", () -> ExtendAdapter.getInstance().callFunctionWithParamsCallBack(this, 105,
                new BaseCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        report("实名查询 onSuccess " + result);
                    }

                    @Override
                    public void onFailed(String message) {
                        report("实名查询 onFailed " + message);
                    }
                }));
        addButton(root, "注销", () -> UserAdapter.getInstance().logout(this));
        addButton(root, "退出", () -> SdkAdapter.getInstance().exit(this));
        setContentView(root);
        // Called last, after setContentView, so the plug-in receives an activity whose content is
        // already in place.
        ActivityAdapter.getInstance().onCreate(this);
    }

    /**
     * Buttons are appended in call order, which is their order on screen from top to bottom.
     */
    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    /**
     * Every field is fixed except the creation time, which is whole seconds: 1234567890123 ms
     * becomes "1234567890".
     */
    static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("10001");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setGameBalance("0");
        role.setVipLevel("1");
        role.setPartyName("无");
        role.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        role.setGameRolePower("100");
        return role;
    }

    /**
     * The CP order id is "cp" plus the current milliseconds, so it changes between taps; count 60
     * and amount 6 go with the goods text.
     */
    static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp" + System.currentTimeMillis());
        order.setGoodsName("元宝");
        order.setGoodsDesc("60元宝");
        order.setCount(60);
        order.setAmount(6);
        order.setExtrasParams("");
        return order;
    }

    /**
     * Must run on the main thread because it calls setText on a view.
     */
    void report(String line) {
        System.out.println("[example] " + line);
        Log.i("example", line);
        status.setText(line);
    }

    private void registerNotifiers() {
        QuickSDK sdk = QuickSDK.getInstance();
        sdk.setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                report("InitNotifier onSuccess");
            }

            public void onFailed(String message, String trace) {
                report("InitNotifier onFailed " + message);
            }
        });
        sdk.setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) {
                report("LoginNotifier onSuccess uid=" + user.getUID() + " name=" + user.getUserName());
            }

            public void onCancel() {
                report("LoginNotifier onCancel");
            }

            public void onFailed(String message, String trace) {
                report("LoginNotifier onFailed " + message);
            }
        });
        sdk.setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                report("LogoutNotifier onSuccess");
            }

            public void onFailed(String message, String trace) {
                report("LogoutNotifier onFailed " + message);
            }
        });
        sdk.setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                report("PayNotifier onSuccess " + sdkOrderID + " " + cpOrderID);
            }

            public void onCancel(String cpOrderID) {
                report("PayNotifier onCancel " + cpOrderID);
            }

            public void onFailed(String cpOrderID, String message, String trace) {
                report("PayNotifier onFailed " + cpOrderID + " " + message);
            }
        });
        sdk.setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                report("ExitNotifier onSuccess");
            }

            public void onFailed(String message, String trace) {
                report("ExitNotifier onFailed " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityAdapter.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityAdapter.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityAdapter.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityAdapter.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityAdapter.getInstance().onDestroy(this);
    }

    /**
     * Request code, result code and data are passed on unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityAdapter.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is forwarded; the adapter does not receive this activity.
        ActivityAdapter.getInstance().onNewIntent(intent);
    }
}
