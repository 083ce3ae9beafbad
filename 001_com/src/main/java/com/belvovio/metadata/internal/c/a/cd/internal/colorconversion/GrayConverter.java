/*
 * Converts RGB samples, either as byte triples or as packed ints, to one 8-bit gray byte per
 * pixel. It uses a shared table of precomputed weighted products, filled once in the static
 * initializer. Both conversion methods read the same three blocks of that table, add them and
 * shift the sum right by 16.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.jpeg.codec.JpegColorCodec;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Converts RGB pixel data to grayscale.
 */
public class GrayConverter extends JpegColorCodec {
    public static final int ROUND_HALF = 0x10;
    public static final int OFFSET_BLOCK_ONE = 0x500;
    public static final int OFFSET_BLOCK_TWO = 0x700;
    public static final int OFFSET_BLOCK_THREE = 0x200;
    public static final int SHIFT_CHROMA = 0x00800000;
    public static final int OFFSET_BLOCK_FOUR = 0x400;
    public static final int OFFSET_BLOCK_FIVE = 0x600;
    public static final int OFFSET_BLOCK_SIX = 0x100;
    public static final int SHIFT_LUMA = 0x00008000;
    public static final int OFFSET_BLOCK_SEVEN = 0x300;
    public static final int ZERO_OFFSET = 0;
    public static final int TABLE_HALF = 2048;
    /**
     * Eight blocks of 256 entries, one per offset constant from 0x000 to 0x700. Each block holds a
     * 16.16 fixed-point coefficient times every sample value 0..255.
     */
    public static final int[] LUMA_TABLE = new int[TABLE_HALF];

    static {
        for (int step = 0; step <= 255; ++step) {
            LUMA_TABLE[step + ZERO_OFFSET] = (toFixedLuma(0.299) * step);
            LUMA_TABLE[step + OFFSET_BLOCK_SIX] = (toFixedLuma(0.587) * step);
            // SHIFT_LUMA is half of 1<<16, so the later >>16 rounds to nearest. Since it sits only
            // in the blue block, it is added exactly once per pixel.
            LUMA_TABLE[step + OFFSET_BLOCK_THREE] = ((toFixedLuma(0.114) * step) + SHIFT_LUMA);
            LUMA_TABLE[step + OFFSET_BLOCK_SEVEN] = (-(toFixedLuma(0.16874) * step));
            LUMA_TABLE[step + OFFSET_BLOCK_FOUR] = (-(toFixedLuma(0.33126) * step));
            // This entry folds SHIFT_CHROMA (128 in 16.16) and SHIFT_LUMA minus one into the 0.5
            // products.
            LUMA_TABLE[step + OFFSET_BLOCK_ONE] = ((toFixedLuma(0.5) * step) + SHIFT_CHROMA + SHIFT_LUMA - 1);
            LUMA_TABLE[step + OFFSET_BLOCK_FIVE] = (-(toFixedLuma(0.41869) * step));
            LUMA_TABLE[step + OFFSET_BLOCK_TWO] = (-(toFixedLuma(0.08131) * step));
        }
    }

    /**
     * @param decoder
     *            Decoded RGB image.
     */
    public GrayConverter(ImageDecodeOptions decoder) {
        this.delegate = decoder;
        this.colorFormat = ColorType.gray();
    }

    @Override
    protected void convert(byte[] rgb, byte[] gray) {
        int write = 0;
        int[] map = LUMA_TABLE;
        int read = 0;

        // rgb must hold whole R,G,B triples, and gray needs one byte per triple; a partial final
        // triple would index past the end of rgb.
        while (read < rgb.length) {
            final byte rByte = rgb[read];
            final byte gByte = rgb[read + 1];
            final byte bByte = rgb[read + 2];

            // Example for pure red (255,0,0): 0.299 in 16.16 is about 19595, so 19595*255 + 0 +
            // 32768 = 5029493, and 5029493 >> 16 gives 76. White sums the three weights, about
            // 65536, times 255 plus 32768, which shifts to 255.
            gray[write++] = (byte) ((map[((int) rByte & 0xFF) + ZERO_OFFSET]
                    + map[((int) gByte & 0xFF) + OFFSET_BLOCK_SIX]
                    + map[((int) bByte & 0xFF) + OFFSET_BLOCK_THREE])
                >> 16);
            read += 3;
        }
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] gray = new byte[pixels.length];
        int write = 0;
        int[] map = LUMA_TABLE;
        int read = 0;

        while (read < pixels.length) {
            final int pixel = pixels[read];
            // Each int is packed as 0xRRGGBB, with red in bits 16-23; bits 24-31 are ignored.
            gray[write++] = (byte) ((map[((pixel >> 16) & 0xFF) + ZERO_OFFSET]
                    + map[((pixel >> 8) & 0xFF) + OFFSET_BLOCK_SIX]
                    + map[(pixel & 0xFF) + OFFSET_BLOCK_THREE])
                >> 16);
            read++;
        }

        return gray;
    }

    // 16.16 fixed-point, rounded to nearest
    private static int toFixedLuma(double value) {
        return TypeConverter.toInt(((value * 0x10000) + 0.5));
    }
}
