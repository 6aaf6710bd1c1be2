package com.vellalor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the pay result broadcast "aoy.wx.BroadcastRecevier" sent by the pay page or channel:
 * extra "status" is "success", "cancel" or anything else for a failure, with its text in "msg".
 */
public class PayReceiver extends BroadcastReceiver {
    private onPayInfoListener mListener;

    public interface onPayInfoListener {
        void onSuccess(Context context);

        void onCancel();

        void onError(String s);
    }

    public void setOnPayInfoListener(onPayInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra("status");
        if ("success".equals(status)) {
            mListener.onSuccess(context);
        } else if ("cancel".equals(status)) {
            mListener.onCancel();
        } else {
            mListener.onError(intent.getStringExtra("msg"));
        }
    }
}
