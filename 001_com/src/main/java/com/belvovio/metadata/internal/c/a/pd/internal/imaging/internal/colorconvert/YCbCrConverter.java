/*
 * Converts RGB into Y, Cb and Cr bytes in 16.16 fixed point. Each component is the sum of three
 * entries from a shared lookup table, one per input channel, shifted right by 16 and clamped to
 * 0..255. The table is built once when the class loads and only read afterwards, so all instances
 * share it. convertRow writes each pixel's three components at the same positions in an equally
 * long destination row. toBytes unpacks int pixels into a new array of three bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;

/**
 * YCbCr color space converter using ITU-R BT.601 conversion.
 */
public class YCbCrConverter extends ColorConverter {
    // Conversion constants
    private static final int CHROMA_BIAS_8 = 8;
    private static final int TABLE_STRIDE_256 = 256;
    private static final double LUMA_RED_COEFF = 0.299;
    private static final double LUMA_GREEN_COEFF = 0.587;
    private static final double LUMA_BLUE_COEFF = 0.114;
    private static final int FIXED_SHIFT = 16;

    // Table section offsets
    private static final int OFFSET_ZERO = 0;
    /**
     * Section use: 0, 256 and 512 hold the Y weights, 768, 1024 and 1280 the Cr weights, and 1536,
     * 1792 and 2048 the Cb weights.
     */
    private static final int TABLE_OFFSET_256 = TABLE_STRIDE_256;
    private static final int TABLE_OFFSET_512 = TABLE_STRIDE_256 * 2;
    private static final int TABLE_OFFSET_768 = TABLE_STRIDE_256 * 3;
    private static final int TABLE_OFFSET_1024 = TABLE_STRIDE_256 * 4;
    private static final int TABLE_OFFSET_1280 = TABLE_STRIDE_256 * 5;
    private static final int TABLE_OFFSET_1536 = TABLE_STRIDE_256 * 6;
    private static final int TABLE_OFFSET_1792 = TABLE_STRIDE_256 * 7;
    private static final int TABLE_OFFSET_2048 = TABLE_STRIDE_256 * 8;
    private static final int TABLE_OFFSET_2304 = TABLE_STRIDE_256 * 9;

    private static final int CHROMA_BIAS = 128;
    private static final int FIXED_ONE = 65536;
    private static final double RED_Y = 0.299;
    private static final double GREEN_Y = 0.587;
    private static final double BLUE_Y = 0.114;

    /**
     * Built once at class load and never written afterwards.
     */
    private static final int[] TRANSFORM_TABLE = buildTransformTable();

    /**
     * Creates YCbCr converter.
     *
     * @param delegate Processor for converted data
     */
    public YCbCrConverter(BytePixelProcessor delegate) {
        this.delegate = delegate;
        this.pixelFormat = PixelFormat2.getYCbCr();
    }

    /**
     * Converts RGB to YCbCr.
     */
    @Override
    protected void convertRow(byte[] srcRgb, byte[] dstYCbCr) {
        // Both buffers carry three bytes per pixel, so their lengths must match. A mismatch throws
        // ImagingException before anything is written.
        if (srcRgb.length != dstYCbCr.length) {
            throw new ImagingException("Cannot convert colors.");
        }
        
        int[] table = TRANSFORM_TABLE;
        for (int srcIdx = 0; srcIdx < srcRgb.length; srcIdx += 3) {
            int r = srcRgb[srcIdx] & 0xFF;
            int g = srcRgb[srcIdx + 1] & 0xFF;
            int b = srcRgb[srcIdx + 2] & 0xFF;
            
            // Calculate YCbCr components
            int y = (table[r + OFFSET_ZERO] + table[g + TABLE_OFFSET_256] + table[b + TABLE_OFFSET_512]) >> FIXED_SHIFT;
            // The right shift is arithmetic, so a negative sum floors. For red (255, 0, 0) this
            // gives Y of about 76, Cb of about 128 - 43 = 84, and Cr of about 128 + 127.5, which
            // shifts to 255.
            int cb = (table[r + TABLE_OFFSET_1536] + table[g + TABLE_OFFSET_1792] + table[b + TABLE_OFFSET_2048]) >> FIXED_SHIFT;
            int cr = (table[r + TABLE_OFFSET_768] + table[g + TABLE_OFFSET_1024] + table[b + TABLE_OFFSET_1280]) >> FIXED_SHIFT;
            
            // Clamp to byte range
            y = y < 0 ? 0 : (y > 255 ? 255 : y);
            // Clamping before the byte cast stops any sum outside 0..255 from wrapping.
            cb = cb < 0 ? 0 : (cb > 255 ? 255 : cb);
            cr = cr < 0 ? 0 : (cr > 255 ? 255 : cr);
            
            // Output goes to the same index as the input, so Y, Cb and Cr take the positions of R,
            // G and B.
            dstYCbCr[srcIdx] = (byte) y;
            dstYCbCr[srcIdx + 1] = (byte) cb;
            dstYCbCr[srcIdx + 2] = (byte) cr;
        }
    }

