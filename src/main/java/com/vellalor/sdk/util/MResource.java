package com.vellalor.sdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name, so the SDK's resources resolve in whatever package hosts them.
 */
public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
