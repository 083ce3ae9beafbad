/*
 * Maps each Class to a single RuntimeType, created on first request and reused afterwards. Lookup
 * and insertion happen together under the map's lock, so concurrent callers for one class get the
 * same instance; entries are never removed, and null throws ArgumentNullException.
 */
package com.belvovio.metadata.internal.c.a.e.internal.reflection;

import com.belvovio.metadata.internal.core.platform.runtime.internal.lang.TypeSpec;
import com.belvovio.metadata.internal.core.platform.runtime.system.exceptions.ArgumentNullException;

import java.util.HashMap;
import java.util.Map;

public final class TypeRefCache {
    private static final Map<Class<?>, TypeSpec> cache = new HashMap<>();

    public static TypeSpec forType(Class<?> aClass) {
        if (aClass == null)
            throw new ArgumentNullException("aClass", "Class should be not null");

        TypeSpec tRef;
        synchronized (cache) {
            tRef = cache.get(aClass);
            if (tRef == null) {
                tRef = new RuntimeType(aClass);
                cache.put(aClass, tRef);
            }
        }
        return tRef;
    }
}
