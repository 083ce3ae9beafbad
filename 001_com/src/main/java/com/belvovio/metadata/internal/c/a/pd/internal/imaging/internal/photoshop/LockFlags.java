/*
 * Defines bit-flag integer constants for lock states and registers each one's name and value with
 * EnumBase when the class loads. The values are distinct powers of two, so they can be OR-ed
 * together and tested with AND.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

@EnumMarker
public final class LockFlags extends EnumBase {
    public static final int NONE = 0;
    public static final int LOCK_TRANSPARENT_PIXELS = 1;
    public static final int LOCK_IMAGE_PIXELS = 2;
    public static final int LOCK_POSITION = 4;
    /**
     * LOCK_ALL equals 1 | 2 | 4, so all three single flags are set.
     */
    public static final int LOCK_ALL = 7;

    static {
        EnumBase.register(new LockFlags.LockFlagsRegistrar());
    }

    /**
     * Private constructor, so only the constants are used.
     */
    private LockFlags() {
    }

    private static final class LockFlagsRegistrar extends ConstantInfo {
        LockFlagsRegistrar() {
            super(LockFlags.class, Integer.class);

            addConstant("None", 0L);
            addConstant("LockTransparentPixels", 1L);
            addConstant("LockImagePixels", 2L);
            addConstant("LockPosition", 4L);
            addConstant("LockAll", 7L);
        }
    }
}
