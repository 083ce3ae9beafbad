/*
 * Integer constants 0 to 4 that name GIF disposal methods. The static block registers each name
 * with its value through the Enum helper when the class initializes, and the private constructor
 * keeps the class to its constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class DisposalMethod extends Enum {
    public static final int None = 0;
    public static final int Preserve = 1;
    public static final int Restore = 2;
    public static final int Previuos = 3;
    public static final int Undefined = 4;

    static {
        // Each constant is registered under a name identical to its field name, so a new constant
        // needs its own addConstant line here.
        Enum.register(new SimpleEnum(DisposalMethod.class, Integer.class) {
            {
                addConstant("None", DisposalMethod.None);
                addConstant("Preserve", DisposalMethod.Preserve);
                addConstant("Restore", DisposalMethod.Restore);
                addConstant("Previuos", DisposalMethod.Previuos);
                addConstant("Undefined", DisposalMethod.Undefined);
            }
        });
    }

    private DisposalMethod() {
    }
}
