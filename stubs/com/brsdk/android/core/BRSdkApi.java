// Stand-in for the BR protocol SDK (not served by any registry): shows the protocol dialog and tells the listeners its result.
package com.brsdk.android.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brsdk.android.bean.BRSdkState;
import com.brsdk.android.event.BREventListener;
import com.brsdk.android.utils.BRShared;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BRSdkApi {
    private static final BRSdkApi INSTANCE = new BRSdkApi();
    // Copy-on-write: a listener may remove itself while being told.
    private final List<BREventListener> listeners = new CopyOnWriteArrayList<>();

    public static BRSdkApi getInstance() {
        return INSTANCE;
    }

    public void setEventListener(BREventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BREventListener listener) {
        listeners.remove(listener);
    }

    /** Shows the protocol dialog on the current activity. */
    public void onProtocol() {
        new AlertDialog.Builder(BRInitProvider.getCurrentActivity())
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》与《隐私政策》后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BRShared.getInstance().setAccepted();
                        protocolEnd(true);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        protocolEnd(false);
                    }
                })
                .show();
    }

    private void protocolEnd(boolean success) {
        BRSdkState state = new BRSdkState(success);
        for (BREventListener listener : listeners) {
            listener.onProtocolEnd(state);
        }
    }
}
