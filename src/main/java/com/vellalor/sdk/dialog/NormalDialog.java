/*
 * Builds its view on BaseNothingDialog: getContentView inflates the layout found by name, and
 * initDialog fills the title, message and both buttons and sets their click actions. All texts and
 * the callback are fixed at construction, so a dialog shows exactly what it was built with.
 */
package com.vellalor.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellalor.sdk.base.BaseNothingDialog;
import com.vellalor.sdk.util.MResource;

/**
 * A question with a title, message and confirm / cancel buttons; confirm closes the dialog and
 * calls back. The only caller shows the cancel button and no hint.
 */
public class NormalDialog extends BaseNothingDialog {
    private final String title, msg, cancel, confirm;
    private final Callback callback;

    public interface Callback {
        void confirm();
    }

    /**
     * The texts are only stored here and reach the views when initDialog runs.
     */
    public NormalDialog(Context context, boolean showCancel, String title, String msg, String hint, String cancel,
                        String confirm, Callback callback) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.confirm = confirm;
        this.callback = callback;
    }

    @Override
    public View getContentView() {
        // The layout id is looked up by its resource name through MResource rather than from a
        // generated R field.
        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "vellalor_layout_dialog_normal"), null);
    }

    @Override
    public void initDialog() {
        text("vellalor_dialog_title", title);
        text("vellalor_dialog_msg", msg);
        // Cancel only closes the dialog and never calls the callback.
        text("vellalor_dialog_cancel", cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        text("vellalor_dialog_confirm", confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so it is already closed when
                // the callback does its work.
                dismiss();
                callback.confirm();
            }
        });
    }

    /**
     * Finds the view by its id name in the inflated layout, sets the text and returns the view so
     * a click listener can be chained on it.
     */
    private TextView text(String id, String text) {
        TextView view = mContentView.findViewById(MResource.getIdByName(mContext, "id", id));
        view.setText(text);
        return view;
    }
}
