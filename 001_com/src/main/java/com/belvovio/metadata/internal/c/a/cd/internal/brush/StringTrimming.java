/*
 * Defines six trimming codes, 0 to 5, and registers their names with the Enum base;
 * PaintSettings.setTrimming accepts exactly this range and new PaintSettings start at 1.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.lib.drawing.system.Enum;

public final class StringTrimming extends Enum {
    public static final int none = 0;
    public static final int character = 1;
    public static final int word = 2;
    public static final int ellipsisCharacter = 3;
    public static final int ellipsisWord = 4;
    public static final int ellipsisPath = 5;

    static {
        // A new code above 5 would also need the range check in PaintSettings.setTrimming widened.
        Enum.register(new SimpleEnum(StringTrimming.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Character", 1L);
                addConstant("Word", 2L);
                addConstant("EllipsisCharacter", 3L);
                addConstant("EllipsisWord", 4L);
                addConstant("EllipsisPath", 5L);
            }
        });
    }
}
