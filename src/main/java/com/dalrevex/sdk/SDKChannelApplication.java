package com.dalrevex.sdk;

import android.app.Application;

/**
 * 主SDK 默认Application
 */
public class SDKChannelApplication extends Application {
}
