/*
 * Assigns int codes 0 to 3 to curve channels, with 0 for all channels and 1 to 3 for red, green
 * and blue, and registers the pairs through Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusCurveChannel extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    public static final int CurveChannelAll = 0;
    public static final int CurveChannelRed = 1;
    public static final int CurveChannelGreen = 2;
    public static final int CurveChannelBlue = 3;
    static {
        Enum.register(new Enum.SimpleEnum(EmfPlusCurveChannel.class, Integer.class) {{
            lI("CurveChannelAll", 0L);
            lI("CurveChannelRed", 1L);
            lI("CurveChannelGreen", 2L);
            lI("CurveChannelBlue", 3L);
        }});
    }
    /**
     * Private; no instance is created.
     */
    private EmfPlusCurveChannel() {
    }
}
