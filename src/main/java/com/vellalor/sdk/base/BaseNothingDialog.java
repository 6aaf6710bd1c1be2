/*
 * Base for no-title dialogs with a transparent window background that the back key and outside
 * taps cannot dismiss. A subclass supplies its view in getContentView and finishes setup in
 * initDialog, and onCreate runs both. show only displays the dialog while its context is an
 * Activity that is not finishing. It then dims what is behind the dialog by half and lets it take
 * input focus.
 */
package com.vellalor.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellalor.sdk.util.MgLog;

public abstract class BaseNothingDialog extends Dialog {

    protected Context mContext;
    public View mContentView;

    public BaseNothingDialog(Context context) {
        super(context);
        // An application context is rejected with IllegalArgumentException; show would never
        // display for it anyway, because it is not an Activity.
        if (context.getClass().equals("Application")
                || context.equals(context.getApplicationContext())) {
            throw new IllegalArgumentException(
                    "BaseNothingDialog of Context can't be ApplicationContext!!!");
        }
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public abstract View getContentView();

    public abstract void initDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initDialog so the subclass can look up its child views.
        // Any exception is logged and swallowed, which can leave a half-built dialog.
        try {
            mContentView = getContentView();
            setContentView(mContentView);
            initBaseView();
            initDialog();
        } catch (Exception e) {
            MgLog.msg(e.getMessage());
            e.printStackTrace();
        }
    }

    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public void show() {
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        }

        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;// 0~1
            lp.dimAmount = 0.5f;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void initBaseView() {
    }
}
