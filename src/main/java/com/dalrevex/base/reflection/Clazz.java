/*
 * Checks for a class by name with the SDK's own class loader and remembers each answer, so later
 * checks for the same name skip the lookup.
 */
package com.dalrevex.base.reflection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells whether an optional class is packaged, without initialising it. Answers are cached.
 */
public class Clazz {

    private static final Map<String, Boolean> CACHE = new ConcurrentHashMap<>();

    private Clazz() {
    }

    public static boolean isDependency(String className) {
        Boolean found = CACHE.get(className);
        if (found == null) {
            try {
                // false loads the class without initialising it, so its static initialisers do not
                // run just for the check.
                Class.forName(className, false, Clazz.class.getClassLoader());
                found = true;
            } catch (ClassNotFoundException | LinkageError e) {
                found = false;
            }
            // Misses are cached as well as hits.
            CACHE.put(className, found);
        }
        return found;
    }
}
