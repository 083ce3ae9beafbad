/*
 * Defines five compositing quality levels as byte codes 1 to 5 and registers them, typed as Byte,
 * through Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfPlusCompositingQuality extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    /**
     * Codes start at 1, so the value 0 has no name in this enum.
     */
    public static final byte CompositingQualityDefault = 1;
    public static final byte CompositingQualityHighSpeed = 2;
    public static final byte CompositingQualityHighQuality = 3;
    public static final byte CompositingQualityGammaCorrected = 4;
    public static final byte CompositingQualityAssumeLinear = 5;
    static {
        // Each call repeats a field's name and number, so adding or changing a level means editing
        // both the field and its call here.
        Enum.register(new Enum.SimpleEnum(EmfPlusCompositingQuality.class, Byte.class) {{
            lI("CompositingQualityDefault", 1L);
            lI("CompositingQualityHighSpeed", 2L);
            lI("CompositingQualityHighQuality", 3L);
            lI("CompositingQualityGammaCorrected", 4L);
            lI("CompositingQualityAssumeLinear", 5L);
        }});
    }
    private EmfPlusCompositingQuality() {
    }
}
