/*
 * Registers twelve named integer constants, Artwork at 0 through Headlamp at 11, with EnumUtils
 * when the class loads. The private constructor keeps the class from being instantiated, so it
 * serves only as the key for that registration.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class ViewMode extends EnumUtils {
    private ViewMode() {
    }

    static {
        EnumUtils.register(new EnumUtils.EnumEntry(ViewMode.class, Integer.class) {
            {
                addConstant("Artwork", 0L);
                addConstant("None", 1L);
                addConstant("White", 2L);
                addConstant("Day", 3L);
                addConstant("Night", 4L);
                addConstant("Hard", 5L);
                addConstant("Primary", 6L);
                addConstant("Blue", 7L);
                addConstant("Red", 8L);
                addConstant("Cube", 9L);
                addConstant("CAD", 10L);
                addConstant("Headlamp", 11L);
            }
        });
    }

}
