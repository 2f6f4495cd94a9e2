package com.dalrevex.sdk.cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.dalrevex.sdk.cn";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "sdkbilibili";
}
