/*
 * Declares two single-bit short plot-setting flags, 0x1 and 0x2, and registers their names through
 * a ConstantInfo subclass, as the other flag classes do. The two values combine with OR, and
 * setting both gives 0x3.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
public final class PlotSettingFlags extends EnumBase {
    public static final short PSLT_SCALE = 0x1;

    public static final short LIM_CHECK = 0x2;

    static {
        PlotSettingFlags.register(new PlotSettingFlagsRegistration());
    }

    private PlotSettingFlags() {
    }

    private static final class PlotSettingFlagsRegistration extends ConstantInfo {
        public PlotSettingFlagsRegistration() {
            super(PlotSettingFlags.class, Short.class);
            addConstant("PsltScale", PSLT_SCALE);
            addConstant("LimCheck", LIM_CHECK);
        }
    }
}
