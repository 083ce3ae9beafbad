/*
 * Turns pixels of four 8-bit source samples into three-byte Y, Cb, Cr output. For each pixel,
 * convertLine first forms RGB from the sample bytes in floating point, then sums three entries of
 * a fixed-point coefficient table built once by the constructor. The base class's convert clips
 * the requested region and passes the starting offset, width, height and strides to convertLine,
 * so the table must be filled before any conversion runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class CmykToYCbCrConverter extends BaseColorConverter {
    /**
     * Coefficients are stored scaled by 65536, so a summed lookup shifted right by 16 yields the
     * integer channel value.
     */
    private static final int fixedPointShift = 16;
    /**
     * The table holds eight 256-entry segments indexed by a 0..255 channel value; each offset
     * picks a segment, and Cb blue shares segment 5 with Cr red.
     */
    private static final int cbBlueOffset = 256 * 5;
    private static final int crBlueOffset = 256 * 7;
    private static final int yBlueOffset = 256 * 2;
    /**
     * Equals 128 << 16, so after the shift Cb and Cr are raised by 128 and centered at mid-range.
     */
    private static final int chromaBias = (128 * 256 * 256);
    private static final int cbGreenOffset = 256 * 4;
    private static final int crGreenOffset = 256 * 6;
    private static final int yGreenOffset = 256 * 1;
    /**
     * Half a unit (32768), added once per sum so the final shift rounds instead of truncating.
     */
    private static final int roundingHalf = 1 << (fixedPointShift - 1);
    private static final int cbRedOffset = 256 * 3;
    private static final int crRedOffset = 256 * 5;
    private static final int yRedOffset = 256 * 0;
    private static final int tableSize = 256 * 8;
    private final int[] coefficientTable = new int[tableSize];

    /**
     * Initializes a new instance of the {@link CmykToYCbCrConverter} class.
     *
     * @param sourceBitsPerPixel   The width in pixels of a full line.
     * @param height               The output height.
     * @param sourceLineSize       The line size of the input data, in bytes.
     * @param sourceColorSpace     The color space so far.
     * @param sourceRegion         The region to output.
     * @param destColorSpace       The destination color space we are converting to.
     * @param destinationLineSize  The target line size, in bytes, including any padding. Cannot be smaller than
     *     the bytes spanned by the region.
     */
    public CmykToYCbCrConverter(
            int sourceBitsPerPixel, int height, int sourceLineSize, ColorModel2 sourceColorSpace,
            ImageRectangle sourceRegion, ColorModel2 destColorSpace, int destinationLineSize) {
        super(sourceBitsPerPixel, height, sourceLineSize, sourceColorSpace, sourceRegion.deepClone(),
                destColorSpace, destinationLineSize);

        // Each sum gets its rounding from one segment only: Y through the blue entry, Cb and Cr
        // through shared segment 5, which also carries the bias. The -1 keeps a full-scale sum
        // such as R=G=0, B=255 for Cb at 255 instead of 256, which would wrap to 0 in the byte
        // cast.
        for (int i = 0; i <= 255; ++i) {
            // White check: 19595 + 38470 + 7471 = 65536, times 255 plus 32768, shifted by 16,
            // gives 255.
            coefficientTable[i + yRedOffset] = toFixedPoint(0.299) * i;
            coefficientTable[i + yGreenOffset] = toFixedPoint(0.587) * i;
            coefficientTable[i + yBlueOffset] = toFixedPoint(0.114) * i + roundingHalf;

            // For gray, the Cb coefficients -11059 - 21709 + 32768 cancel to 0, so only the bias
            // remains and Cb is 128; Cr cancels the same way.
            coefficientTable[i + cbRedOffset] = -toFixedPoint(0.16874) * i;
            coefficientTable[i + cbGreenOffset] = -toFixedPoint(0.33126) * i;
            // Shared with the red part of Cr (crRedOffset == cbBlueOffset)
            coefficientTable[i + cbBlueOffset] = toFixedPoint(0.5) * i + chromaBias + roundingHalf - 1;

            coefficientTable[i + crGreenOffset] = -toFixedPoint(0.41869) * i;
            coefficientTable[i + crBlueOffset] = -toFixedPoint(0.08131) * i;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void convertLine(byte[] sdata, int sdataOffset, int xOffset, int width, int height, byte[] destData,
                               int destDataOffset, int destinationLineSize) {
        // Rows are addressed independently through the source and destination strides, and each
        // pixel writes three bytes in Y, Cb, Cr order.
        for (int line = 0; line < height; line++) {
            int startLineOffset = sdataOffset + (sourceLineSize * line);
            int destRowOffset = destDataOffset + line * destinationLineSize;
            for (int x = 0; x < width; x++) {
                // One pixel for YCbCr
                int off = startLineOffset + (x * sourceColorSpace.getBytesPerPixel());
                // Reads four bytes at the source color space's per-pixel stride; each becomes 1 -
                // v/255, so each 1 - k factor below equals v/255 again.
                double k = (double) (1.0 - (((int) sdata[off++]) & 0xFF) / 255.0);
                double c = (double) (1.0 - (((int) sdata[off++]) & 0xFF) / 255.0);
                double yn = (double) (1.0 - (((int) sdata[off++]) & 0xFF) / 255.0);
                double n = (double) (1.0 - (((int) sdata[off++]) & 0xFF) / 255.0);

                // CMYK to RGB equations
                byte R = (byte) MathHelper.max(
                        0,
                        MathHelper.min(255, 255.0F * (1.0F - k) * (1.0F - n))
                );
                byte G = (byte) MathHelper.max(
                        0,
                        MathHelper.min(255, 255.0F * (1.0F - c) * (1.0F - n))
                );
                byte B = (byte) MathHelper.max(
                        0,
                        MathHelper.min(255, 255.0F * (1.0F - yn) * (1.0F - n))
                );

                // And then, YCbCr conversion
                destData[destRowOffset++] = (byte) (
                        ((coefficientTable[yRedOffset + (R & 0xFF)] +
                                coefficientTable[yGreenOffset + (G & 0xFF)] +
                                coefficientTable[yBlueOffset + (B & 0xFF)])
                                >> fixedPointShift));

                destData[destRowOffset++] = (byte) (
                        ((coefficientTable[cbRedOffset + (R & 0xFF)] +
                                coefficientTable[cbGreenOffset + (G & 0xFF)] +
                                coefficientTable[cbBlueOffset + (B & 0xFF)])
                                >> fixedPointShift));

                destData[destRowOffset++] = (byte) (
                        ((coefficientTable[crRedOffset + (R & 0xFF)] +
                                coefficientTable[crGreenOffset + (G & 0xFF)] +
                                coefficientTable[crBlueOffset + (B & 0xFF)])
                                >> fixedPointShift));
            }
        }
    }

    /**
     * Rounds x times 65536 to the nearest integer for positive x, so 0.5 becomes 32768. Negative
     * coefficients are made by negating this result.
     */
    private static int toFixedPoint(double x) {
        return (int) ((x * (1L << fixedPointShift)) + 0.5);
    }
}
