package com.dalrevex.sdk;

/**
 * 主SDK
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.dalrevex.sdk";
    public static final String BUILD_TYPE = "debug";
}
