/*
 * Defines raster-operation codes as plain int constants and, when the class is initialized,
 * registers each one under a name with EnumUtils, typed as Integer, so the registry holds a name
 * for each value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Raster-operation codes, registered by name with the enum registry.
 */
public final class PenEnds {
    public static final int MERGE_PAINT = 12255782;

    public static final int PAT_PAINT = 16452105;

    public static final int NOT_SOURCE_COPY = 3342344;

    public static final int NOT_SOURCE_ERASE = 1114278;

    public static final int MERGE_COPY = 12583114;

    public static final int PAT_COPY = 15728673;

    public static final int SOURCE_COPY = 13369376;

    public static final int SOURCE_ERASE = 4457256;

    public static final int DESTINATION_INVERT = 5570569;

    public static final int SOURCE_AND = 8913094;

    public static final int SOURCE_PAINT = 15597702;

    public static final int SOURCE_INVERT = 6684742;

    public static final int PAT_INVERT = 5898313;

    public static final int BLACKNESS = 66;

    public static final int WHITENESS = 16711778;

    public static final int CAPTURE_BLT = 1073741824;

    /**
     * This value is negative as an int, since its sign bit is set; code that compares codes
     * numerically sees it as the smallest of them.
     */
    public static final int NO_MIRROR_BITMAP = -2147483648;

    static {
        // Every constant here is a compile-time constant, so reading one from another class does
        // not initialize PenEnds; this registration runs only when the class is initialized some
        // other way, such as through Class.forName.
        EnumUtils.register(new EnumUtils.EnumEntry(PenEnds.class,
                Integer.class) {
            {
                // Names are added in alphabetical order, not declaration order, and each of the
                // seventeen constants appears exactly once, so adding a constant also needs a
                // matching addMember line.
                addMember("Blackness", BLACKNESS);
                addMember("CaptureBlt", CAPTURE_BLT);
                addMember("DestinationInvert",
                        DESTINATION_INVERT);
                addMember("MergeCopy",
                        MERGE_COPY);
                addMember("MergePaint",
                        MERGE_PAINT);
                addMember("NoMirrorBitmap",
                        NO_MIRROR_BITMAP);
                addMember("NotSourceCopy",
                        NOT_SOURCE_COPY);
                addMember("NotSourceErase",
                        NOT_SOURCE_ERASE);
                addMember("PatCopy",
                        PAT_COPY);
                addMember("PatInvert",
                        PAT_INVERT);
                addMember("PatPaint",
                        PAT_PAINT);
                addMember("SourceAnd",
                        SOURCE_AND);
                addMember("SourceCopy",
                        SOURCE_COPY);
                addMember("SourceErase",
                        SOURCE_ERASE);
                addMember("SourceInvert",
                        SOURCE_INVERT);
                addMember("SourcePaint",
                        SOURCE_PAINT);
                addMember("Whiteness",
                        WHITENESS);
            }
        });
    }
}
