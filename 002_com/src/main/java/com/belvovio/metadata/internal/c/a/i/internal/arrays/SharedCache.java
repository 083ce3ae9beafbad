/*
 * Holds one process-wide map from signature strings to arbitrary objects, created lazily on the
 * first getInstance call; callers put a value in with store and fetch it back with lookup.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.system.collections.Generic.ItemMap;

public final class SharedCache {
    private static SharedCache instance;
    private final ItemMap<String, Object> entries = new ItemMap<>();

    private SharedCache() {
    }

    public static SharedCache getInstance() {
        if (instance == null) {
            instance = new SharedCache();
        }

        return instance;
    }

    public Object lookup(String signature) {
        // One-element out-parameter for tryGetValue; it starts as null, so null is returned if
        // tryGetValue leaves it untouched.
        Object[] result = new Object[]{null};
        this.entries.tryGetValue(signature, result);
        return result[0];
    }

    public void store(String signature, Object data) {
        this.entries.set_Item(signature, data);
    }
}
