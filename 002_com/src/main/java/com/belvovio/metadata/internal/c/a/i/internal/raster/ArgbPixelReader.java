/*
 * Converts packed source bytes into one int colour per pixel for the row decoder in
 * PackedPixelReader, which calls fillPixels with the byte offset of each run. With an alpha stream
 * supplied, bytes 0..3 of a pixel are packed straight into an ARGB int. Without one, the first
 * three bytes are inverted and scaled by the fourth, then divided by the byte at offset+4, which
 * also becomes the output alpha.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;

public class ArgbPixelReader extends PackedPixelReader {

    /**
     * Byte step between consecutive pixels, taken from bitsPerPixel / 8; every pixel reads bytes
     * offset through offset+4.
     */
    protected final int bytesPerPixel;
    /**
     * Only its presence matters here: fillPixels tests it against null to choose between the two
     * decoding loops.
     */
    private final ByteStream alphaSource;

    public ArgbPixelReader(ByteStream byteStream, int bitsPerPixel, int width, int height, Rectangle2 rectangle) {
        super(bitsPerPixel, width, height, rectangle);

        this.bytesPerPixel = bitsPerPixel / 8;
        this.alphaSource = byteStream;
    }

    @Override
    protected void fillPixels(Object scan0, int[] scan0Index, ByteSource buffer, int offset, int shift, int count) {
        int[] arr = ObjectConverter.coerceTo(scan0, int[].class);
        if (alphaSource != null) {
            for (int i = 0; i < count; i++) {
                // A zero byte at offset+4 writes the int 0xFF for that pixel instead of assembling
                // the four channel bytes.
                if ((buffer.byteAt(offset + 4) & 0xFF) == 0) {
                    arr[scan0Index[0]++] = 0xFF;
                } else {
                    int alpha = (buffer.byteAt(offset) & 0xFF) << 24;
                    int red = (buffer.byteAt(offset + 1) & 0xFF) << 16;
                    int green = (buffer.byteAt(offset + 2) & 0xFF) << 8;
                    int blue = buffer.byteAt(offset + 3) & 0xFF;
                    arr[scan0Index[0]++] = alpha | red | green | blue;
                }
                offset += bytesPerPixel;
            }
        } else {
            for (int i = 0; i < count; i++) {
                int alpha = buffer.byteAt(offset + 4) & 0xFF;
                if (alpha == 0) {
                    arr[scan0Index[0]++] = 0;
                } else {
                    int red = buffer.byteAt(offset) & 0xFF;
                    int green = buffer.byteAt(offset + 1) & 0xFF;
                    int blue = buffer.byteAt(offset + 2) & 0xFF;
                    int black = buffer.byteAt(offset + 3) & 0xFF;

                    // Each channel is (255 - value) * (255 - black) / alpha; e.g. red 55, black 5,
                    // alpha 250 gives 200 * 250 / 250 = 200. A small alpha can push the result
                    // past 255, hence the clamp below.
                    red = (255 - red) * (255 - black) / alpha;
                    green = (255 - green) * (255 - black) / alpha;
                    blue = (255 - blue) * (255 - black) / alpha;

                    // Validation
                    red = red > 255 ? 255 : red;
                    green = green > 255 ? 255 : green;
                    blue = blue > 255 ? 255 : blue;

                    // The byte at offset+4 doubles as the output alpha.
                    int color = (alpha << 24) | (red << 16) | (green << 8) | blue;
                    arr[scan0Index[0]++] = color;
                }
                offset += bytesPerPixel;
            }
        }
    }
}
