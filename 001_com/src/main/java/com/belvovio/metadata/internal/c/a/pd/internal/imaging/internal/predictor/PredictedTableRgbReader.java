/*
 * Decodes pixels of three 8-bit samples stored as differences from the previous pixel, then maps
 * the reconstructed samples to RGB through the inherited lookupTable and writes opaque ARGB ints.
 * Byte sums in preR..preB carry between calls. convertRun emits pixels, onPixelsReady only
 * advances the sums, and onRowStart zeroes them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectory;

public class PredictedTableRgbReader extends YCbCrToRgbConverter {
    private final int pixelStride;
    /**
     * These are the last reconstructed samples, kept as bytes and read back with & 255 to recover
     * 0..255.
     */
    private byte preR;
    private byte preG;
    private byte preB;

    public PredictedTableRgbReader(int bitsPerPixel, int width, int height, Rectangle2d bBox, TiffDirectory dirTable) {
        super(bitsPerPixel, width, height, bBox.Clone(), dirTable);
        pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void convertRun(Object output, int[] ppPix, ByteStreamCollection data, int posData, int x, int length) {
        int[] pixels = ValueConverter.toTypedObject(output, int[].class);

        int r2 = preR & 255;
        int g0 = preG & 255;
        int b0 = preB & 255;

        int[] tab = lookupTable;
        for (int i = 0; i < length; i++) {
            // Casting to byte and masking wraps the sum modulo 256: 200 plus 100 is 300, which
            // becomes 44.
            r2 = (byte) ((data.readByte(posData) & 0xff) + r2) & 255;
            g0 = (byte) ((data.readByte(posData + 1) & 0xff) + g0) & 255;
            b0 = (byte) ((data.readByte(posData + 2) & 0xff) + b0) & 255;
            int r, g, b;
            // The shift applies after the addition, so each sum of table entries is shifted right
            // by 16 as a whole. The first sample indexes segments at 0, 256 and 512, the second at
            // 1024 and 1536, and the third at 768 and 1280.
            r = tab[r2 + 0] +
                    tab[b0 + 768] >> 16;
            g = tab[r2 + 256] + tab[g0 + 1024] +
                    tab[b0 + 1280] >> 16;
            b = tab[r2 + 512] +
                    tab[g0 + 1536] >> 16;
            // Table sums can fall outside 0..255, so each channel is clamped at both ends.
            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }
            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }
            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }
            pixels[ppPix[0]++] = 0xff000000 | ((r) << 16) | ((g) << 8) | ((b));
            posData += pixelStride;
        }
        preR = (byte) r2;
        preG = (byte) g0;
        preB = (byte) b0;
    }

    /**
     * Advances the sums over pixels without looking them up or writing them.
     */
    @Override
    protected void onPixelsReady(ByteStreamCollection data, int posData, int x, int length) {
        int r = preR & 255;
        int g = preG & 255;
        int b = preB & 255;
        for (int i = 0; i < length; i++) {
            r = (byte) ((data.readByte(posData) & 0xff) + r) & 255;
            g = (byte) ((data.readByte(posData + 1) & 0xff) + g) & 255;
            b = (byte) ((data.readByte(posData + 2) & 0xff) + b) & 255;
            posData += pixelStride;
        }

        preR = (byte) r;
        preG = (byte) g;
        preB = (byte) b;
    }

    @Override
    protected void onRowStart() {
        this.preR = 0 & 255;
        this.preG = 0 & 255;
        this.preB = 0 & 255;
    }
}
