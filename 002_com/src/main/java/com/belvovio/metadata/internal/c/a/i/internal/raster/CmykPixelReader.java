/*
 * Turns packed samples of four bytes per pixel into one int per pixel in the destination array,
 * through the fillPixels override of PackedPixelReader. When a stream was given to the
 * constructor, the four bytes are packed unchanged with the first byte highest. Otherwise they are
 * read as C, M, Y and K and turned into opaque ARGB by multiplying each inverted colour by the
 * inverted K.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.io.ByteStream;

public class CmykPixelReader extends PackedPixelReader {
    protected final int bytesPerPixel;
    private ByteStream sourceStream;

    public CmykPixelReader(ByteStream colorProfile, int bitsPerPixel, int bytesPerScanLine, int height, Rectangle2 sourceRectangle) {
        super(bitsPerPixel, bytesPerScanLine, height, sourceRectangle.copy());
        // Integer division, so 32 bits gives a step of 4; the loops read four bytes but advance by
        // this step, so any bytes past the fourth are passed over.
        this.bytesPerPixel = bitsPerPixel / 8;
        this.sourceStream = colorProfile;
    }

    @Override
    protected void fillPixels(Object destination, int[] destinationIndex, ByteSource data, int offset, int line, int count) {
        int[] buffer = ObjectConverter.coerceTo(destination, int[].class);
        if (this.sourceStream != null) {
            for (int i = 0; i < count; i++) {
                // Bytes 10, 20, 30, 40 give 0x0A141E28; no alpha is forced here.
                int rgb = (data.getByte(offset) & 0xff) << 24 | (data.getByte(offset + 1) & 0xff) << 16 | (data.getByte(offset + 2) & 0xff) << 8 | (data.getByte(offset + 3) & 0xff);

                // destinationIndex is a one-element array so the caller sees the advanced write
                // position after the call.
                buffer[destinationIndex[0]++] = rgb;

                offset += this.bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i++) {
                byte r = data.getByte(offset);
                byte g = data.getByte(offset + 1);
                byte b = data.getByte(offset + 2);
                byte k = data.getByte(offset + 3);

                // Integer division truncates: C=0, K=128 gives red 255*127/255 = 127, and K=255
                // gives black whatever C, M and Y are.
                int rgb = 0xff << 24 |
                        (((255 - (r & 0xff)) * (255 - (k & 0xff)) / 255)) << 16 |
                        (((255 - (g & 0xff)) * (255 - (k & 0xff)) / 255)) << 8 |
                        (((255 - (b & 0xff)) * (255 - (k & 0xff)) / 255)) << 0;
                buffer[destinationIndex[0]++] = rgb;
                offset += this.bytesPerPixel;
            }
        }
    }
}
