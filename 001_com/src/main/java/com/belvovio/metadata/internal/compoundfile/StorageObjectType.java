/*
 * Integer codes for the type byte of a directory entry, with INVALID (0) marking an unused entry.
 * The static block registers each code under a display name with EnumUtils, so the values can be
 * looked up by name.
 */
package com.belvovio.metadata.internal.compoundfile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class StorageObjectType extends EnumUtils {

    public static final int INVALID = 0;
    public static final int STORAGE = 1;
    public static final int STREAM = 2;
    public static final int LOCK_BYTES = 3;
    public static final int PROPERTY = 4;
    public static final int ROOT = 5;

    private StorageObjectType() {
    }

    static {
        register(new EnumBuilder(StorageObjectType.class, Integer.class) {
            {
                addValue("Invalid", INVALID);
                addValue("Storage", STORAGE);
                addValue("Stream", STREAM);
                addValue("LockBytes", LOCK_BYTES);
                addValue("Property", PROPERTY);
                addValue("Root", ROOT);
            }
        });
    }
}
