/*
 * Defines stream property flags as long bit values and registers them through a D.c instance for
 * Long.class, where the non-flag sets here use D.e with Integer.class.
 */
package com.belvovio.metadata.legacy;

/**
 * Contains ASF Extended Stream Properties Flags.
 */
@Deprecated
public final class AsfExtendedStreamPropertiesFlags extends com.belvovio.metadata.internal.c.a.ms.e.D {
    /**
     * Each flag is a distinct power of two (1, 2, 4, 8), so flags combine with bitwise OR without
     * overlap. For example, Reliable | Seekable is 3, and all four together give 15.
     */
    public static final long Reliable = 0x0001;
    public static final long Seekable = 0x0002;
    public static final long NoCleanpoints = 0x0004;
    public static final long ResendLiveCleanpoints = 0x0008;

    static {
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.c(AsfExtendedStreamPropertiesFlags.class, Long.class) {
            {
                addConstant("Reliable", Reliable);
                addConstant("Seekable", Seekable);
                addConstant("NoCleanpoints", NoCleanpoints);
                addConstant("ResendLiveCleanpoints", ResendLiveCleanpoints);
            }
        });
    }

    private AsfExtendedStreamPropertiesFlags() {
    }
}
