/*
 * Keeps one lazily created, process-wide registry for two dispatcher slots, which other code fills
 * with setters and reads with getters.
 */
package com.dalrevex.plugin;

import android.util.Log;

public class PluginManager {
    /**
     * Volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to threads that skip the lock.
     */
    private volatile static PluginManager INSTANCE;
    private CPluginIDispatcher cPluginIDispatcher;
    private GPluginIDispatcher gPluginIDispatcher;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns null until setCnPluginIDispatcher has stored an implementation; it also logs at
     * error level on every call.
     */
    public CPluginIDispatcher getCnPluginIDispatcher() {
        Log.e("TAG", "getCnPluginIDispatcher: " + cPluginIDispatcher);
        return cPluginIDispatcher;
    }

    public void setCnPluginIDispatcher(CPluginIDispatcher cPluginIDispatcher) {
        Log.e("TAG", "setCnPluginIDispatcher: " + cPluginIDispatcher);
        this.cPluginIDispatcher = cPluginIDispatcher;
    }

    public GPluginIDispatcher getGbPluginIDispatcher() {
        return gPluginIDispatcher;
    }

    public void setGbPluginIDispatcher(GPluginIDispatcher gPluginIDispatcher) {
        this.gPluginIDispatcher = gPluginIDispatcher;
    }


}
