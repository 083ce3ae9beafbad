/*
 * Defines the bit-flag byte values for a layer mask and registers each name with its value in the
 * shared Enum runtime as a flagged enum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

@FlagEnumAttribute
public final class LayerMaskFlags extends Enum {
    public static final byte None = 0;
    public static final byte RelativeToLayer = 1;
    public static final byte Disabled = 2;
    public static final byte InvertedWhenBlending = 4;
    public static final byte UserMaskFromRenderingOtherData = 8;

    /**
     * Private, so the type only carries constants and is never instantiated.
     */
    private LayerMaskFlags() {
    }

    static {
        // The registered names and values must match the fields above. Each value is a distinct
        // power of two, so a combined mask such as 5 splits into only RelativeToLayer and
        // InvertedWhenBlending.
        Enum.register(new Enum.FlaggedEnum(LayerMaskFlags.class, Byte.class) {
            {
                addConstant("None", 0L);
                addConstant("RelativeToLayer", 1L);
                addConstant("Disabled", 2L);
                addConstant("InvertedWhenBlending", 4L);
                addConstant("UserMaskFromRenderingOtherData", 8L);
            }
        });
    }
}
