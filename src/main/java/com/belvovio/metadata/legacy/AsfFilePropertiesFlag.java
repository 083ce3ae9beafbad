/*
 * Defines file property flags as long values and registers them with D.register through a D.c
 * instance for Long.class.
 */
package com.belvovio.metadata.legacy;

/**
 * Contains ASF File Properties Flags.
 */
@Deprecated
public final class AsfFilePropertiesFlag extends com.belvovio.metadata.internal.c.a.ms.e.D {
    /**
     * Undefined is 0, meaning no bits are set. Broadcast (1) and Seekable (2) are separate bits,
     * so setting both gives 3.
     */
    public static final long Undefined = 0x0000;
    public static final long Broadcast = 0x0001;
    public static final long Seekable = 0x0002;

    static {
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.c(AsfFilePropertiesFlag.class, Long.class) {
            {
                addConstant("Undefined", Undefined);
                addConstant("Broadcast", Broadcast);
                addConstant("Seekable", Seekable);
            }
        });
    }

    private AsfFilePropertiesFlag() {
    }
}
