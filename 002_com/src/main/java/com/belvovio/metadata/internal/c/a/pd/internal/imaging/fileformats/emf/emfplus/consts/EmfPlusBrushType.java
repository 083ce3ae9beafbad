/*
 * Lists five brush kinds as consecutive int codes 0 to 4 and registers each name with its code
 * through Enum.register as a SimpleEnum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusBrushType extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int BrushTypeSolidColor = 0;
    public static final int BrushTypeHatchFill = 1;
    public static final int BrushTypeTextureFill = 2;
    public static final int BrushTypePathGradient = 3;
    public static final int BrushTypeLinearGradient = 4;
    static {
        // Java inlines static final fields with constant values, so reading one of the fields
        // above does not initialize the class or run this block; registration happens only when
        // the class itself is initialized.
        Enum.register(new Enum.SimpleEnum(EmfPlusBrushType.class, Integer.class) {{
            lI("BrushTypeSolidColor", 0L);
            lI("BrushTypeHatchFill", 1L);
            lI("BrushTypeTextureFill", 2L);
            lI("BrushTypePathGradient", 3L);
            lI("BrushTypeLinearGradient", 4L);
        }});
    }
    private EmfPlusBrushType() {
    }
}
