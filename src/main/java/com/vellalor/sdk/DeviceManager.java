package com.vellalor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vellalor.sdk.util.Util;

/**
 * The game's ids on the platform, read once from the application's meta-data (VELLALOR_APP_ID,
 * VELLALOR_GAME_ID, VELLALOR_CHANNEL_ID, VELLALOR_CHANNEL_MARK, VELLALOR_SIGN_KEY), and this
 * device's id.
 */
public class DeviceManager {
    /**
     * The channel id sent with every platform request when HumeSDK names no channel.
     */
    public static int agentid;
    private static DeviceManager instance;
    public int appId;
    public int gameId;
    public String channelMark;
    public String signKey;
    public String deviceId;

    private DeviceManager(Context context) {
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (meta == null) {
            meta = new Bundle();
        }
        appId = meta.getInt("VELLALOR_APP_ID");
        gameId = meta.getInt("VELLALOR_GAME_ID");
        agentid = meta.getInt("VELLALOR_CHANNEL_ID");
        channelMark = meta.getString("VELLALOR_CHANNEL_MARK", "");
        signKey = meta.getString("VELLALOR_SIGN_KEY", "");
        deviceId = Util.getUUID(context);
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context.getApplicationContext());
        }
        return instance;
    }
}
