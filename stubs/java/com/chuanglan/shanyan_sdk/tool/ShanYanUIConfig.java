/*
 * Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig (outside code):
 * the look of the auth page. The stand-in opens no page, so the config holds nothing; it is only handed to
 * OneKeyLoginManager.setAuthThemeConfig.
 */
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    public ShanYanUIConfig() {
    }
}
