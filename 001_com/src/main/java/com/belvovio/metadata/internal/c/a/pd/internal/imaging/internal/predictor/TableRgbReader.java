/*
 * Maps pixels of three 8-bit samples through the inherited lookupTable to opaque 8-bit ARGB ints.
 * There is no prediction, so each pixel is independent and the run method keeps no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectory;

public class TableRgbReader extends YCbCrToRgbConverter {
    /**
     * Bytes per pixel; the first three are read and any further bytes are skipped.
     */
    private final int pixelStride;

    public TableRgbReader(int bitsPerPixel, int width, int height, Rectangle2d bBox, TiffDirectory dirTable) {
        super(bitsPerPixel, width, height, bBox.Clone(), dirTable);
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void convertRun(Object output, int[] ppPix, ByteStreamCollection data, int posData, int x, int length) {
        int[] pixels = ValueConverter.toTypedObject(output, int[].class);
        for (int i = 0; i < length; i++) {
            int rgb;
            int b;
            int g;
            int r;
            int r2 = data.readByte(posData) & 255;
            int g0 = data.readByte(posData + 1) & 255;
            int b0 = data.readByte(posData + 2) & 255;
            int offsetCb = 1024;
            // Addition binds tighter than the shift, so the two or three table entries are summed
            // and then shifted right by 16. The first sample indexes segments at 0, 256 and 512,
            // the second at 1024 and 1536, and the third at 768 and 1280.
            r = lookupTable[r2 + 0] +
                    lookupTable[b0 + 768] >> 16;
            g = lookupTable[r2 + 256] +
                    lookupTable[g0 + offsetCb] +
                    lookupTable[b0 + 1280] >> 16;
            b = lookupTable[r2 + 512] +
                    lookupTable[g0 + 1536] >> 16;
            // Clamp at both ends, since the table sums may go negative or past 255.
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
            rgb = 0xff << 24 | ((r) << 16) | ((g) << 8) | ((b));

            pixels[ppPix[0]++] = rgb;
            posData += pixelStride;
        }
    }
}
