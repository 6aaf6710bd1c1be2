package com.vellalor.sdk.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener so that a second tap on the same view within 500 ms is dropped.
 */
public class OnClick {
    private static final long MIN_INTERVAL = 500;

    public static View.OnClickListener setOnClickListener(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            private long lastClick = -MIN_INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (now - lastClick >= MIN_INTERVAL) {
                    lastClick = now;
                    listener.onClick(v);
                }
            }
        };
    }
}
