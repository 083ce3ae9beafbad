/*
 * Writes a rectangle of 32-bit pixels into a destination raster. Source column x becomes
 * destination row x, and source row y becomes destination column w - 1 - y, where w is the
 * destination width. Pixels go through the int writer from IntRasterWriter when there is one.
 * Otherwise they are written as 4-byte values into the backing stream at the matching byte offset.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle rotated 90 degrees clockwise.
public class Transform1Int extends IntRasterWriter {
    public Transform1Int(int width, int height) {
        super(new Size(width, height));
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 point_1, Point2 point_2) {
        int w = getSize().getWidth();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int top = rect.getTop();
        int left = rect.getLeft();
        Int32PixelWriter writer = getIntWriter();
        int i;
        int j;
        int destOffset;
        if (writer != null) {
            // The input is row-major with rectWidth values per row, so pixel (i, j) is pixels[i +
            // j * rectWidth], and this branch walks it column by column. Example: w = 5, left = 1,
            // top = 0, i = 0, j = 2 gives element 1 * 5 + (5 - 2 - 1) = 7.
            for (i = 0; i < rectWidth; ++i) {
                destOffset = (i + left) * w;
                for (j = 0; j < rectHeight; ++j) {
                    writer.setValue(w - (j + top) - 1 + destOffset, pixels[i + j * rectWidth]);
                }
            }
        } else {
            i = 0;
            OffsetStream ms = getStream();
            // The stream branch walks the pixels in storage order with the running index i.
            // Consecutive source pixels land w elements apart, so it seeks before every write.
            // Each element is 4 bytes, hence the factor 4.
            for (j = 0; j < rectHeight; ++j) {
                destOffset = w - (j + top) - 1;
                for (int x = 0; x < rectWidth; ++x) {
                    ms.seek((destOffset + (x + left) * w) * 4, 0);
                    ms.write(ByteConverter.getBytesInt32(pixels[i++]), 0, 4);
                }
            }
        }
    }
}
