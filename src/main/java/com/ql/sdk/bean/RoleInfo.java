/*
 * Holds a role's server, level, balance and party data and serializes it as JSON with sign or as a
 * key-sorted map without sign, mapping camel-case fields to lowercase keys such as serverName to
 * servername. The event codes, roleEvent and roleCreateTime travel with the object but neither
 * method writes them; power and ext default to "0" and "1" and can be changed directly or through
 * their setters.
 */
package com.ql.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo extends BaseBean {

    public static final int CREATE_ROLE = 1;
    public static final int ROLE_LEVEL = 2;
    public static final int ENTER_SERVER = 3;
    public static final int PAY = 4;
    public static final int QUIT_GAME = 5;
    public static final int OTHER = 6;

    public int appid;

    public String token;

    public String imeil;

    public String prefix;

    // 服务器名称
    public String serverName;
    // 服务器id
    public String serverId;
    // 角色id
    public String roleId;
    // 角色名称
    public String roleName;

    public String vipLevel;
    // 角色等级
    public String roleLevel;
    //角色创建时间
    public String roleCreateTime;

    public String roleBalance;

    public int roleEvent;

    public String partyName;

    public String power="0";

    public String ext="1";

    public String sign;

    public String toJson() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("appid",appid);
            jsonObject.put("sign",sign);
            jsonObject.put("token",token);
            jsonObject.put("imeil",imeil);
            // prefix goes out as channel_mark; unlike the other beans no gameid or device key is
            // written, and a null String field is left out of the JSON.
            jsonObject.put("channel_mark",prefix);
            jsonObject.put("servername",serverName);
            jsonObject.put("serverid",serverId);
            jsonObject.put("roleid",roleId);
            jsonObject.put("rolename",roleName);
            jsonObject.put("viplevel",vipLevel);
            jsonObject.put("rolelevel",roleLevel);
            jsonObject.put("rolebalance",roleBalance);
            jsonObject.put("partyname",partyName);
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
        // Fourteen keys, the JSON's fifteen minus sign; nulls stay as map values and appid 0
        // becomes "0".
        treeMap.put("appid", "" + appid);
        treeMap.put("token", token);
        treeMap.put("imeil", imeil);
        treeMap.put("channel_mark", prefix);
        treeMap.put("servername", serverName);
        treeMap.put("serverid", serverId);
        treeMap.put("roleid", roleId);
        treeMap.put("rolename", roleName);
        treeMap.put("viplevel", vipLevel);
        treeMap.put("rolelevel", roleLevel);
        treeMap.put("rolebalance", roleBalance);
        treeMap.put("partyname", partyName);
        treeMap.put("power", power);
        treeMap.put("ext", ext);
        return treeMap;
    }

    /**
     * Plain accessors for the two defaulted fields; passing null makes toJson omit the key and
     * toTreeMap store a null value.
     */
    public void setPower(String power){
        this.power=power;
    }
    public String  getPower(){
        return power;
    }

    public void setExt(String ext){
        this.ext=ext;
    }
    public String  getExt(){
        return ext;
    }
}
