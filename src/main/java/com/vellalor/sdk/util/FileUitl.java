/*
 * Tells whether a package is installed by asking the PackageManager for its info. Finding it gives
 * true, and NameNotFoundException gives false. The two public helpers each check one fixed package
 * name.
 */
package com.vellalor.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class FileUitl {
    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
