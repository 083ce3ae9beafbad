/*
 * Defines rendering-quality values as int constants, DEFAULT 0 through ASSUME_LINEAR 4 plus
 * INVALID -1, and registers each with EnumUtils under its display name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class RenderQuality2 extends EnumUtils {
    public static final int DEFAULT = 0;
    public static final int HIGH_SPEED = 1;
    public static final int HIGH_QUALITY = 2;
    public static final int GAMMA_CORRECTED = 3;
    public static final int ASSUME_LINEAR = 4;
    public static final int INVALID = -1;

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private RenderQuality2() {
    }

    static {
        EnumUtils.register(new EnumUtils.EnumBuilder(RenderQuality2.class, Integer.class) {{
            addValue("Default", 0L);
            addValue("HighSpeed", 1L);
            addValue("HighQuality", 2L);
            addValue("GammaCorrected", 3L);
            addValue("AssumeLinear", 4L);
            addValue("Invalid", -1L);
        }});
    }

}
