/*
 * Converts pixels whose first three bytes are read as red, green and blue into three-byte YCbCr
 * with the JFIF RGB-to-YCbCr coefficients, skipping each pixel's fourth byte. The constructor
 * fills one 2048-int table with eight 256-entry blocks of 16-bit fixed-point products, one block
 * per coefficient. Bias terms are folded into those blocks, so convertLine needs only three
 * lookups, two additions and a shift per output component. Source rows start srcLineSize bytes
 * apart and destination rows dstStride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class RgbToYccConverter extends PixelConverterBase {

    private static final int fixedShift = 16;
    private static final int cbBlockOffset = 1280;
    private static final int crBlockOffset = 1792;
    private static final int greenBlockOffset = 512;
    private static final int lumaBias = 8388608;
    private static final int blueBlockOffset = 1024;
    private static final int redBlockOffset = 1536;
    private static final int pixelStride = 256;
    private static final int halfRangeBias = 32768;
    private static final int crOffsetTable = 768;
    private static final int cbOffsetTable = 1280;
    private static final int zeroOffset = 0;
    private static final int tableSize = 2048;
    /**
     * Block bases as used by the code: 0 holds R*0.299; 256 holds G*0.587; 512 holds B*0.114 +
     * 32768; 768 holds R*-0.16874; 1024 holds G*-0.33126; 1280 holds value*0.5 + biases; 1536
     * holds G*-0.41869; 1792 holds B*-0.08131.
     */
    private final int[] coefficientTable = new int[2048];

    public RgbToYccConverter(
            int srcLastLineByte,
            int srcLineSize,
            int destComponentCount,
            PixelFormat2 srcFormat,
            Rectangle2 destRectangle,
            PixelFormat2 destFormat,
            int destLineBits) {
        super(srcLastLineByte, srcLineSize, destComponentCount, srcFormat, destRectangle.copy(), destFormat, destLineBits);
        for (int value = 0; value <= 255; value++) {
            coefficientTable[value + zeroOffset] = toFixed16(0.29900) * value;
            coefficientTable[value + pixelStride] = toFixed16(0.58700) * value;
            // The 32768 rounding bias sits once in this blue block, so the Y sum rounds to nearest
            // when its 16 fraction bits are shifted off.
            coefficientTable[value + greenBlockOffset] = toFixed16(0.11400) * value + halfRangeBias;
            coefficientTable[value + crOffsetTable] = -toFixed16(0.16874) * value;
            coefficientTable[value + blueBlockOffset] = -toFixed16(0.33126) * value;
            // This 0.5 block serves both as Cb's blue term and as Cr's red term. lumaBias equals
            // 128 << 16, so it adds 128 after the shift, and halfRangeBias - 1 (32767) rounds.
            coefficientTable[value + cbOffsetTable] = toFixed16(0.50000) * value + lumaBias + halfRangeBias - 1;
            coefficientTable[value + redBlockOffset] = -toFixed16(0.41869) * value;
            coefficientTable[value + crBlockOffset] = -toFixed16(0.08131) * value;
        }
    }

    /**
     * Rounds a positive coefficient to 16-bit fixed point, e.g. 0.299 * 65536 + 0.5 = 19595.76,
     * truncated to 19595.
     */
    private static int toFixed16(double d) {
        return ((int) ((d * ((double) (1 << fixedShift))) + 0.5));
    }

    @Override
    protected void convertLine(
            byte[] src, int srcOffset, int srcY,
            int width, int height,
            byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcRowStart = srcOffset + (srcLineSize * row);
            int dstIndex = ((row * dstStride) + dstOffset);
            for (int col = 0, srcIndex = srcRowStart; col < width; col++) {
                byte red = src[srcIndex++];
                byte green = src[srcIndex++];
                byte blue = src[srcIndex++];
                // Skips the fourth byte of each source pixel, so source pixels are four bytes
                // apart.
                srcIndex++;
                // For white (255, 255, 255), the products 19595, 38470 and 7471 sum to 65536.
                // Times 255 plus 32768 gives 16744448, which shifted right by 16 is Y = 255.
                dst[dstIndex++] = (byte) ((coefficientTable[(red & 255) + zeroOffset] +
                        coefficientTable[(green & 255) + pixelStride] +
                        coefficientTable[(blue & 255) + greenBlockOffset]) >> fixedShift);
                // For white, the Cb coefficients -11059, -21709 and 32768 cancel, leaving 8388608
                // + 32767 and a result of 128. The extremes stay within 0..255 for every byte
                // input, so the cast never wraps.
                dst[dstIndex++] = (byte) ((coefficientTable[(red & 255) + crOffsetTable] +
                        coefficientTable[(green & 255) + blueBlockOffset] +
                        coefficientTable[(blue & 255) + cbOffsetTable]) >> fixedShift);
                // Cr reuses the 0.5 block for red. For white, 32768 - 27439 - 5329 = 0, again
                // giving 128.
                dst[dstIndex++] = (byte) ((coefficientTable[(red & 255) + cbOffsetTable] +
                        coefficientTable[(green & 255) + redBlockOffset] +
                        coefficientTable[(blue & 255) + crBlockOffset]) >> fixedShift);
            }
        }
    }
}
