/*
 * Reduces packed RGB pixels to one luma byte each for a grayscale JPEG writer. Precomputed 16.16
 * fixed-point products cut the per-pixel work to three table reads, two additions and a shift.
 */
package com.belvovio.metadata.internal.streams2.internal.converters;

import com.belvovio.metadata.internal.streams2.internal.output.ImageTarget;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegPixelWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToGrayConverter extends JpegPixelWriter {
    private final int[] lumaTable;

    // 16.16 fixed-point value, rounded
    private static int toFixed(double d) {
        return (int) (d * (1 << 16) + 0.5);
    }

    public RgbToGrayConverter(ImageTarget output) {
        this.output = output;
        this.pixelFormat = ColorModel2.getGray();

        // The table is laid out as 256-entry sections, one per colour term; convertToBytes reads
        // the red, green and blue luma sections at offsets 0, 256 and 512.
        lumaTable = new int[256 * 8];

        final int scaleBits = 16;
        final int oneHalf = 1 << (scaleBits - 1);

        for (int p = 0; p <= 255; ++p) {
            lumaTable[p + 0] = toFixed(0.299) * p;
            lumaTable[p + 256] = toFixed(0.587) * p;
            // The half added to the blue term makes the final shift round to nearest. The weights
            // 19595 + 38470 + 7471 sum to 65536, so white gives (255 * 65536 + 32768) >> 16 = 255.
            lumaTable[p + 512] = toFixed(0.114) * p + oneHalf;

            lumaTable[p + 768] = -toFixed(0.16874) * p;
            lumaTable[p + 1024] = -toFixed(0.33126) * p;
            lumaTable[p + 1280] = toFixed(0.5) * p + (128 << scaleBits) + oneHalf - 1;

            lumaTable[p + 1536] = -toFixed(0.41869) * p;
            lumaTable[p + 1792] = -toFixed(0.08131) * p;
        }
    }

    @Override
    protected void convertToBytes(int[] colors, byte[] data) {
        int i = 0;
        for (int col : colors) {
            byte r = (byte) ((col >> 16) & 0xff);
            byte g = (byte) ((col >> 8) & 0xff);
            byte b = (byte) (col & 0xff);
            data[i++] = (byte) ((lumaTable[(r & 0xff) + 0] + lumaTable[(g & 0xff) + 256] + lumaTable[(b & 0xff) + 512]) >> 16);
        }
    }
}
