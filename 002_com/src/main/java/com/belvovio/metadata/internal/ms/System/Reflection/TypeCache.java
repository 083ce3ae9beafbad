/*
 * Maps each Java class to one shared Type2, created as an InterfaceMember on first request and
 * kept in a static map whose every access runs under one lock.
 */
package com.belvovio.metadata.internal.ms.System.Reflection;

import com.belvovio.metadata.internal.common.port.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.common.port.ms.System.Type2;
import com.belvovio.metadata.internal.common.port.ms.lang.ValueHolder;

import java.util.LinkedHashMap;

/**
 * Runtime type metadata cache for reflection operations.
 *
 * Provides:
 * - Type lookup caching
 * - Thread-safe access
 */
public final class TypeCache {

    private static final LinkedHashMap<Class, Type2> cache = new LinkedHashMap<>();
    private static Object cacheLock = new Object();

    private static boolean tryGetCached(Class aClass, ValueHolder<Type2> output) {
        synchronized (cacheLock) {
            if (!cache.containsKey(aClass))
                return false;

            output.value = cache.get(aClass);
            return true;
        }
    }

    /**
     * Returns the stored entry if another thread added one between tryGetCached and this call, so
     * every caller for one class gets the same instance.
     */
    private static Type2 putIfAbsent(Class aClass, Type2 ti) {
        synchronized (cacheLock) {
            if (cache.containsKey(aClass))
                return cache.get(aClass);

            cache.put(aClass, ti);
            return ti;
        }
    }

    public static Type2 forType(Class<?> aClass) {
        if (aClass == null)
            throw new ArgumentNullException("aClass", "Class should be not null");

        ValueHolder<Type2> ti = new ValueHolder<>(null);
        boolean result = tryGetCached(aClass, ti);
        Type2 type = ti.value;

        // On a miss the candidate is built outside the lock, and it may be discarded by
        // putIfAbsent.
        if (!result)
            type = putIfAbsent(aClass, new InterfaceMember(aClass));

        return type;
    }
}
