/*
 * Turns packed pixel bytes into ARGB ints for DecodeResult, reading five bytes per pixel with the
 * fifth used as alpha. Whether an alpha stream was passed to the constructor picks one of two
 * conversions.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.memory.ByteIndexer;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.io.ByteStream;

public class AlphaRowReader extends DecodeResult {
    /**
     * Byte step between pixels, derived from the bit depth; for example 40 bits give 5, which
     * covers the five bytes each pixel reads.
     */
    protected final int bytesPerPixel;
    private final ByteStream alphaPlane;

    public AlphaRowReader(ByteStream alphaStream, int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle);
        bytesPerPixel = bitsPerPixel / 8;
        alphaPlane = alphaStream;
    }

    @Override
    protected void decodeSegment(Object colors, int[] index, ByteIndexer data, int position, int target, int count) {
        int[] argb = TypeUtils.cast(colors, int[].class);

        int col;
        int d, r, gr, bl, pos = position;

        // With an alpha stream, a zero fifth byte yields the int 255. Otherwise the first four
        // bytes are packed in order, the first in the top byte, and the fifth byte is not packed.
        if (alphaPlane != null) {
            for (int i = 0; i < count; i++) {
                d = 0xFF & data.get(pos + 4);
                if (d == 0) {
                    col = 255;
                } else {
                    col = (0xFF & data.get(pos)) << 24
                            | (0xFF & data.get(pos + 1)) << 16
                            | (0xFF & data.get(pos + 2)) << 8
                            | (0xFF & data.get(pos + 3));
                }
                argb[index[0]++] = col;
                pos += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i++) {
                d = 0xFF & data.get(pos + 4);
                if (d == 0) {
                    col = 0;
                } else {
                    r = 0xFF & data.get(pos);
                    gr = 0xFF & data.get(pos + 1);
                    bl = 0xFF & data.get(pos + 2);
                    int a = 0xFF & data.get(pos + 3);

                    // Each channel is inverted, multiplied by the inverted fourth byte and divided
                    // by alpha. For example, channel 55, fourth byte 155 and alpha 200 give 200 *
                    // 100 / 200 = 100; results over 255 are clamped below.
                    r = ((255 - r) * (255 - a)) / d;
                    gr = ((255 - gr) * (255 - a)) / d;
                    bl = ((255 - bl) * (255 - a)) / d;

                    if (r > 255) r = 255;
                    if (gr > 255) gr = 255;
                    if (bl > 255) bl = 255;

                    col = (d << 24) | (r << 16) | (gr << 8) | bl;
                }
                argb[index[0]++] = col;
                pos += bytesPerPixel;
            }
        }
    }
}
