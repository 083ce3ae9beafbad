/*
 * Numbers six paragraph alignments 0 to 5 as int constants and registers the same names and values
 * with the Enum base when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class ParagraphHorizontalAlignment extends Enum {
    /**
     * NoAlign sits at 0, apart from Left at 1, so an unset int alignment is not read as left
     * aligned; FullJustify 4 and ForceJustify 5 are distinct codes.
     */
    public static final int NoAlign = 0;
    public static final int Left = 1;
    public static final int Center = 2;
    public static final int Right = 3;
    public static final int FullJustify = 4;
    public static final int ForceJustify = 5;

    static {
        register(new SimpleEnum(ParagraphHorizontalAlignment.class, Integer.class) {
            {
                addConstant("NoAlign", 0L);
                addConstant("Left", 1L);
                addConstant("Center", 2L);
                addConstant("Right", 3L);
                addConstant("FullJustify", 4L);
                addConstant("ForceJustify", 5L);
            }
        });
    }

    private ParagraphHorizontalAlignment() {
    }
}
