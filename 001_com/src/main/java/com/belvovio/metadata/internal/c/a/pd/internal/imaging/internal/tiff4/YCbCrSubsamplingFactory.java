/*
 * Builds the three frame components for a YCbCr image from a two-value subsampling tag. The first
 * component takes the tag's horizontal and vertical factors, and the other two are fixed at 1 by
 * 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;

/**
 * The factory to create frame components from the YCbCrSubsampling tag.
 */
public final class YCbCrSubsamplingFactory {
    private YCbCrSubsamplingFactory() {
    }

    /**
     * Creates frame components with the subsampling values.
     *
     * @param subsampling The subsampling tag values.
     * @return The Y, Cb and Cr frame components.
     * @throws InvalidDataException2 The exception thrown when the tag value is invalid.
     */
    public static FrameComponent[] createSubsamplingTags(int[] subsampling) {
        // Exactly two values are required. A null array fails earlier, with a
        // NullPointerException, because length is read here.
        if (subsampling.length != 2) {
            throw new InvalidDataException2("Invalid value of TIFF Tag YCbCrSubsampling.");
        }

        // The cast keeps only the low 8 bits and no range check is made, so 258 becomes 2 and 255
        // becomes -1.
        byte horizontalLumaSamplingFactor = (byte) subsampling[0];
        byte verticalLumaSamplingFactor = (byte) subsampling[1];

        // Only the first component depends on the tag. For subsampling {2, 1}, component 1 gets
        // factors 2 by 1, and components 2 and 3 get 1 by 1.
        return new FrameComponent[]
                {
                        new FrameComponent((byte) 1, horizontalLumaSamplingFactor, verticalLumaSamplingFactor, (byte) 0, (byte) 0, (byte) 0),
                        new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0),
                        new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0)
                };
    }
}
