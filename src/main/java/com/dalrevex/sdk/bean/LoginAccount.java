/*
 * A plain holder for a saved login: username, password and an int cache type. No value is checked,
 * so null strings or a type outside the two listed codes are kept as given.
 */
package com.dalrevex.sdk.bean;

/**
 * 本地缓存的登录账号（Gson 存储），缓存类型 201 手机号、203 账号
 */
public class LoginAccount {
    private String username;
    private String pwd;
    /**
     * Stays 0 until set, and 0 is neither of the two listed cache types.
     */
    private int loginCacheType;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getLoginCacheType() {
        return loginCacheType;
    }

    public void setLoginCacheType(int loginCacheType) {
        this.loginCacheType = loginCacheType;
    }
}
