package com.ql.sdk.listener;

/**
 * The game's order as PayAdapter fills it for QILINSDKManager.pay.
 */
public class PayParam {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String money;
    public String serverid;
    public String serverName;
    public String productName;
    public String productDesc;
    public String attach;
    public String power;
    public String ext;
}
