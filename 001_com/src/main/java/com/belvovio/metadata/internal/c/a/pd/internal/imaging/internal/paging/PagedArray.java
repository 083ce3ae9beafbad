/*
 * Sets up disk backing for an array of length elements. It creates a MappedFileStorage of length
 * times elementSize bytes under the configured path, then picks a page store for the element type.
 * Primitives, boxed primitives, value types and types annotated with Persistable get raw storage
 * unless the settings ask for file-backed mode. Every other case, including file-backed mode, gets
 * serialized storage with the settings' serialization options or the defaults.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.Persistable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.ArrayContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.SerializationOptions;

public final class PagedArray {

    private PageStorage elements;
    private MappedFileStorage fileStorage;
    private final Class elementType;
    private final ArrayContext settings;
    private final int length;
    private final int elementSize;

    public PagedArray(Class elementType, ArrayContext settings, int length, int elementSize) {
        this.elementType = elementType;
        this.settings = settings;
        this.length = length;
        this.elementSize = elementSize;
        initialize();
    }

    public final PageStorage getElements() {
        return this.elements;
    }

    public final MappedFileStorage getFileStorage() {
        return this.fileStorage;
    }

    private void initialize() {
        // Starting the product with 1L computes it in long, so 600000000 elements of 8 bytes give
        // 4800000000 bytes instead of an overflowed int.
        this.fileStorage = new MappedFileStorage(this.settings.getStoragePath(), 1L * this.length * this.elementSize);
        // Value-like element types are stored raw unless the settings ask for file-backed serialization
        if ((this.elementType.isPrimitive() || PagedArray.isBoxedPrimitive(this.elementType)
                || TypeCast.getTypeDescriptor(this.elementType).isValueType()
                || this.elementType.getAnnotation(Persistable.class) != null) && !this.settings.isFileBacked()) {
            this.elements = this.fileStorage.createRawStorage(this.elementType, this.length);
            return;
        } else {
            SerializationOptions options = this.settings.getSerializationOptions();
            if (options == null) {
                options = SerializationOptions.createDefault();
            }
            // The growth step is the cache size in megabytes converted to bytes, so 16 becomes
            // 16777216.
            this.elements = this.fileStorage.createSerializedStorage(this.elementType, options, this.settings.getCacheSizeMb() * 1024L * 1024L);
            return;
        }
    }

    /**
     * Number matches every numeric wrapper, including BigInteger and BigDecimal, as well as
     * Integer, Long and Double.
     */
    private static boolean isBoxedPrimitive(Class<?> type) {
        return Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
    }
}
