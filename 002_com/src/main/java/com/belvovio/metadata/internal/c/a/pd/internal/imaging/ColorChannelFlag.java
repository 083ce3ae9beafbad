/*
 * Declares integer constants for the cyan, magenta, yellow and black channels, numbered 0 to 3,
 * plus ColorChannelLast at 4, one past the last channel, and registers all five names with the
 * shared Enum registry when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Specifies color channel type.
 */

public final class ColorChannelFlag extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * The cyan.
     */
    public final static int ColorChannelC = 0;

    /**
     * The magenta.
     */
    public final static int ColorChannelM = 1;

    /**
     * The yellow.
     */
    public final static int ColorChannelY = 2;

    /**
     * The black.
     */
    public final static int ColorChannelK = 3;

    /**
     * The last
     */
    public final static int ColorChannelLast = 4;

    static {
        // Each constant is added under its own name with its value widened to long, keyed to this
        // class with Integer as the value type.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ColorChannelFlag.class, Integer.class) {
            {
                addConstant("ColorChannelC", (long) ColorChannelC);
                addConstant("ColorChannelM", (long) ColorChannelM);
                addConstant("ColorChannelY", (long) ColorChannelY);
                addConstant("ColorChannelK", (long) ColorChannelK);
                addConstant("ColorChannelLast", (long) ColorChannelLast);
            }
        });
    }

    private ColorChannelFlag() {
    }
}
