/*
 * A two-button dialog built from a layout looked up by name, whose listeners are wired in
 * initDialog on the inflated content view.
 */
package com.vellalor.sdk.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vellalor.sdk.base.BaseNothingDialog;
import com.vellalor.sdk.util.MResource;
import com.vellalor.sdk.view.OnClick;

/**
 * Asks whether to leave the game: cancel closes the dialog, confirm closes it and calls back.
 */
public class ExitGameDialog extends BaseNothingDialog {

    public interface Callback {
        void confirm();
    }

    /**
     * Called only from the confirm button, after the dialog is dismissed.
     */
    private final Callback callback;

    public ExitGameDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public View getContentView() {
        // The resource id is resolved from its name at runtime through MResource and inflated
        // without a parent view.
        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "vellalor_layout_dialog_exit_game"), null);
    }

    @Override
    public void initDialog() {
        mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_exit_cancel_view"))
                .setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }));
        mContentView.findViewById(MResource.getIdByName(mContext, "id", "vellalor_exit_confirm_view"))
                .setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before confirm runs, so the callback always
                        // finds it already closed.
                        dismiss();
                        callback.confirm();
                    }
                }));
    }
}
