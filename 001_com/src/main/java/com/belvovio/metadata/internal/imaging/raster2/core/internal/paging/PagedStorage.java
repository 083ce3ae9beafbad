/*
 * Builds the page cache and the page accessor for one array of elements, choosing between direct
 * storage and per-page serialization from the element type and the options.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.paging;

import com.belvovio.metadata.internal.refs.TypeAnnotation;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.options.SerializationOptions;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.options.StorageOptions;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.types.ColorMath;

public final class PagedStorage {

    private final Class<?> elementType;
    private final StorageOptions options;
    private final int elementCount;
    private final int elementSize;

    private PageAccessor accessor;
    private PageCache cache;

    public PagedStorage(Class<?> elementType, StorageOptions options, int elementCount, int elementSize) {

        this.elementType = elementType;
        this.options = options;
        this.elementCount = elementCount;
        this.elementSize = elementSize;
        initialize();
    }

    public PageAccessor getAccessor() {
        return accessor;
    }

    public PageCache getCache() {
        return cache;
    }

    private void initialize() {
        // The product is taken in long so large arrays do not overflow int: 100000 elements of
        // 40000 bytes give 4000000000 bytes.
        cache = new PageCache(options.getCacheFolder(), (long) this.elementCount * this.elementSize);

        // Element types that cannot be stored directly go through the serializer
        if (!this.elementType.isPrimitive()
                && !isSimpleType(this.elementType)
                && !ColorMath.getType(this.elementType).isValueType()
                && this.elementType.getAnnotation(TypeAnnotation.class) == null
                || this.options.isSerializationForced()) {

            // Reached for any element type when serialization is forced, because the || applies
            // after all four type checks. Missing serialization options fall back to the defaults.
            SerializationOptions serializationOptions = this.options.getSerializationOptions();
            if (serializationOptions == null) {
                serializationOptions = SerializationOptions.getDefault();
            }

            // The reserve is given in megabytes and converted to bytes, so 4 becomes 4194304; the
            // serializer adds it as extra room whenever the file grows.
            this.accessor = cache.createSerializingAccessor(this.elementType, serializationOptions, this.options.getReserveSizeMb() * 1024L * 1024L);
        } else {
            // The simple accessor gets the element count rather than the byte size.
            this.accessor = cache.createSimpleAccessor(this.elementType, this.elementCount);
        }
    }

    /**
     * Matches any Number subclass, such as Integer or BigDecimal, plus Boolean and Character.
     */
    private static boolean isSimpleType(Class<?> type) {
        return Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
    }
}
