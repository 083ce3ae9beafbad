/*
 * Names eight curve adjustment kinds with consecutive int codes 0 to 7 and registers each name and
 * code through Enum.register as a SimpleEnum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusCurveAdjustments extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int AdjustExposure = 0;
    public static final int AdjustDensity = 1;
    public static final int AdjustContrast = 2;
    public static final int AdjustHighlight = 3;
    public static final int AdjustShadow = 4;
    public static final int AdjustMidtone = 5;
    public static final int AdjustWhiteSaturation = 6;
    public static final int AdjustBlackSaturation = 7;
    static {
        // The calls follow the field order, and each number repeats its field's value as a long; a
        // field added above without a matching call here would have no registered name.
        Enum.register(new Enum.SimpleEnum(EmfPlusCurveAdjustments.class, Integer.class) {{
            lI("AdjustExposure", 0L);
            lI("AdjustDensity", 1L);
            lI("AdjustContrast", 2L);
            lI("AdjustHighlight", 3L);
            lI("AdjustShadow", 4L);
            lI("AdjustMidtone", 5L);
            lI("AdjustWhiteSaturation", 6L);
            lI("AdjustBlackSaturation", 7L);
        }});
    }
    private EmfPlusCurveAdjustments() {
    }
}
