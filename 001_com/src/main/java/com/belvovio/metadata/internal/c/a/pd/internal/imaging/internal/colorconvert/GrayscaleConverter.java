/*
 * Reduces RGB to one luminance byte per pixel using weights 0.299, 0.587 and 0.114 in 16.16 fixed
 * point. The weights come from a lookup table built once at class load. convertRow takes packed
 * three-byte rows and toBytes takes packed int pixels; both sum three table entries and shift the
 * sum right by 16.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;

/**
 * Grayscale color space converter using ITU-R BT.601 luminance formula.
 */
public class GrayscaleConverter extends ColorConverter {
    // Fixed-point arithmetic constants
    private static final int FIXED_SHIFT = 16;
    private static final int OFFSET_1280 = 1280;
    private static final int OFFSET_1792 = 1792;
    private static final int OFFSET_512 = 512;
    private static final int HALF_RANGE_OFFSET = 8388608;
    private static final int OFFSET_1024 = 1024;
    private static final int OFFSET_1536 = 1536;
    private static final int OFFSET_256 = 256;
    /**
     * Half of 65536. It is added once per pixel so the final shift rounds to nearest instead of
     * truncating.
     */
    private static final int LUMA_BIAS = 32768;
    private static final int OFFSET_768 = 768;
    private static final int OFFSET_0 = 0;
    /**
     * Eight sections of 256 entries each, addressed as a section offset plus a 0..255 channel
     * value.
     */
    private static final int TABLE_SIZE = 2048;
    private static final int[] LOOKUP_TABLE;

    static {
        LOOKUP_TABLE = new int[TABLE_SIZE];
        
        // Precompute conversion coefficients for RGB to grayscale
        for (int i = 0; i <= 255; i++) {
            // Each entry is the channel value times the coefficient scaled by 65536. The three
            // luminance weights sum to about 1, so a gray of 128 in every channel sums to about
            // 128 * 65536 + 32768, which shifts down to 128.
            LOOKUP_TABLE[i + OFFSET_0] = toFixedPoint(0.299) * i;
            LOOKUP_TABLE[i + OFFSET_256] = toFixedPoint(0.587) * i;
            // The rounding bias is stored in the blue section, so it is added exactly once per
            // pixel.
            LOOKUP_TABLE[i + OFFSET_512] = toFixedPoint(0.114) * i + LUMA_BIAS;
            LOOKUP_TABLE[i + OFFSET_768] = -toFixedPoint(0.16874) * i;
            LOOKUP_TABLE[i + OFFSET_1024] = -toFixedPoint(0.33126) * i;
            LOOKUP_TABLE[i + OFFSET_1280] = toFixedPoint(0.5) * i + HALF_RANGE_OFFSET + LUMA_BIAS - 1;
            LOOKUP_TABLE[i + OFFSET_1536] = -toFixedPoint(0.41869) * i;
            LOOKUP_TABLE[i + OFFSET_1792] = -toFixedPoint(0.08131) * i;
        }
    }

    /**
     * Creates grayscale converter.
     *
     * @param delegate Processor for converted data
     */
    public GrayscaleConverter(BytePixelProcessor delegate) {
        this.delegate = delegate;
        this.pixelFormat = PixelFormat2.getGrayscale();
    }

    /**
     * Converts RGB to grayscale.
     */
    @Override
    protected void convertRow(byte[] srcRgb, byte[] dstGrayscale) {
        int dstIdx = 0;
        int[] table = LOOKUP_TABLE;
        
        for (int srcIdx = 0; srcIdx < srcRgb.length; srcIdx += 3) {
            byte r = srcRgb[srcIdx];
            byte g = srcRgb[srcIdx + 1];
            byte b = srcRgb[srcIdx + 2];
            
            // Three source bytes produce one destination byte. The largest sum, about 255 * 65536
            // + 32768, fits in an int and shifts to at most 255.
            dstGrayscale[dstIdx++] = (byte) (
                (table[(r & 0xFF) + OFFSET_0] + 
                 table[(g & 0xFF) + OFFSET_256] + 
                 table[(b & 0xFF) + OFFSET_512]) >> FIXED_SHIFT
            );
        }
    }

    /**
     * Converts pixels to grayscale bytes.
     */
    @Override
    protected byte[] toBytes(int[] argbPixels) {
        int dstIdx = 0;
        byte[] result = new byte[argbPixels.length];
        int[] table = LOOKUP_TABLE;
        
        // Reads bits 16-23 as red, 8-15 as green and 0-7 as blue; the top eight bits do not affect
        // the result, and each pixel yields one byte.
        for (int pixel : argbPixels) {
            result[dstIdx++] = (byte) (
                (table[((pixel >> 16) & 0xFF) + OFFSET_0] + 
                 table[((pixel >> 8) & 0xFF) + OFFSET_256] + 
                 table[(pixel & 0xFF) + OFFSET_512]) >> FIXED_SHIFT
            );
        }
        
        return result;
    }

    /**
     * Converts floating-point coefficient to fixed-point integer.
     *
     * @param coefficient Floating-point coefficient
     * @return Fixed-point integer representation
     */
    private static int toFixedPoint(double coefficient) {
        // Rounds a coefficient to 16 fractional bits by scaling by 65536 and adding 0.5 before the
        // int conversion.
        return TypeCast.doubleToInt(coefficient * 65536.0 + 0.5);
    }
}
