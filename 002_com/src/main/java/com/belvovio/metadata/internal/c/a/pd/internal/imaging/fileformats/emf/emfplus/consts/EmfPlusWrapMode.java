/*
 * Defines the five wrap mode codes 0 to 4 as ints and registers each by name with the Enum
 * registry when the class is first initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusWrapMode extends Enum {
    public static final int WrapModeTile = 0;
    public static final int WrapModeTileFlipX = 1;
    public static final int WrapModeTileFlipY = 2;
    public static final int WrapModeTileFlipXY = 3;
    public static final int WrapModeClamp = 4;

    /**
     * The constructor is private and the class final, so no other code can create an instance;
     * callers use the static fields directly.
     */
    private EmfPlusWrapMode() {
    }

    static {
        Enum.register(new Enum.SimpleEnum(EmfPlusWrapMode.class, Integer.class) {
            {
                addConstant("WrapModeTile", 0L);
                addConstant("WrapModeTileFlipX", 1L);
                addConstant("WrapModeTileFlipY", 2L);
                addConstant("WrapModeTileFlipXY", 3L);
                addConstant("WrapModeClamp", 4L);
            }
        });
    }
}
