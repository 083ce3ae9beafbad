/*
 * Long constants for a video track's stereo layout, numbered 0 through 14 without gaps and
 * registered under the same names in the static block. MatroskaVideoTrackMetadata.getStereoMode
 * returns the stored value as a nullable Long and does not default to Mono, so callers must handle
 * null before comparing against these constants.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class MatroskaVideoStereoMode extends D {
    /**
     * Mono is 0, and the left and right variants of a layout are not in a fixed order: for example
     * SideBySideLeft is 1 but SideBySideRight is 11, while TopBottomRight at 2 comes before
     * TopBottomLeft at 3.
     */
    public static final long Mono = 0;
    public static final long SideBySideLeft = 1;
    public static final long TopBottomRight = 2;
    public static final long TopBottomLeft = 3;
    public static final long CheckboardRight = 4;
    public static final long CheckboardLleft = 5;
    public static final long RowInterleavedRight = 6;
    public static final long RowInterleavedLeft = 7;
    public static final long ColumnInterleavedRight = 8;
    public static final long ColumnInterleavedLeft = 9;
    public static final long AnaglyphCyanRed = 10;
    public static final long SideBySideRight = 11;
    public static final long AnaglyphGreenMagenta = 12;
    public static final long BothEyesLacedLeft = 13;
    public static final long BothEyesLacedRight = 14;

    static {
        // Each addConstant string is separate from its field name, so it must keep the field's
        // exact spelling, CheckboardLleft included, and its value, or name lookups will disagree
        // with the fields.
        register(new e(MatroskaVideoStereoMode.class, Long.class) {
            {
                addConstant("Mono", 0L);
                addConstant("SideBySideLeft", 1L);
                addConstant("TopBottomRight", 2L);
                addConstant("TopBottomLeft", 3L);
                addConstant("CheckboardRight", 4L);
                addConstant("CheckboardLleft", 5L);
                addConstant("RowInterleavedRight", 6L);
                addConstant("RowInterleavedLeft", 7L);
                addConstant("ColumnInterleavedRight", 8L);
                addConstant("ColumnInterleavedLeft", 9L);
                addConstant("AnaglyphCyanRed", 10L);
                addConstant("SideBySideRight", 11L);
                addConstant("AnaglyphGreenMagenta", 12L);
                addConstant("BothEyesLacedLeft", 13L);
                addConstant("BothEyesLacedRight", 14L);
            }
        });
    }

    /**
     * The private constructor keeps this constants-only class from being instantiated outside
     * itself.
     */
    private MatroskaVideoStereoMode() {
    }
}
