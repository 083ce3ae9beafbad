package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Specifies the image filter types.
 */
public final class ImageFilterType extends Enum {
    /**
     * No filter (value = 0x00)
     */
    public static final int None = 0x00;

    /**
     * Big rectangular filter (value = 0x01)
     */
    public static final int BigRectangular = 0x01;

    /**
     * Small rectangular filter (value = 0x02)
     */
    public static final int SmallRectangular = 0x02;

    static {
        // Registers the constant names and values so the Enum helpers can map between them; these
        // values must stay in step with the int fields above.
        Enum.register(new SimpleEnum(ImageFilterType.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("BigRectangular", 1L);
                addConstant("SmallRectangular", 2L);
            }
        });
    }

    private ImageFilterType() {
    }
}
