/*
 * Carries login request fields and serializes them two ways: toJson builds a JSON string with sign
 * included, and toTreeMap builds a map with the same keys minus sign, sorted alphabetically by
 * key.
 */
package com.ql.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBean extends BaseBean {
    public int  appid;
    public String username;
    public String imeil;
    public int  gameid;
    public String prefix;
    public String channelToken;
    public String ext;
    public String oaid;
    public String sign;

    /**
     * Overrides BaseBean.toJson without the annotation; prefix goes out as channel_mark and device
     * is always "2".
     */
    public String toJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("appid",appid);
            jsonObject.put("sign",sign);
            jsonObject.put("username",username);
            jsonObject.put("imeil",imeil);
            jsonObject.put("gameid",gameid);
            jsonObject.put("channel_mark",prefix);
            jsonObject.put("channelToken",channelToken);
            jsonObject.put("device","2");
            jsonObject.put("ext",ext);
            jsonObject.put("oaid",oaid);
            // Null fields such as an unset oaid are left out of this JSON, because JSONObject.put
            // removes a key whose value is null.
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String,String> treeMap=new TreeMap<String,String>();
        treeMap.put("appid",""+appid);
        treeMap.put("username",username);
        treeMap.put("imeil",imeil);
        treeMap.put("gameid",""+gameid);
        treeMap.put("channel_mark",prefix);
        treeMap.put("channelToken",channelToken);
        treeMap.put("device","2");
        treeMap.put("ext",ext);
        treeMap.put("oaid",oaid);
        return treeMap;
    }
}
