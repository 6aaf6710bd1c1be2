// Stand-in for the Hume (ByteDance) channel reader (not served by any registry): the channel is the
// application's "HUME_CHANNEL" meta-data, "" when none.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HumeSDK {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A number in the manifest comes back as an Integer, so take any value as text.
            Object v = info.metaData == null ? null : info.metaData.get("HUME_CHANNEL");
            return v == null ? "" : String.valueOf(v);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
