// Stand-in for the QuickSDK host framework (not served by any registry): the game's role data.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String serverID, serverName, gameRoleName, gameRoleID, gameBalance, vipLevel, gameRoleLevel,
            partyName, roleCreateTime, gameRolePower;

    public String getServerID() { return serverID; }
    public void setServerID(String v) { serverID = v; }
    public String getServerName() { return serverName; }
    public void setServerName(String v) { serverName = v; }
    public String getGameRoleName() { return gameRoleName; }
    public void setGameRoleName(String v) { gameRoleName = v; }
    public String getGameRoleID() { return gameRoleID; }
    public void setGameRoleID(String v) { gameRoleID = v; }
    public String getGameBalance() { return gameBalance; }
    public void setGameBalance(String v) { gameBalance = v; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String v) { vipLevel = v; }
    public String getGameRoleLevel() { return gameRoleLevel; }
    public void setGameRoleLevel(String v) { gameRoleLevel = v; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String v) { partyName = v; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }
    public String getGameRolePower() { return gameRolePower; }
    public void setGameRolePower(String v) { gameRolePower = v; }
}
