/*
 * Returns one shared ElementAccessor per element class, rejecting non-value types first, then
 * serving a cached accessor or creating one for byte, int, float or double, primitive or boxed.
 * The cache is keyed by the exact Class passed in, so byte.class and Byte.class each get their own
 * entry.
 */
package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.shared.imaging.engine.coreexceptions.UnsupportedTypeException;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.shared.imaging.engine.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * The accessor factory
 */
@SuppressWarnings({"rawtypes"})
public final class StreamAccessorFactory {

    // some simple cacheing
    public static final ObjectMap<Class, ElementAccessor> accessorCache = new ObjectMap<Class, ElementAccessor>();

    /**
     * Returns an accessor for the given element type
     *
     * @param elementType Type of the element.
     * @param <T>         Type
     * @return Returns an accessor for the given element type.
     */
    @SuppressWarnings("unchecked")
    public static <T> ElementAccessor<T> getAccessor(Class<T> elementType) {
        // This check runs before the cache lookup, so a rejected type never reaches the cache.
        if (!ObjectConverter.getTypeInfo(elementType).isValueType()) {
            throw new NotSupportedException2("Only value types are supported.");
        }

        // On a hit, every caller asking for this class receives the same accessor instance.
        ElementAccessor cachedAccessor = accessorCache.get(elementType);
        if (cachedAccessor != null) {
            return (ElementAccessor<T>) cachedAccessor;
        }

        if ((elementType == byte.class) || (elementType == Byte.class)) {
            cachedAccessor = new ObjectAccessor<T>();
        } else if ((elementType == int.class) || (elementType == Integer.class)) {
            cachedAccessor = new IntAccessor();
        } else if ((elementType == float.class) || (elementType == Float.class)) {
            cachedAccessor = new FloatAccessor();
        } else if ((elementType == double.class) || (elementType == Double.class)) {
            cachedAccessor = new DoubleAccessor();
        } else {
            // A type that passes the value-type check but is not listed above ends here, and
            // nothing is cached for it.
            throw new UnsupportedTypeException("Unsupported  StreamObjAccessor!!!!");
        }
        accessorCache.put(elementType, cachedAccessor);
        return cachedAccessor;
    }
}
