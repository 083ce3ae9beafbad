/*
 * Byte constants for the unit of a video track's display size, registered with matching names and
 * values.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MatroskaVideoDisplayUnit extends D {
    /**
     * Pixels being 0 matters: MatroskaVideoTrackMetadata derives the display width and height from
     * the pixel size and crops only when the unit is 0, which is also its default.
     */
    public static final byte Pixels = 0;
    public static final byte Centimeters = 1;
    public static final byte Inches = 2;
    public static final byte AspectRatio = 3;
    public static final byte Unknown = 4;

    static {
        register(new e(MatroskaVideoDisplayUnit.class, Byte.class) {
            {
                addConstant("Pixels", 0L);
                addConstant("Centimeters", 1L);
                addConstant("Inches", 2L);
                addConstant("AspectRatio", 3L);
                addConstant("Unknown", 4L);
            }
        });
    }

    private MatroskaVideoDisplayUnit() {
    }
}
