package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.png;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * The filtering algorithm used to achieve better compression. During the save operation, this filtering can be applied to
 * every pixel, based on the pixels adjacent to it.
 */
public final class PngFilterType extends Enum {

    // Prevent default instance creation
    private PngFilterType() {

    }

    /**
     * Values 0 to 4 are the PNG per-row filter types.
     */
    public static final int None = 0;

    public static final int Sub = 1;

    public static final int Up = 2;

    public static final int Avg = 3;

    public static final int Paeth = 4;

    /**
     * 5 is not a PNG filter byte; it marks choosing a filter for each row.
     */
    public static final int Adaptive = 5;

    static {
        // The registered values must match the int fields so that name lookup stays consistent.
        Enum.register(new Enum.SimpleEnum(PngFilterType.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Sub", 1L);
                addConstant("Up", 2L);
                addConstant("Avg", 3L);
                addConstant("Paeth", 4L);
                addConstant("Adaptive", 5L);
            }
        });
    }
}
