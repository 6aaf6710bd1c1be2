/*
 * Login request variant that adds cchid and cappid and has no oaid; toJson writes all fields plus
 * sign and the constant device "2", while toTreeMap writes the same keys except sign into an
 * alphabetically ordered map.
 */
package com.ql.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSpecialBean extends BaseBean {
    public int  appid;
    public String username;
    public String imeil;
    public int  gameid;
    public String prefix;
    public String channelToken;
    public String ext;
    public String cchid;
    public String cappid;
    public String sign;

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
            jsonObject.put("cchid",cchid);
            jsonObject.put("cappid",cappid);
            jsonObject.put("device","2");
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
        // Ints become decimal text, so gameid 0 becomes "0"; String fields are stored as they are,
        // null included, so the map may hold null values.
        treeMap.put("appid",""+appid);
        treeMap.put("username",username);
        treeMap.put("imeil",imeil);
        treeMap.put("gameid",""+gameid);
        treeMap.put("channel_mark",prefix);
        treeMap.put("channelToken",channelToken);
        treeMap.put("cchid",cchid);
        treeMap.put("cappid",cappid);
        treeMap.put("device","2");
        treeMap.put("ext",ext);
        return treeMap;
    }
}
