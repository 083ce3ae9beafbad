/*
 * Maps three-sample pixels to opaque 8-bit ARGB ints through the inherited lookupTable, but gets
 * each pixel's sample bytes from a BitUnpacker instead of reading the stream directly. The
 * unpacker decides how far each pixel moves the offset. The row-start and pixels-ready hooks are
 * passed on to it, so any state it carries between pixels stays in step with this reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BitUnpacker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectory;

public class TransformedTableReader extends YCbCrToRgbConverter {
    private final BitUnpacker source;

    public TransformedTableReader(int bitsPerPixel, int width, int height, Rectangle2d bBox, TiffDirectory dirTable, BitUnpacker source) {
        super(bitsPerPixel, width, height, bBox.Clone(), dirTable);
        this.source = source;
    }

    @Override
    protected void convertRun(Object output, int[] ppPix, ByteStreamCollection data, int offset, int x, int length) {
        int[] pixels = ValueConverter.toTypedObject(output, int[].class);
        int[] tab = lookupTable;
        for (int i = 0; i < length; i++) {
            // The one-element array lets readBytes return the samples and also report the offset
            // after the pixel, which is copied back for the next iteration.
            int[] iArr = new int[]{offset};
            final byte[] samples = source.readBytes(data, iArr);
            offset = iArr[0];

            int r;
            int g;
            int b;
            int offsetCb = 1024;
            // The table arithmetic matches the direct reader, with samples[0], [1] and [2] in the
            // roles of the first, second and third bytes. Each sum is shifted right by 16 after
            // the addition.
            r = tab[(samples[0] & 0xff) + 0] +
                    tab[(samples[2] & 0xff) + 768] >> 16;
            g = tab[(samples[0] & 0xff) + 256] +
                    tab[(samples[1] & 0xff) + offsetCb] +
                    tab[(samples[2] & 0xff) + 1280] >> 16;
            b = tab[(samples[1] & 0xff) + 1536] +
                    tab[(samples[0] & 0xff) + 512] >> 16;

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
        }
    }

    @Override
    protected void onRowStart() {
        this.source.onRowStart();
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection data, int offset, int x, int length) {
        this.source.onPixelsReady(data, offset, x, length);
    }
}
