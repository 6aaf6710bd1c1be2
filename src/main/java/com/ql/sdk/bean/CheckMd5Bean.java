/*
 * Carries a request with appid, gameid, package name and md5, and writes it either as a JSON
 * string that includes sign or as a key-sorted map that leaves sign out.
 */
package com.ql.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMd5Bean extends BaseBean {

    public int appid;
    public String sign;

    public String imeil;

    public int gameid;
    public String prefix;

    public String packageName;
    public String md5;

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("sign", sign);
            jsonObject.put("imeil", imeil);
            jsonObject.put("gameid", gameid);
            // The field prefix is sent under channel_mark, and device is the fixed string "2", not
            // a field.
            jsonObject.put("channel_mark", prefix);
            jsonObject.put("device", "2");
            jsonObject.put("package_name", packageName);
            jsonObject.put("md5", md5);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        // Ints become decimal text, so an unset appid is "0"; a null String stays a null map
        // value, whereas JSONObject.put drops null values from the JSON.
        treeMap.put("appid", "" + appid);
        treeMap.put("imeil", imeil);
        treeMap.put("gameid", "" + gameid);
        treeMap.put("channel_mark", prefix);
        treeMap.put("device", "2");
        treeMap.put("package_name", packageName);
        treeMap.put("md5", md5);
        return treeMap;
    }
}
