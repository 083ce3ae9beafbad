/*
 * Writes a rectangle of 32-bit pixels into a w by h destination with both axes reversed. Source
 * pixel (x, y) lands at row h - 1 - y, column w - 1 - x. Both branches consume the input in
 * storage order with the running index i. The int writer from IntRasterWriter is used when it is
 * present. Otherwise each value is seeked to and written as 4 bytes in the stream from
 * getStream().
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle rotated 180 degrees.
public class Transform6Int extends IntRasterWriter {
    public Transform6Int(int width, int height) {
        super(new Size(width, height));
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 point_1, Point2 point_2) {
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int i = 0;
        int top = rect.getTop();
        int left = rect.getLeft();
        Int32PixelWriter writer = getIntWriter();
        int j;
        int k;
        int destOffset;
        int offset;
        if (writer != null) {
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    // Both coordinates are reversed. Example: w = 4, h = 3, left = 1, top = 0, k =
                    // 0, j = 0 gives column 2 and row 2, so element 2 + 2 * 4 = 10.
                    destOffset = w - (k + left) - 1;
                    offset = destOffset + (h - (j + top) - 1) * w;
                    writer.setValue(offset, pixels[i++]);
                }
            }
        } else {
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    destOffset = w - (k + left) - 1;
                    offset = destOffset + (h - (j + top) - 1) * w;
                    // getStream() is called separately for the seek and for the write. Both calls
                    // must return the same stream for the value to land at the sought offset.
                    getStream().seek(offset * 4, 0);
                    getStream().write(ByteConverter.getBytesInt32(pixels[i++]), 0, 4);
                }
            }
        }
    }
}
