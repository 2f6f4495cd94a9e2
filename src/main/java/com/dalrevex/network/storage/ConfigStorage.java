package com.dalrevex.network.storage;

import com.dalrevex.bean.Cfg;

/**
 * Holds the SDK config the server sent at init (null until then).
 */
public class ConfigStorage {
    private static Cfg cfg;

    public static Cfg getCfg() {
        return cfg;
    }

    public static void setCfg(Cfg cfg) {
        ConfigStorage.cfg = cfg;
    }
}
