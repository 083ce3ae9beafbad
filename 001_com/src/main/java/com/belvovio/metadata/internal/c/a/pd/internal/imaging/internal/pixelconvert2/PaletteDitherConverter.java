/*
 * Converts rows of three-byte YCbCr pixels into packed palette indices. Each pixel becomes RGB
 * through the float helpers of YccToRgbaConverter and is looked up with
 * destinationPalette.findIndex. The indices are then packed several to a byte, starting at the bit
 * shift the caller passes. pendingBits holds the partly filled output byte between samples. It is
 * flushed and cleared at each full byte and at the last pixel of every row, so no bits carry into
 * the next row. The constructor also builds 16-bit fixed-point chroma tables in the same way as
 * the sibling lookup converters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

public class PaletteDitherConverter extends IndexedPixelConverter {

    /**
     * Fraction bits of the fixed-point coefficients, so one unit is 1 << 16 = 65536.
     */
    private static final int paletteShift = 16;
    /**
     * Half of one fixed-point unit (65536 / 2), added once to each red, blue and green chroma
     * term.
     */
    private static final int roundingBias = 32768;
    private final ColorLookupTable lookupProvider = ProgressiveJpegDecoder.getSharedTable();
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;
    /**
     * Output byte being assembled; new indices are OR-ed in, so it must be zero whenever a new
     * byte begins.
     */
    private byte pendingBits;

    public PaletteDitherConverter(
            int srcLastLineByte,
            int srcLineSize,
            int destComponentCount,
            PixelFormat2 srcFormat,
            Rectangle2 destRectangle,
            PixelFormat2 destFormat,
            int destLineBits,
            Palette palette,
            int sampleShift) {
        super(srcLastLineByte, srcLineSize, destComponentCount, srcFormat, destRectangle.copy(), destFormat, destLineBits, palette, sampleShift);
        initTables();
    }

    /**
     * Rounds a positive coefficient to 16-bit fixed point, e.g. 1.402 * 65536 + 0.5 = 91881.97,
     * truncated to 91881.
     */
    private static int toFixed16(double d) {
        return ((int) ((d * ((double) (1 << paletteShift))) + 0.5));
    }

    @Override
    protected void convertRowsWithOffset(byte[] src, int srcOffset, int srcY, int width, int height, byte[] dst, int dstOffset, int dstStride, int startShift) {
        for (int row = 0; row < height; row++) {
            int srcRowStart = srcOffset + (srcLineSize * row);
            int dstIndex = ((row * dstStride) + dstOffset);
            int shift = startShift;
            int offset = lookupProvider.getOffset();
            byte[] table = lookupProvider.getTable();
            for (int col = 0, srcIndex = srcRowStart; col < width; col++) {
                byte y = src[srcIndex++];
                byte cb = src[srcIndex++];
                byte cr = src[srcIndex++];
                int r = YccToRgbaConverter.yccToR(y, cb, cr) & 255;
                int g = YccToRgbaConverter.yccToG(y, cb, cr) & 255;
                int b = (YccToRgbaConverter.yccToB(y, cb, cr) & 255);
                // Packs the clamped components into one opaque ARGB value: alpha 0xff in the top
                // byte, then red, green and blue.
                int argb = 0xff000000 | (r << 16) | (g << 8) | b;
                int index = destinationPalette.findIndex(argb);
                // An index too large for the sample width is replaced by fallbackIndex, so it
                // cannot spill into the bits of neighbouring samples.
                if (index > maxSampleValue) {
                    index = fallbackIndex;
                }
                // Places the index at the current shift. With 4-bit samples starting at shift 4,
                // index 9 becomes 0x90 and the next index fills the low nibble.
                pendingBits = (byte) (pendingBits & 255 | (byte) (index << shift) & 255);
                // The shift drops by destComponentCount per sample. With 4 and a start of 4 it
                // goes 4 to 0, then 0 to -4, which flushes after two samples. A short final byte
                // in a row is still written, with its unused low bits zero. Later bytes restart at
                // firstSampleShift; only a row's first byte uses startShift.
                if ((shift -= destComponentCount) < 0 || col + 1 == width) {
                    shift = firstSampleShift;
                    dst[dstIndex++] = pendingBits;
                    pendingBits = 0;
                }
            }
        }
    }

    /**
     * Entry index stands for chroma byte index, i.e. centred value index - 128. The red, blue and
     * Cb-green products carry roundingBias, but the Cr-green product does not, so the summed green
     * term gets it once.
     */
    private void initTables() {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];
        int index = 0;
        for (int value = -128; index < 255; ) {
            crToRedTable[index] = (BitRotator.rotate((toFixed16(1.40200d) * value) + roundingBias, paletteShift));
            cbToBlueTable[index] = (BitRotator.rotate((toFixed16(1.77200d) * value) + roundingBias, paletteShift));
            crToGreenTable[index] = (-toFixed16(0.71414d) * value);
            cbToGreenTable[index] = (-toFixed16(0.34414d) * value) + roundingBias;
            index++;
            value++;
        }
    }
}
