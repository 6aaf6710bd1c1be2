/*
 * Holds the account details the platform returns for the logged-in user: the profile and the
 * customer-service contacts, as kept by UserManager.
 */
package com.vellalor.sdk.bean.account;

import com.vellalor.sdk.entity.CustomerService;

import java.util.List;

public class UserInfoEntity {
    public UserInfo userInfo;
    public List<CustomerService> customerService;

    public static class UserInfo {
        public String username;
        /**
         * Bound mobile, "" when none.
         */
        public String mobile;
    }
}
