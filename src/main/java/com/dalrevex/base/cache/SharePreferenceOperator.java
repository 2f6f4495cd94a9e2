package com.dalrevex.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in one SharedPreferences file.
 */
public class SharePreferenceOperator {

    private final SharedPreferences mPreferences;

    public SharePreferenceOperator(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when absent
     */
    public String readString(String key) {
        return mPreferences.getString(key, "");
    }

    public void writeString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
