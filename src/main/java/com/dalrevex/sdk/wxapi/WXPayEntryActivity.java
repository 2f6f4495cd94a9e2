package com.dalrevex.sdk.wxapi;

/**
 * WeChat sends its pay answer here; handled like WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
