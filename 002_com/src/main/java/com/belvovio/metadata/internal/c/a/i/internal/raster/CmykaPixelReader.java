/*
 * Converts five-byte C, M, Y, K, alpha samples into ARGB ints, taking alpha straight from the
 * fifth byte and the colours from inverted C, M and Y times inverted K. When a stream was given to
 * the constructor, fillPixels throws NotSupportedException2 instead, so only the path without a
 * stream produces pixels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.ByteStream;

public class CmykaPixelReader extends PackedPixelReader {
    private final int bytesPerPixel;
    private ByteStream sourceStream = null;

    public CmykaPixelReader(ByteStream colorProfile, int bitsPerPixel, int bytesPerScanLine, int height, Rectangle2 sourceRectangle) {
        super(bitsPerPixel, bytesPerScanLine, height, sourceRectangle.copy());
        // 40 bits gives 5, matching the five bytes read per pixel.
        this.bytesPerPixel = bitsPerPixel / 8;
        this.sourceStream = colorProfile;
    }

    @Override
    protected void fillPixels(Object destination, int[] destinationIndex, ByteSource data, int offset, int line, int count) {
        int[] buffer = ObjectConverter.coerceTo(destination, int[].class);

        if (this.sourceStream != null) {
            // Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.
            throw new NotSupportedException2("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        } else {
            for (int i = 0; i < count; i++) {
                byte r = data.getByte(offset);
                byte g = data.getByte(offset + 1);
                byte b = data.getByte(offset + 2);
                byte k = data.getByte(offset + 3);
                byte a = data.getByte(offset + 4);

                // Alpha passes through unchanged: a=0x80 with C=M=Y=K=0 gives 0x80FFFFFF.
                int rgb = (a & 0xff) << 24 |
                        (((255 - (r & 0xff)) * (255 - (k & 0xff)) / 255)) << 16 |
                        (((255 - (g & 0xff)) * (255 - (k & 0xff)) / 255)) << 8 |
                        (((255 - (b & 0xff)) * (255 - (k & 0xff)) / 255)) << 0;
                buffer[destinationIndex[0]++] = rgb;

                // Advances by the derived step rather than a fixed 5, so wider pixels skip their
                // extra bytes.
                offset += this.bytesPerPixel;
            }
        }
    }
}
