package com.ql.sdk.mandi;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {

    /** Full screen: the status bar is hidden. */
    public static void setting(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
