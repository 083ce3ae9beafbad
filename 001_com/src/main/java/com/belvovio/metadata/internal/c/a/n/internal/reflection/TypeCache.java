/*
 * Interns one AttributeType per Java class, building it on the first request, so every request for
 * the same Class returns the same object.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Holder;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.util.LinkedHashMap;

/**
 * Maps each Class to one RuntimeType for the life of the process; entries are never removed and
 * access is guarded by the class lock.
 */
public final class TypeCache {
    private static final LinkedHashMap<Class, RuntimeType> cache = new LinkedHashMap();

    private TypeCache() {
    }

    /**
     * Out-parameter style: the Holder receives the cached value only on a hit. Like addToCache, it
     * takes no lock itself and is called only from forClass, which holds the class lock.
     */
    private static boolean tryGetCached(Class cls, Holder<RuntimeType> holder) {
        if (!cache.containsKey(cls)) {
            return false;
        }
        holder.value = cache.get(cls);
        return true;
    }

    private static void addToCache(Class cls, RuntimeType runtimeType) {
        if (!cache.containsKey(cls)) {
            cache.put(cls, runtimeType);
        }
    }

    public static synchronized RuntimeType forClass(Class<?> cls) {
        if (cls == null) {
            throw new ArgumentNullException("aClass", "Class should be not null");
        }
        Holder argumentHolder = new Holder<>(null);
        RuntimeType runtimeType;
        boolean tryGetCached = tryGetCached(cls, argumentHolder);
        RuntimeType cachedType = (RuntimeType) argumentHolder.value;
        if (!tryGetCached) {
            // Creation and insertion happen under the same lock as the lookup, so two threads
            // asking for the same new class cannot both create a wrapper.
            runtimeType = new AttributeType(cls);
            addToCache(cls, runtimeType);
        } else {
            runtimeType = cachedType;
        }
        return runtimeType;
    }
}
