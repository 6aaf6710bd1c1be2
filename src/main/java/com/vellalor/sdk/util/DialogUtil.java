/*
 * Keeps at most one loading dialog, in a static field. Showing a new one first dismisses the
 * previous one. Hiding dismisses the dialog if it is showing and clears the field either way.
 */
package com.vellalor.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * One loading dialog at a time, as IsPayRealPopPresenter builds its own.
 */
public class DialogUtil {
    /**
     * Static, so it keeps the dialog, and through it its context, until hideLoading clears it.
     */
    private static Dialog mProgress;

    public static void showLoading(Context context, String msg) {
        hideLoading();
        mProgress = new Dialog(context, MResource.getIdByName(context, "style", "vellalor_base_style_customDialog"));
        View layout = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "base_fragment_progress_dialog"), null);
        ((TextView) layout.findViewById(MResource.getIdByName(context, "id", "id_progress_tv_tip"))).setText(msg);
        // The back key cannot dismiss the dialog. Only hideLoading removes it.
        mProgress.setCancelable(false);
        mProgress.setContentView(layout);
        mProgress.show();
    }

    public static void hideLoading() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second hideLoading does nothing.
        mProgress = null;
    }
}
