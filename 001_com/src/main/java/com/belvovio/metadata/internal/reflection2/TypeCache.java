package com.belvovio.metadata.internal.reflection2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;

import java.util.LinkedHashMap;

public final class TypeCache {
    /**
     * Static map guarded by the class lock. Entries are never removed, so each Class maps to one
     * ReflectedType for the life of the class loader.
     */
    private static final LinkedHashMap<Class, ReflectedType> cache = new LinkedHashMap<Class, ReflectedType>();

    private TypeCache() {
    }

    private static boolean tryGetCached(Class clazz, Ref<ReflectedType> runtimeTypeRef) {
        if (!cache.containsKey(clazz)) {
            return false;
        }

        runtimeTypeRef.value = cache.get(clazz);

        return true;
    }

    private static void addToCache(Class clazz, ReflectedType runtimeType) {
        // The first type stored for a class is kept, and later puts are ignored.
        if (cache.containsKey(clazz)) {
            return;
        }

        cache.put(clazz, runtimeType);
    }

    public static synchronized ReflectedType getRuntimeType(Class<?> clazz) {
        if (clazz == null) {
            throw new ArgumentNullException3("aClass", "Class should be not null");
        }

        Ref<ReflectedType> runtimeTypeRef = new Ref<ReflectedType>(null);
        boolean isCached = TypeCache.tryGetCached(clazz, runtimeTypeRef);
        ReflectedType runtimeType = runtimeTypeRef.value;

        // The check and the insert run under the class lock, so each class gets a single
        // RuntimeType, and only the first one stored is kept.
        if (!isCached) {
            runtimeType = new RuntimeType(clazz);
            TypeCache.addToCache(clazz, runtimeType);
        }
        return runtimeType;
    }
}
