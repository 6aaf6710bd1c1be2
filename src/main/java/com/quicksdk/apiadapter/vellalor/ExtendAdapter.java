/*
 * Exposes one extension function, id 105, which asks the channel SDK for the user's verification
 * info and publishes it. Any of the three callFunction entry points with that id starts
 * callRealName, and other ids are only logged. The asynchronous success path stores the age in
 * adultChannel and ageChannel. getVerifiedInfo then snapshots those fields into a JSON object for
 * the optional callback and writes them into the current user info before handing that info to the
 * Extend plugin hook.
 */
package com.quicksdk.apiadapter.vellalor;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ql.sdk.QILINSDKManager;
import com.ql.sdk.listener.OnVerifiedInfoCallback;
import com.ql.sdk.listener.VerifiedInfoResult;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    /**
     * Copied from ActivityAdapter.tag once, when the singleton is first created; if that happens
     * before onApplicationInit, it stays empty.
     */
    private final String TAG = ActivityAdapter.tag;
    private boolean adultChannel = false;
    /**
     * -1 means no age has been received; it is reported as-is when verification yields no age.
     */
    private int ageChannel = -1;

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(TAG, "callFunction" + "&&&&&&&&&&&&&&&&" + "you use funcType===" + funcType);
        // 实名认证
        if (funcType == 105) {
            // With a null callback no JSON is delivered, but the result is still written into the
            // user info.
            callRealName(activity, null);
        }
        // Always returns an empty string; the verification result arrives later through the
        // callback chain, not as a return value.
        return "";
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.d(TAG, "callFunctionWithParams" + "&&&&&&&&&&&&&&&&" + "you use funcType===" + funcType);
        if (funcType == 105) {
            callRealName(activity, null);
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callback, Object... params) {
        Log.d(TAG, "callFunctionWithParamsCallBack" + "&&&&&&&&&&&&&&&&" + "you use funcType===" + funcType);
        if (funcType == 105) {
            callRealName(activity, callback);
        }
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(TAG, "isSupportedFunc" + "&&&&&&&&&&&&&&&&" + "funcType===" + funcType);
        if (funcType == 105) {
            return true;
        }
        return false;
    }

    /**
     * 是否成年
     *
     * @param adultChannel
     */
    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
        Log.d(TAG, "adultChannel=======" + adultChannel);
    }

    /**
     * 年龄
     *
     * @param ageChannel
     */
    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
        Log.d(TAG, "ageChannel=======" + ageChannel);
    }

    private void callRealName(final Activity activity, final BaseCallBack callback) {
        QILINSDKManager.getInstance().getVerifiedInfo(activity, new OnVerifiedInfoCallback() {
            @Override
            public void requestSucc(VerifiedInfoResult data) {
                String age = data.getData().getAge();
                Log.d(TAG, "requestSucc: age == " + age);
                // A non-empty age marks the user as verified and must be a decimal integer, e.g.
                // "18" gives ageChannel 18; an empty age leaves both fields unchanged, so they
                // report false and -1 unless set earlier.
                if (!TextUtils.isEmpty(age)) {
                    adultChannel = true;
                    ageChannel = Integer.valueOf(age);
                }
                getVerifiedInfo(activity, callback);
            }

            @Override
            public void requestFail(int code, String msg) {
                // With a null callback, a failure is not reported anywhere by this class.
                if (callback != null) {
                    callback.onFailed("code " + code + "\tmsg " + msg);
                }
            }
        });
    }

    /**
     * 真实认证
     *
     * @param activity Activity
     * @param callback 回调
     */
    private void getVerifiedInfo(Activity activity, BaseCallBack callback) {
        JSONObject jsonObject = new JSONObject();
        // The fields are read once into locals, so the JSON payload and the user info below carry
        // the same pair of values.
        boolean adLt = adultChannel;
        int ageLt = ageChannel;
        try {
            jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            jsonObject.put("age", ageLt);//int，年龄
            jsonObject.put("realName", adLt);//boolean，true已实名，false未实名
            jsonObject.put("resumeGame", true);//boolean，true是否要继续游戏,false游戏结束
            jsonObject.put("other", "");
        } catch (JSONException e) {
        }
        String result = jsonObject.toString();
        if (callback != null) {
            Log.d(TAG, result);
            callback.onSuccess(jsonObject);
        }

        // Stored as text, e.g. verified with age 18 gives realName "1" and age "18"; with no age
        // received it gives "0" and "-1".
        UserAdapter.getInstance().getUserInfo(activity).setRealName(adLt ? "1" : "0");
        UserAdapter.getInstance().getUserInfo(activity).setAge("" + ageLt);
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
    }

    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

}
