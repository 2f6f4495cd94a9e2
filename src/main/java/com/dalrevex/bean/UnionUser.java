package com.dalrevex.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the server returns it (Gson bean, also sent to Unity as JSON).
 */
public class UnionUser {
    private String userId;
    // goat, common, visitor, wechat, phone
    private String userType;
    private String username;
    private String account;
    private String token;
    // bound ways: phone, common, goat, wechat
    private List<String> bindList = new ArrayList<>();
    // 是否已实名
    private boolean authentication;

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public List<String> getBindList() {
        return bindList;
    }

    public boolean isAuthentication() {
        return authentication;
    }
}
