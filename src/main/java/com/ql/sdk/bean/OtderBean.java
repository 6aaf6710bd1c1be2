/*
 * Holds an order request with third_userid, token, amount, serverid, roleid and attach plus the
 * shared app fields, and serializes it as JSON with sign or as a key-sorted map without sign.
 * Amount, server and role values are plain strings passed through untouched; only appid and gameid
 * are ints, which the map turns into text.
 */
package com.ql.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtderBean extends BaseBean {

    public String  third_userid;
    public String  token;
    public String  amount;
    public String  serverid;
    public String  roleid;
    public String  attach;

    public int appid;
    public String sign;

    public String imeil;

    public int gameid;
    public String prefix;

    public String ext;

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("sign", sign);
            jsonObject.put("third_userid", third_userid);
            jsonObject.put("imeil", imeil);
            jsonObject.put("gameid", gameid);
            // prefix is written under channel_mark and device is the fixed "2" in both outputs.
            jsonObject.put("channel_mark", prefix);
            jsonObject.put("device", "2");
            jsonObject.put("ext", ext);
            jsonObject.put("amount", amount);
            jsonObject.put("serverid", serverid);
            jsonObject.put("attach", attach);
            jsonObject.put("roleid", roleid);
            jsonObject.put("token", token);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        // The map has the same keys as the JSON except sign, and TreeMap orders them by key, so
        // amount comes first and token last whatever the insertion order.
        treeMap.put("appid", "" + appid);
        treeMap.put("third_userid", third_userid);
        treeMap.put("imeil", imeil);
        treeMap.put("gameid", "" + gameid);
        treeMap.put("channel_mark", prefix);
        treeMap.put("device", "2");
        treeMap.put("ext", ext);
        treeMap.put("amount", amount);
        treeMap.put("serverid", serverid);
        treeMap.put("attach", attach);
        treeMap.put("roleid", roleid);
        treeMap.put("token", token);

        return treeMap;
    }
}
