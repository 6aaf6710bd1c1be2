// Stand-in for the QuickSDK host framework (not served by any registry): the step an error is reported from.
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT, SET_GAME_ROLE_INFO
}
