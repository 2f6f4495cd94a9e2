package com.dalrevex.sdk.bean;

import java.io.Serializable;

/**
 * 版本更新信息，由服务器返回（Gson），经 Intent/Bundle 传给 UpdateAppFgt
 */
public class UpdateApp implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialised instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 低于此版本号必须更新
     */
    private int forceUpdateVersion;
    /**
     * 低于此版本号提示更新
     */
    private int updateVersion;
    /**
     * There are getters only and no setters, so these fields are filled by deserialisation rather
     * than by code.
     */
    private String updateMsg;
    private String downloadUrl;

    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
