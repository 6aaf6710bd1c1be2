package com.vellalor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ql.sdk.utils.DisplayUtil;
import com.vellalor.sdk.util.MResource;

/**
 * The float ball: a small view added to the game activity's window; a tap opens the user center
 * (FloatActivity). SDKManagerPresenter decides when it shows.
 */
public class FloatView {
    private static FloatView instance;
    private Activity mActivity;
    private TextView mBall;

    public static synchronized FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    /**
     * Takes the game activity the ball is shown over; a ball of an earlier activity is dropped.
     */
    public void init(Context context) {
        removeFloat();
        mActivity = (Activity) context;
    }

    /**
     * Adds the ball on first call, then only makes it visible. Does nothing before init.
     */
    public void showFloat() {
        if (mActivity == null) {
            return;
        }
        if (mBall == null) {
            int size = DisplayUtil.dp2px(mActivity, 48);
            mBall = new TextView(mActivity);
            mBall.setGravity(Gravity.CENTER);
            mBall.setText(MResource.getIdByName(mActivity, "string", "vellalor_center_ball"));
            mBall.setTextColor(ContextCompat.getColor(mActivity, MResource.getIdByName(mActivity, "color", "vellalor_color_white")));
            mBall.setBackgroundColor(ContextCompat.getColor(mActivity, MResource.getIdByName(mActivity, "color", "vellalor_color_main")));
            mBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(new Intent(mActivity, FloatActivity.class));
                }
            });
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBall,
                    new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        mBall.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        if (mBall != null) {
            mBall.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the ball out of the window and forgets the activity (its onDestroy).
     */
    public void removeFloat() {
        if (mBall != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
            mBall = null;
        }
        mActivity = null;
    }
}
