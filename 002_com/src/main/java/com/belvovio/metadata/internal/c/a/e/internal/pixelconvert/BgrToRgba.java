/*
 * Expands three-byte B,G,R pixels into four-byte R,G,B,A pixels with alpha forced to 0xff, copying
 * a width by height block one row at a time. Source rows advance by the inherited
 * sourceBytesPerRow from sourceOffset. Output rows advance by destBytesPerRow from pixelsOffset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class BgrToRgba extends PixelConverter {

    public BgrToRgba(int sourceBitsPerPixel, int sourceBytesPerPixel,
            int indexedBytesPerRow, PixelFormat indexedPixelFormat,
            Rectangle2 workingRectangle, PixelFormat directPixelFormat,
            int bitsPerPixel) {
        super(sourceBitsPerPixel, sourceBytesPerPixel, indexedBytesPerRow, indexedPixelFormat, workingRectangle.copy(), directPixelFormat, bitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int yOffset, int width, int height,
            byte[] outPixels, int pixelsOffset, int destBytesPerRow) {
        for (int line = 0; line < height; line++) {
            int pos = sourceOffset + line * sourceBytesPerRow;
            int destRow = pixelsOffset + line * destBytesPerRow;
            int destIndex = destRow;
            // The source cursor moves 3 bytes and the output cursor 4 bytes per pixel, so each
            // output row needs at least 4*width bytes before any destBytesPerRow padding. A width
            // or height of 0 writes nothing.
            for (int pix = 0; pix < width; pix++) {
                byte b2 = sourceArray[pos++];
                byte g2 = sourceArray[pos++];
                byte r2 = sourceArray[pos++];

                outPixels[destIndex++] = r2;
                outPixels[destIndex++] = g2;
                outPixels[destIndex++] = b2;
                outPixels[destIndex++] = (byte) 0xff; // Sets fully opaque alpha channel.
            }
        }
    }
}
