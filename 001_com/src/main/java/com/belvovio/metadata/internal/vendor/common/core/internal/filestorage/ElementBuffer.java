/*
 * Creates the file-backed storage for one buffer's pages and picks how its elements are written
 * there. The constructor stores its arguments and calls createStore. createStore sizes a
 * FileStorage and attaches either a serializing store or a fixed record store. The getters return
 * what was built during construction.
 */
package com.belvovio.metadata.internal.vendor.common.core.internal.filestorage;

import com.belvovio.metadata.internal.vendor.common.core.internal.annotations.ValueStruct;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public final class ElementBuffer {
    private final Class elementType;
    private final com.belvovio.metadata.internal.vendor.common.core.internal.options.BufferOptions options;
    private final int pageCount;
    private final int pageSize;
    private FileStorage storage;
    private ElementStore store;

    public ElementBuffer(Class elementType, com.belvovio.metadata.internal.vendor.common.core.internal.options.BufferOptions options, int pageCount, int pageSize) {
        this.elementType = elementType;
        this.options = options;
        this.pageCount = pageCount;
        this.pageSize = pageSize;
        createStore();
    }

    public final ElementStore getStore() {
        return store;
    }

    public final FileStorage getStorage() {
        return storage;
    }

    private void createStore() {
        // The cast makes the product a long, so 70000 pages of 65536 bytes give 4587520000 instead
        // of wrapping around as an int.
        storage = new FileStorage(options.getTempDirectory(), pageCount * (long)pageSize);
        // Reference-like types, and any type when options force serialization, go to the
        // serializing store. Primitives, boxed numbers, Boolean, Character, value types and
        // ValueStruct types use records.
        if ((!elementType.isPrimitive() && !isSimpleValue(elementType) && !TypeConverter.getTypeInfo(elementType).isValueType() && elementType.getAnnotation(ValueStruct.class) == null) || options.isSerializationForced()) {
            com.belvovio.metadata.internal.vendor.common.core.internal.options.SerializationOptions formatOptions = options.getSerializationOptions();
            if (formatOptions == null) {
                formatOptions = com.belvovio.metadata.internal.vendor.common.core.internal.options.SerializationOptions.createDefault();
            }
            store = storage.createFormattedStore(elementType, formatOptions, options.getFileGrowthMegabytes() * 1024 * 1024);
        }
        else {
            store = storage.createRecordStore(elementType, pageCount);
        }
    }

    /**
     * Number covers every boxed numeric class as well as other Number subclasses.
     */
    private static boolean isSimpleValue(Class<?> type) {
        return Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class;
    }
}
