package com.vellalor.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellalor.sdk.base.BaseNothingDialog;
import com.vellalor.sdk.util.MResource;

/**
 * A question with a title, message, optional hint and confirm / cancel buttons; confirm closes the
 * dialog and calls back.
 */
public class NormalDialog extends BaseNothingDialog {
    private final boolean showCancel;
    private final String title, msg, hint, cancel, confirm;
    private final Callback callback;

    public interface Callback {
        void confirm();
    }

    /**
     * @param showCancel whether the cancel button shows
     * @param hint       smaller text under the message, none when empty
     */
    public NormalDialog(Context context, boolean showCancel, String title, String msg, String hint, String cancel,
                        String confirm, Callback callback) {
        super(context);
        this.showCancel = showCancel;
        this.title = title;
        this.msg = msg;
        this.hint = hint;
        this.cancel = cancel;
        this.confirm = confirm;
        this.callback = callback;
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "vellalor_layout_dialog_normal"), null);
    }

    @Override
    public void initDialog() {
        text("vellalor_dialog_title", title);
        text("vellalor_dialog_msg", msg);
        text("vellalor_dialog_hint", hint).setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        TextView cancelView = text("vellalor_dialog_cancel", cancel);
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        text("vellalor_dialog_confirm", confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.confirm();
            }
        });
    }

    private TextView text(String id, String text) {
        TextView view = mContentView.findViewById(MResource.getIdByName(mContext, "id", id));
        view.setText(text);
        return view;
    }
}
