package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.ObfuscationMarker;

import java.util.HashMap;
import java.util.Map;

/**
 * @exclude
 * Inner holder for type descriptors.
 */
@ObfuscationMarker
public final class TypeCache {
    /**
     * Keyed by the class itself, so each distinct class has its own descriptor.
     */
    private static final Map<Class<?>, TypeDescriptor> typeCache = new HashMap<Class<?>, TypeDescriptor>();
    private TypeCache() {
        // non instantiable
    }

    /**
     * @exclude
     * <p>
     * Gets the type descriptor by specified type.
     * </p>
     *
     * @param aClass The target type.
     * @return The type descriptor.
     */
    public static TypeDescriptor fromClass(final Class<?> aClass) {
        if (aClass == null) {
            throw new ArgumentNullException("aClass", "Class should be not null");
        }

        // The lookup and the insert happen under one lock, so two threads asking for the same
        // class get the same descriptor instance.
        synchronized (typeCache) {
            TypeDescriptor descriptor = typeCache.get(aClass);
            if (descriptor == null) {
                descriptor = new MemberFlags(aClass);
                typeCache.put(aClass, descriptor);
            }
            return descriptor;
        }
    }
}
