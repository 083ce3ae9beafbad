/*
 * Decodes three-byte YCbCr pixels to RGB through the shared lookup table and chroma tables, as
 * RgbLookupConverter16 does. It then packs each pixel into a 16-bit value with five bits per
 * channel and writes that value low byte first. Source rows start srcLineSize bytes apart and
 * destination rows dstStride bytes apart. Every pixel reads three source bytes and writes two
 * destination bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorLookupTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.BitRotator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;

public class RgbTo16BitConverter extends PixelConverterBase {

    /**
     * Fraction bits of the fixed-point chroma coefficients, one unit being 65536.
     */
    private static final int shift = 16;
    /**
     * Largest 5-bit value; masks each scaled channel to five bits.
     */
    private static final int maxIndex = 31;
    /**
     * Half a fixed-point unit, carried by the red, blue and Cb-green table entries.
     */
    private static final int roundingBias = 32768;
    private static final int channelCount = 3;
    private final ColorLookupTable lookupProvider = ProgressiveJpegDecoder.getSharedTable();
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;

    public RgbTo16BitConverter(
            int srcLastLineByte,
            int srcLineSize,
            int destComponentCount,
            PixelFormat2 srcFormat,
            Rectangle2 destRectangle,
            PixelFormat2 destFormat,
            int destLineBits) {
        super(srcLastLineByte, srcLineSize, destComponentCount, srcFormat, destRectangle.copy(), destFormat, destLineBits);
        initTables();
    }

    private static int toFixed16(double d) {
        return ((int) ((d * ((double) (1 << shift))) + 0.5));
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcY, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int offset = lookupProvider.getOffset();
        byte[] table = lookupProvider.getTable();
        for (int row = 0; row < height; row++) {
            int srcRowStart = srcOffset + (srcLineSize * row);
            int dstIndex = ((row * dstStride) + dstOffset);
            for (int col = 0, srcIndex = srcRowStart; col < width; col++) {
                short y = ((short) (src[srcIndex++] & 255));
                short cb = ((short) (src[srcIndex++] & 255));
                short cr = ((short) (src[srcIndex++] & 255));
                // Red, green and blue come from the shared table exactly as in the other lookup
                // converters; only the output packing differs.
                byte r = table[offset + y + crToRedTable[cr]];
                byte g = table[offset + y + BitRotator.rotate(cbToGreenTable[cb] + crToGreenTable[cr], shift)];
                byte b = table[offset + y + cbToBlueTable[cb]];
                // scale each 8-bit channel down to 5 bits (255 / 31)
                int pixel = (((maxIndex) & ((int) ((b & 255) / 8.225806451612904 + 0.5)))
                        | ((maxIndex) & ((int) ((g & 255) / 8.225806451612904 + 0.5))) << 5
                        | ((maxIndex) & ((int) ((r & 255) / 8.225806451612904 + 0.5))) << 10);
                // pixel holds blue in bits 0-4, green in 5-9 and red in 10-14, with bit 15 zero.
                // Channel 255 gives 255 / 8.2258 + 0.5 = 31.5, truncated to 31, and 128 gives 16.
                // So white packs to 0x7FFF and is stored as 0xFF, then 0x7F.
                dst[dstIndex++] = ((byte) ((pixel) & 255));
                // Masking with 65280 (0xFF00) and shifting right by 8 yields the high byte,
                // written after the low byte.
                dst[dstIndex++] = ((byte) ((pixel & 65280) >> 8));
            }
        }
    }

    /**
     * Entry index is for chroma byte index, centred value index - 128. cbToGreenTable alone
     * carries the green rounding bias, so summing it with crToGreenTable adds the bias once.
     */
    private void initTables() {
        cbToGreenTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        crToRedTable = new int[256];
        for (int index = 0, value = -128; index <= 255; ) {
            crToRedTable[index] = (BitRotator.rotate((toFixed16(1.402d) * value) + roundingBias, shift));
            cbToBlueTable[index] = (BitRotator.rotate((toFixed16(1.772d) * value) + roundingBias, shift));
            crToGreenTable[index] = (-toFixed16(0.71414D) * value);
            cbToGreenTable[index] = (-toFixed16(0.34414D) * value) + roundingBias;
            index++;
            value++;
        }
    }
}
