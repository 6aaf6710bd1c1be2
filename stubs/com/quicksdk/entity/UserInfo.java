// Stand-in for the QuickSDK host framework (not served by any registry): the logged-in user handed to the game.
package com.quicksdk.entity;

public class UserInfo {
    private String uid, userName, token, realName, age;

    public String getUID() { return uid; }
    public void setUID(String v) { uid = v; }
    public String getUserName() { return userName; }
    public void setUserName(String v) { userName = v; }
    public String getToken() { return token; }
    public void setToken(String v) { token = v; }
    public String getRealName() { return realName; }
    public void setRealName(String v) { realName = v; }
    public String getAge() { return age; }
    public void setAge(String v) { age = v; }
}
