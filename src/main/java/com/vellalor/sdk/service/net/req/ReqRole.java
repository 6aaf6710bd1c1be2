/*
 * JSON body shared by addRoleInfo and updateRoleInfo, describing a role, its server and its
 * account, keyed by these field names.
 */
package com.vellalor.sdk.service.net.req;

public class ReqRole {
    public String token;
    public String username;
    public String imeil;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String rolelevel;
    public String viplevel;
    public String roleBalance;
    public String partyName;
    public String roleCTime;
    public int channel_id;
}
