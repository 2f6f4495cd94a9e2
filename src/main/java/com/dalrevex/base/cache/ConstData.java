package com.dalrevex.base.cache;

import com.dalrevex.bean.UnionRole;

/**
 * Process-wide values shared between the SDK parts.
 */
public class ConstData {

    /**
     * The role last reported by the game (null until then).
     */
    public static UnionRole unionRole;
}
