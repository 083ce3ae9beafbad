/*
 * Declares the nine font stretch codes as int constants, from 1 for ultra-condensed to 9 for
 * ultra-expanded. The same names and values are also registered with EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts5;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FontStretch extends EnumUtils {

    static {
        // Each registered value matches the int constant of the same meaning below. The two lists
        // are written separately, so changing one without the other makes them disagree.
        register(new EnumEntry(FontStretch.class, Integer.class) {
            {
                addConstant("UltraCondensed", 1L);
                addConstant("ExtraCondensed", 2L);
                addConstant("Condensed", 3L);
                addConstant("SemiCondensed", 4L);
                addConstant("Normal", 5L);
                addConstant("SemiExpanded", 6L);
                addConstant("Expanded", 7L);
                addConstant("ExtraExpanded", 8L);
                addConstant("UltraExpanded", 9L);
            }
        });
    }

    public static final int ULTRA_CONDENSED = 1;
    public static final int EXTRA_CONDENSED = 2;
    public static final int CONDENSED = 3;
    public static final int SEMI_CONDENSED = 4;
    public static final int NORMAL = 5;
    public static final int SEMI_EXPANDED = 6;
    public static final int EXPANDED = 7;
    public static final int EXTRA_EXPANDED = 8;
    public static final int ULTRA_EXPANDED = 9;

    /**
     * The private constructor means no instances are made, since the class only carries constants.
     */
    private FontStretch() {
    }
}
