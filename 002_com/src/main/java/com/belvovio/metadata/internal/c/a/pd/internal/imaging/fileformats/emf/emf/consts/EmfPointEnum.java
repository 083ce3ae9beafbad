/*
 * Names four byte point-type flags (close-figure 1, line-to 2, Bezier-to 4, move-to 6) and
 * registers them in a FlaggedEnum with Byte as the value type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

@FlagEnumAttribute()
public final class EmfPointEnum extends Enum {
    public static final byte PT_CLOSEFIGURE = 1;
    public static final byte PT_LINETO = 2;
    public static final byte PT_BEZIERTO = 4;
    /**
     * 6 is 2 | 4, so a move-to value also has the line-to and Bezier-to bits set. Test for it with
     * (b & 6) == 6 rather than a single bit.
     */
    public static final byte PT_MOVETO = 6;

    static {
        register(new FlaggedEnum(EmfPointEnum.class, Byte.class) {
            {
                addConstant("PT_CLOSEFIGURE",1L);
                addConstant("PT_LINETO",2L);
                addConstant("PT_BEZIERTO",4L);
                addConstant("PT_MOVETO",6L);
            }
        });
    }

    private EmfPointEnum() {
    }
}
