/*
 * Swaps the first and third byte of each three-byte pixel and writes three-byte interleaved
 * output. convertPixels reads an interleaved buffer. convertPlanes reads three separate planes,
 * cropped horizontally to the canvas rectangle. Both walk rows top to bottom and keep their own
 * source and destination offsets for each row.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.ImageCanvas;

public class BgrToRgbConverter extends PixelConverter {
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        // Source rows advance by the inherited rowStride field. Each destination row starts at
        // dstOffset plus y times dstStride.
        int rowStride = this.rowStride;
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0, xs = srcY; x < width; x++) {
                byte b = src[xs++];
                byte g = src[xs++];
                byte r = src[xs++];
                dst[dstY++] = r;
                dst[dstY++] = g;
                dst[dstY++] = b;
            }
        }
    }

    @Override
    protected void convertPlanes(ImageCanvas canvas, byte[][] planes, int offset, int stride, int width, int height,
                                 byte[] dst, int dstOffset, int dstStride, int planeStride) {
        // Starts at the canvas top row inside each plane. x runs from getLeft() to getRight(), so
        // each row copies getRight() minus getLeft() pixels.
        int srcOffset = offset + canvas.getTop() * planeStride;
        int dstY = dstOffset;

        int leftX = canvas.getLeft();
        int rightX = canvas.getRight();

        for (int y = 0; y < height; y++) {
            int dstX = dstY;

            for (int x = leftX; x < rightX; x++) {
                int xo = srcOffset + x;
                // Plane 2 goes first in each output pixel and plane 0 last, so the plane order is
                // reversed in the interleaved result.
                dst[dstX++] = planes[2][xo];
                dst[dstX++] = planes[1][xo];
                dst[dstX++] = planes[0][xo];
            }

            srcOffset += planeStride;
            dstY += dstStride;
        }
    }
}
