/*
 * Holds one lazily created shared instance, built under a class lock with a second null check, and
 * getEConfig returns a new ShanYanUIConfig for the portrait authorization page on each call
 * without reading the activity it is given.
 */
package com.dalrevex.sdk.ui.login.shanyan.utils;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * 闪验一键登录授权页的界面配置，每次拉起授权页前设置
 */
public class ConfigUtils {
    private static ConfigUtils INSTANCE;

    public static ConfigUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (ConfigUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConfigUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 竖屏授权页配置
     */
    public ShanYanUIConfig getEConfig(Activity activity) {
        return new ShanYanUIConfig();
    }
}
