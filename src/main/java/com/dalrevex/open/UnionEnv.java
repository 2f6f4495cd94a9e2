package com.dalrevex.open;

/**
 * 运行环境，取自 meta-data UNION_ENV（sandbox / feature，其它值为正式环境）
 */
public enum UnionEnv {
    SANDBOX,
    FEATURE,
    RELEASE;

    /**
     * Maps a UNION_ENV value onto a constant, ignoring case. Empty or unknown values give RELEASE.
     */
    public static UnionEnv of(String value) {
        for (UnionEnv env : values()) {
            if (env.name().equalsIgnoreCase(value)) {
                return env;
            }
        }
        return RELEASE;
    }
}
