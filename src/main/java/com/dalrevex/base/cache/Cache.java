package com.dalrevex.base.cache;

import android.content.Context;

/**
 * Singleton giving the SDK's persistent key/value store.
 */
public class Cache {

    private static final String FILE_NAME = "union_file_cache";
    private static Cache INSTANCE;

    private Cache() {
    }

    public static Cache getInstance() {
        if (INSTANCE == null) {
            synchronized (Cache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Cache();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * @return the SDK's SharedPreferences file of the context's application
     */
    public SharePreferenceOperator getFileCache(Context context) {
        return new SharePreferenceOperator(context.getApplicationContext(), FILE_NAME);
    }
}
