/*
 * Numbers nine fill kinds from 0 to 8 as int constants and registers the same names and values
 * with the Enum base once, when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class FillTypes extends Enum {
    /**
     * Unknown holds 0, the default of an unset int, while NoFill is the separate value 1, so a
     * fill that was never set is not mistaken for an explicit empty fill.
     */
    public static final int Unknown = 0;
    public static final int NoFill = 1;
    public static final int Uniform = 2;
    public static final int Fountain = 3;
    public static final int Postscript = 4;
    public static final int TwoColorPattern = 5;
    public static final int ImportedBitmap = 6;
    public static final int FullColorPattern = 7;
    public static final int Texture = 8;

    static {
        register(new SimpleEnum(FillTypes.class, Integer.class) {
            {
                addConstant("Unknown", 0L);
                addConstant("NoFill", 1L);
                addConstant("Uniform", 2L);
                addConstant("Fountain", 3L);
                addConstant("Postscript", 4L);
                addConstant("TwoColorPattern", 5L);
                addConstant("ImportedBitmap", 6L);
                addConstant("FullColorPattern", 7L);
                addConstant("Texture", 8L);
            }
        });
    }

    private FillTypes() {
    }
}
