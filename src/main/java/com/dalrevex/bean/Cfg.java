/*
 * Holds the SDK settings that Gson reads from the data of the initConfig answer, with getters
 * only; UnionHttpApi saves it through ConfigStorage before the caller's callback runs.
 */
package com.dalrevex.bean;

/**
 * SDK config the server sends at init.
 */
public class Cfg {
    private boolean canPhoneLogin;
    private String teamOfServiceUrl;
    private String privacyAgreementUrl;
    /**
     * An int, not a boolean; when the server leaves the key out it stays 0.
     */
    private int isGetPhonePermission;
    private String customerServiceUrl;

    public boolean isCanPhoneLogin() {
        return canPhoneLogin;
    }

    public String getTeamOfServiceUrl() {
        return teamOfServiceUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public int getIsGetPhonePermission() {
        return isGetPhonePermission;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }
}