    /**
     * Converts pixels to YCbCr bytes.
     */
    @Override
    protected byte[] toBytes(int[] argbPixels) {
        // A new array of three bytes per pixel; an empty input gives an empty array.
        byte[] ycbcrBytes = new byte[argbPixels.length * 3];
        int dstIdx = 0;
        int[] table = TRANSFORM_TABLE;
        
        for (int pixel : argbPixels) {
            // The top eight bits of each int do not affect the result.
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;
            
            // Calculate YCbCr components
            int y = (table[r + OFFSET_ZERO] + table[g + TABLE_OFFSET_256] + table[b + TABLE_OFFSET_512]) >> FIXED_SHIFT;
            int cb = (table[r + TABLE_OFFSET_1536] + table[g + TABLE_OFFSET_1792] + table[b + TABLE_OFFSET_2048]) >> FIXED_SHIFT;
            int cr = (table[r + TABLE_OFFSET_768] + table[g + TABLE_OFFSET_1024] + table[b + TABLE_OFFSET_1280]) >> FIXED_SHIFT;
            
            // Clamp to byte range
            y = y < 0 ? 0 : (y > 255 ? 255 : y);
            cb = cb < 0 ? 0 : (cb > 255 ? 255 : cb);
            cr = cr < 0 ? 0 : (cr > 255 ? 255 : cr);
            
            ycbcrBytes[dstIdx++] = (byte) y;
            ycbcrBytes[dstIdx++] = (byte) cb;
            ycbcrBytes[dstIdx++] = (byte) cr;
        }
        
        return ycbcrBytes;
    }

    /**
     * Builds YCbCr transformation lookup table.
     *
     * @return Transformation lookup table
     */
    private static int[] buildTransformTable() {
        // redCb plus greenCb equals blueCb (0.5), and greenCr plus blueCr equals 0.5. So a gray
        // with equal channels yields zero chroma before the bias and stores Cb = Cr = 128.
        double redCb = 0.16873589164785552;
        double greenCb = 0.3312641083521444;
        double blueCb = 0.5;
        double redCr = 0.5;
        double greenCr = 0.41868758915834514;
        double blueCr = 0.08131241084165478;

        // Nine sections of 256; the last one used starts at 2048 and ends at the array's end.
        int[] table = new int[TABLE_OFFSET_2304];
        
        // Build lookup tables for each conversion coefficient
        for (int value = 0; value < TABLE_STRIDE_256; value++) {
            // Y component
            table[value + OFFSET_ZERO] = toFixedPoint(LUMA_RED_COEFF) * value;
            // The Y sections carry no rounding bias, so Y is truncated by the shift.
            table[value + TABLE_OFFSET_256] = toFixedPoint(LUMA_GREEN_COEFF) * value;
            table[value + TABLE_OFFSET_512] = toFixedPoint(LUMA_BLUE_COEFF) * value;
            
            // Cb component (with negative coefficients and offset)
            table[value + TABLE_OFFSET_1536] = -toFixedPoint(redCb) * value;
            table[value + TABLE_OFFSET_1792] = -toFixedPoint(greenCb) * value;
            // 128 << 16 centres Cb on 128. It sits in one section only, so it is added once per
            // pixel.
            table[value + TABLE_OFFSET_2048] = toFixedPoint(blueCb) * value + (CHROMA_BIAS << FIXED_SHIFT);
            
            // Cr component (with offset)
            table[value + TABLE_OFFSET_768] = toFixedPoint(redCr) * value;
            table[value + TABLE_OFFSET_1024] = -toFixedPoint(greenCr) * value;
            // Same bias for Cr, placed in the blue section so it is added once.
            table[value + TABLE_OFFSET_1280] = -toFixedPoint(blueCr) * value + (CHROMA_BIAS << FIXED_SHIFT);
        }
        
        return table;
    }

    /**
     * Converts floating-point coefficient to fixed-point integer.
     *
     * @param coefficient Floating-point coefficient
     * @return Fixed-point integer representation
     */
    private static int toFixedPoint(double coefficient) {
        // Rounds to 16 fractional bits by scaling by 65536 and adding 0.5 before the int
        // conversion.
        return TypeCast.doubleToInt(coefficient * 65536.0 + 0.5);
    }
}
