package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

/**
 * Stream seek reference points. The registered names must match the constants.
 */
public final class SeekOrigin extends com.belvovio.metadata.internal.external.imaging.core.system.Enum {
    /**
     * Specifies that the reference point is the beginning of the stream.
     */
    public static final int BEGIN = 0;
    /**
     * Specifies that the reference point is the current position of the stream.
     */
    public static final int CURRENT = 1;
    /**
     * Specifies that the reference point is the end of the stream.
     */
    public static final int END = 2;

    static {
        com.belvovio.metadata.internal.external.imaging.core.system.Enum.register(new com.belvovio.metadata.internal.external.imaging.core.system.Enum.SimpleEnum(SeekOrigin.class, Integer.class) {
            {
                addConstant("Begin", 0L);
                addConstant("Current", 1L);
                addConstant("End", 2L);
            }
        });
    }

    private SeekOrigin() {
    }
}
