/*
 * Gives integer codes 0 through 5 to six text antialiasing modes and registers their names with
 * EnumUtils. Registration happens in the static initializer, so it runs only once the class is
 * initialized. Reading these compile-time int constants does not initialize the class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text5;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class TextAntialiasing {
    public static final int SYSTEM_DEFAULT = 0;
    public static final int SINGLE_BIT_PER_PIXEL_GRID_FIT = 1;
    public static final int SINGLE_BIT_PER_PIXEL = 2;
    public static final int ANTI_ALIAS_GRID_FIT = 3;
    public static final int ANTI_ALIAS = 4;
    public static final int CLEAR_TYPE_GRID_FIT = 5;

    static {
        // Each addConstant pairs a name with the same number as the matching field, as a long.
        EnumUtils.register(new EnumUtils.SimpleEnum(TextAntialiasing.class, Integer.class) {
            {
                addConstant("SystemDefault", (long) 0);
                addConstant("SingleBitPerPixelGridFit", (long) 1);
                addConstant("SingleBitPerPixel", (long) 2);
                addConstant("AntiAliasGridFit", (long) 3);
                addConstant("AntiAlias", (long) 4);
                addConstant("ClearTypeGridFit", (long) 5);
            }
        });
    }
}
