/*
 * Converts RGB to YCbCr, three bytes in, three bytes out per pixel, using a 2304-entry table of
 * 16.16 fixed-point products that is built once. Y, Cb and Cr are each the sum of three table
 * lookups, one per input component. Each sum is shifted right by 16 and clamped to 0..255 before
 * it is stored. The byte path and the packed-int path share that arithmetic and differ only in how
 * they read pixels.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.JpegException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.jpeg.codec.JpegColorCodec;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Transforms RGB pixels into YCbCr color space.
 */
public class YCbCrConverter extends JpegColorCodec {
    public static final int BITS_PER_SAMPLE = 8;
    /**
     * 256, the number of levels in an 8-bit sample.
     */
    public static final int MAX_LEVEL = 0x1 << BITS_PER_SAMPLE;
    public static final double WEIGHT_R = 0.299;
    public static final double WEIGHT_G = 0.587;
    public static final double WEIGHT_B = 0.114;
    public static final int BLOCK_16 = 0x10;
    public static final int BLOCK_0 = 0;
    public static final int BLOCK_256 = 0x100;
    public static final int BLOCK_512 = 0x200;
    public static final int BLOCK_768 = 0x300;
    public static final int BLOCK_1024 = 0x400;
    public static final int BLOCK_1280 = 0x500;
    public static final int BLOCK_1536 = 0x600;
    public static final int BLOCK_1792 = 0x700;
    public static final int BLOCK_2048 = 0x800;
    public static final int BLOCK_2304 = 0x900;
    /**
     * 128, the same value that the 0x00800000 table offsets contribute after >>16.
     */
    public static final int HALF_RANGE = 0x80;
    /**
     * 1.0 in 16.16 fixed point.
     */
    public static final int FIXED_ONE = 0x10000;
    public static final double COEF_R = WEIGHT_R;
    public static final double COEF_G = WEIGHT_G;
    public static final double COEF_B = WEIGHT_B;
    /**
     * Pre-multiplied table for conversion from RGB color space.
     */
    public static final int[] YCC_TABLE = buildYccTable();

    /**
     * @param decoder
     *            Decoded RGB image.
     */
    public YCbCrConverter(ImageDecodeOptions decoder) {
        this.delegate = decoder;
        this.colorFormat = ColorType.ycbcr();
    }

    private static int[] buildYccTable() {
        // Magnitudes of the Cb and Cr weights for the R, G and B components
        final double cBi = 0.5;
        final double cBj = 0.16873589164785552;
        final double cBk = 0.3312641083521444;
        final double cRi = 0.5;
        final double cRj = 0.41868758915834514;
        final double cRk = 0.08131241084165478;

        // Nine blocks of 256 entries. Y uses R at 0, G at 256 and B at 512. Cr uses 768, 1024 and
        // 1280. Cb uses 1536, 1792 and 2048. BLOCK_2304 equals the length.
        int[] table = new int[2304];
        for (int step = 0; step < 256; step++) {
            table[(step + BLOCK_0)] = (toFixedYcc(COEF_R) * step);
            table[(step + BLOCK_256)] = (toFixedYcc(COEF_G) * step);
            table[(step + BLOCK_512)] = (toFixedYcc(COEF_B) * step);
            table[(step + BLOCK_1536)] = (-(toFixedYcc(cBj) * step));
            table[(step + BLOCK_1792)] = (-(toFixedYcc(cBk) * step));
            // The 0x00800000 offset, 128 in 16.16, sits in one block per chroma channel, so it is
            // added once per pixel and centres Cb around 128.
            table[(step + BLOCK_2048)] = ((toFixedYcc(cBi) * step) + 0x00800000);
            table[(step + BLOCK_768)] = (toFixedYcc(cRi) * step);
            table[(step + BLOCK_1024)] = (-(toFixedYcc(cRj) * step));
            // Cr gets its 128 offset from the blue block, because the red block holds the positive
            // 0.5 term.
            table[(step + BLOCK_1280)] = ((-(toFixedYcc(cRk) * step)) + 0x00800000);
        }

        return table;
    }

    // 16.16 fixed-point, rounded to nearest
    private static int toFixedYcc(double value) {
        return TypeConverter.toInt(((value * 0x10000) + 0.5));
    }

    @Override
    protected void convert(byte[] rgb, byte[] ycbcr) {
        // Input and output lengths must match exactly, because every triple is rewritten in place
        // as Y,Cb,Cr.
        if (rgb.length != ycbcr.length) {
            throw new JpegException("Cannot convert colors.");
        }

        int current = 0;
        while (current < rgb.length) {
            int red = (int) rgb[current] & 0xFF;
            int green = (int) rgb[current + 1] & 0xFF;
            int blue = (int) rgb[current + 2] & 0xFF;

            // No rounding half is added, so >>16 floors the sum, and it floors negative sums
            // toward minus infinity. Example for pure blue (0,0,255): Y = 7471*255 >> 16 = 29, Cb
            // = (32768*255 + 0x800000) >> 16 = 255, and Cr = (0x800000 - 5329*255) >> 16 = 107.
            int y = (YCC_TABLE[red + BLOCK_0]
                    + YCC_TABLE[green + BLOCK_256]
                    + YCC_TABLE[blue + BLOCK_512])
                >> 16;
            int cb = (YCC_TABLE[red + BLOCK_1536]
                    + YCC_TABLE[green + BLOCK_1792]
                    + YCC_TABLE[blue + BLOCK_2048])
                >> 16;
            int cr = (YCC_TABLE[red + BLOCK_768]
                    + YCC_TABLE[green + BLOCK_1024]
                    + YCC_TABLE[blue + BLOCK_1280])
                >> 16;

            // The clamps run before the narrowing casts, which would otherwise wrap values, for
            // example 256 to 0 or -1 to 255.
            if (y < 0) {
                y = 0;
            } else if (y > 255) {
                y = 255;
            }

            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }

            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            ycbcr[current] = (byte) y;
            ycbcr[current + 1] = (byte) cb;
            ycbcr[current + 2] = (byte) cr;

            current += 3;
        }
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        // Three bytes per packed pixel in Y,Cb,Cr order. Bits 24-31 of each input int are ignored.
        byte[] ycbcr = new byte[pixels.length * 3];
        int offset = 0;
        int[] table = YCC_TABLE;

        int idx = 0;
        while (idx < pixels.length) {
            final int pixel = pixels[idx];
            final int r = (pixel >> 16) & 0xFF;
            final int g = (pixel >> 8) & 0xFF;
            final int b = pixel & 0xFF;

            int y = (table[r + BLOCK_0]
                    + table[g + BLOCK_256]
                    + table[b + BLOCK_512])
                >> 16;
            int cb = (table[r + BLOCK_1536]
                    + table[g + BLOCK_1792]
                    + table[b + BLOCK_2048])
                >> 16;
            int cr = (table[r + BLOCK_768]
                    + table[g + BLOCK_1024]
                    + table[b + BLOCK_1280])
                >> 16;

            if (y < 0) {
                y = 0;
            } else if (y > 255) {
                y = 255;
            }

            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }

            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            ycbcr[offset++] = (byte) y;
            ycbcr[offset++] = (byte) cb;
            ycbcr[offset++] = (byte) cr;

            idx++;
        }

        return ycbcr;
    }
}
