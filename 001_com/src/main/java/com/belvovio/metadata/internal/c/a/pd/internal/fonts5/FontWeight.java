/*
 * Declares the nine font weight codes as int constants, stepped by 100 from 100 to 900, and
 * registers the same values by name with EnumUtils. These are the only values
 * FontWeightConverter.roundWeight returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts5;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class FontWeight extends EnumUtils {

    static {
        // Each registered value must equal the int constant for the same weight below, because the
        // two lists are kept separately.
        register(new EnumEntry(FontWeight.class, Integer.class) {
            {
                addConstant("Thin100", 100L);
                addConstant("ExtraLight200", 200L);
                addConstant("Light300", 300L);
                addConstant("Normal400", 400L);
                addConstant("Medium500", 500L);
                addConstant("SemiBold600", 600L);
                addConstant("Bold700", 700L);
                addConstant("ExtraBold800", 800L);
                addConstant("Black900", 900L);
            }
        });
    }

    public static final int THIN = 100;

    public static final int EXTRA_LIGHT = 200;

    public static final int LIGHT = 300;

    //    <summary>
    //      Maps to keyword normal.
    //    </summary>
    public static final int NORMAL = 400;

    public static final int MEDIUM = 500;

    public static final int SEMI_BOLD = 600;

    //    <summary>
    //      Maps to keyword bold.
    //    </summary>
    public static final int BOLD = 700;

    public static final int EXTRA_BOLD = 800;

    public static final int BLACK = 900;

    /**
     * The private constructor means no instances are made, since the class only carries constants.
     */
    private FontWeight() {
    }
}
