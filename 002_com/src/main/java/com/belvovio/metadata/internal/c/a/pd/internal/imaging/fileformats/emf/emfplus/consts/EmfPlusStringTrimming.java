/*
 * Holds the six string trimming codes 0 to 5 as ints and registers them under their field names
 * with the Enum registry when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusStringTrimming extends Enum {
    public static final int StringTrimmingNone = 0;
    public static final int StringTrimmingCharacter = 1;
    public static final int StringTrimmingWord = 2;
    public static final int StringTrimmingEllipsisCharacter = 3;
    public static final int StringTrimmingEllipsisWord = 4;
    public static final int StringTrimmingEllipsisPath = 5;

    private EmfPlusStringTrimming() {
    }

    static {
        // The strings passed to addConstant match the field names exactly, and each long equals
        // its field's int value; keep both in step when a code is added.
        Enum.register(new Enum.SimpleEnum(EmfPlusStringTrimming.class, Integer.class) {
            {
                addConstant("StringTrimmingNone", 0L);
                addConstant("StringTrimmingCharacter", 1L);
                addConstant("StringTrimmingWord", 2L);
                addConstant("StringTrimmingEllipsisCharacter", 3L);
                addConstant("StringTrimmingEllipsisWord", 4L);
                addConstant("StringTrimmingEllipsisPath", 5L);
            }
        });
    }
}
