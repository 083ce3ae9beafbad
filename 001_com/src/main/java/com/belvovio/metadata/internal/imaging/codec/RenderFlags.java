/*
 * Bit flags for render options (HasAlpha 1, GrayScale 2, Halftone 4), registered as a FlaggedEnum
 * so that flags can be combined. For example, HasAlpha | Halftone is 5.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.arrays.EnumAttribute;

@EnumAttribute
public final class RenderFlags extends com.belvovio.metadata.internal.common.graphics.core.system.Enum {
    public static final int GrayScale = 2;
    public static final int Halftone = 4;
    public static final int HasAlpha = 1;

    static {
        // Each value is a distinct power of two, so any combined value breaks down into exactly
        // one set of flags.
        com.belvovio.metadata.internal.common.graphics.core.system.Enum.register(new com.belvovio.metadata.internal.common.graphics.core.system.Enum.FlaggedEnum(RenderFlags.class, Integer.class) {
            {
                addConstant("GrayScale", 2L);
                addConstant("Halftone", 4L);
                addConstant("HasAlpha", 1L);
            }
        });
    }
}
