package com.vellalor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.vellalor.sdk.service.net.req.ReqIsVerified;

/**
 * The game's ids on the platform, read once from the application's meta-data (VELLALOR_APP_ID,
 * VELLALOR_GAME_ID, VELLALOR_CHANNEL_ID, VELLALOR_CHANNEL_MARK, VELLALOR_SIGN_KEY).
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
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The channel id sent with platform requests: Hume's channel, else the manifest's.
     */
    public static int channelId(Context context) {
        String channel = HumeSDK.getChannel(context);
        return TextUtils.isEmpty(channel) ? agentid : Integer.parseInt(channel);
    }

    /**
     * A request carrying the logged-in token.
     */
    public static ReqIsVerified tokenReq(Context context) {
        ReqIsVerified req = new ReqIsVerified();
        req.token = UserManager.getInstance().getToken(context);
        req.channel_id = channelId(context);
        return req;
    }
}
