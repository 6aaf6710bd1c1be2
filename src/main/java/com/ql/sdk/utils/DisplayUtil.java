/*
 * Converts dp to pixels and reads the default display's size in pixels.
 */
package com.ql.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    /**
     * Adds 0.5 before truncating to round: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.0, so
     * 28.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowsWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * Fills a fresh DisplayMetrics from the activity's default display on every call.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
