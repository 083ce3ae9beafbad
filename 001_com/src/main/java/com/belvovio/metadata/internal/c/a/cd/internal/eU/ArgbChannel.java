/*
 * Names the four channels of an ARGB pixel as int constants, alpha 0 to blue 3, and registers
 * those values with display names through Enum.register.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.eU;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

final class ArgbChannel extends Enum {
    /**
     * Pixel alpha channel.
     */
    public static final int alpha = 0;
    /**
     * Pixel red channel.
     */
    public static final int red = 1;
    /**
     * Pixel green channel.
     */
    public static final int green = 2;
    /**
     * Pixel blue channel.
     */
    public static final int blue = 3;

    static {
        // Each addConstant pairs a display name with the same value as the matching int field
        // above.
        register(new SimpleEnum(ArgbChannel.class, Integer.class) {
            {
                addConstant("Alpha", 0L);
                addConstant("Red", 1L);
                addConstant("Green", 2L);
                addConstant("Blue", 3L);
            }
        });
    }

    private ArgbChannel() {
    }
}
