/*
 * Defines text format flags as int constants, each a single bit, so several combine with bitwise
 * OR into one int, and registers them as a flagged enum. PaintSettings keeps such a combination
 * and names its bits through this class in toString.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.lib.drawing.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.shaded.lib.drawing.system.Enum;

@EnumAttribute
public final class StringFormatFlags extends Enum {
    public static final int directionRightToLeft = 1;
    public static final int directionVertical = 2;
    public static final int displayFormatControl = 32;
    public static final int fitBlackBox = 4;
    public static final int lineLimit = 8192;
    public static final int measureTrailingSpaces = 2048;
    public static final int noClip = 16384;
    public static final int noFontFallback = 1024;
    public static final int noWrap = 4096;

    static {
        // Keep every value a distinct power of two; for example 16384 | 8192 | 4 gives 24580, the
        // set used by PaintSettings.createGenericTypographic.
        Enum.register(new FlaggedEnum(StringFormatFlags.class, Integer.class) {
            {
                addConstant("DirectionRightToLeft", 1L);
                addConstant("DirectionVertical", 2L);
                addConstant("DisplayFormatControl", 32L);
                addConstant("FitBlackBox", 4L);
                addConstant("LineLimit", 8192L);
                addConstant("MeasureTrailingSpaces", 2048L);
                addConstant("NoClip", 16384L);
                addConstant("NoFontFallback", 1024L);
                addConstant("NoWrap", 4096L);
            }
        });
    }
}
