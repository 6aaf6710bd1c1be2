// Stand-in for the QuickSDK host framework (not served by any registry): the pay calls the host forwards to a channel plug-in.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity activity, OrderInfo info, GameRoleInfo roleInfo);
    String getPayParams();
    void pay(Activity activity, String productcode, String productname, OrderInfo orderInfo, GameRoleInfo role);
}
