package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.FlagEnumAttribute;
import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * The layer locking mode of the layer lock record.
 * The values are bit flags.
 */
@FlagEnumAttribute
public final class LayerLockType extends Enum
{
    private LayerLockType() {
    }

    static
    {
        Enum.register(new Enum.FlaggedEnum(LayerLockType.class, Integer.class)
        {{
            addConstant("None", 0x0L);
            addConstant("LockTransparentPixels", 0x1L);
            addConstant("LockImagePixels", 0x2L);
            addConstant("LockPosition", 0x4L);
            // LockAll is the OR of the three lock flags (1 | 2 | 4 = 7). Combine other modes with
            // bitwise OR.
            addConstant("LockAll", 0x7L);
        }});
    }

    /**
     * Lock nothing.
     */
    public static final int None = 0x0;
    /**
     * Lock transparent pixels.
     */
    public static final int LockTransparentPixels = 0x1;
    /**
     * Lock image pixels.
     */
    public static final int LockImagePixels = 0x2;
    /**
     * Lock position.
     */
    public static final int LockPosition = 0x4;
    /**
     * Lock completely.
     */
    public static final int LockAll = 0x7;
}
