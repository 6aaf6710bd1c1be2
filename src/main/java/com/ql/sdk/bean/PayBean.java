/*
 * Holds a payment order request and serializes it as JSON including sign or as a key-sorted map
 * without sign. Unlike the login beans it has no gameid or device key, and power and ext carry
 * defaults of "0" and "1" that go into both outputs unless reassigned.
 */
package com.ql.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class PayBean extends BaseBean {

    public int  appid;
    public String sign;
    public String token;
    public String imeil;
    public String prefix;
    public String amount;
    public String serverid;
    public String roleid;
    public String rolename;
    public String attach;
    public String rolelevel;
    public String power="0";
    public String ext="1";

    @Override
    public String toJson() {
        JSONObject jsonObject=new JSONObject();
        try {
            // Key names match the field names except prefix, which is sent as channel_mark; null
            // Strings are omitted here because JSONObject.put removes a null mapping.
            jsonObject.put("appid",appid);
            jsonObject.put("sign",sign);
            jsonObject.put("token",token);
            jsonObject.put("imeil",imeil);
            jsonObject.put("channel_mark",prefix);
            jsonObject.put("amount",amount);
            jsonObject.put("serverid",serverid);
            jsonObject.put("roleid",roleid);
            jsonObject.put("rolename",rolename);
            jsonObject.put("attach",attach);
            jsonObject.put("rolelevel",rolelevel);
            jsonObject.put("power",power);
            jsonObject.put("ext",ext);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public TreeMap<String, String> toTreeMap() {

        TreeMap<String,String> treeMap=new TreeMap<String,String>();
        // Same keys minus sign; appid 0 becomes "0", and null Strings stay as null values in the
        // map.
        treeMap.put("appid", "" + appid);
        treeMap.put("token", token);
        treeMap.put("imeil", imeil);
        treeMap.put("channel_mark", prefix);
        treeMap.put("amount", amount);
        treeMap.put("serverid", serverid);
        treeMap.put("roleid", roleid);
        treeMap.put("rolename", rolename);
        treeMap.put("attach", attach);
        treeMap.put("rolelevel", rolelevel);
        treeMap.put("power", power);
        treeMap.put("ext", ext);
        return treeMap;
    }
}
