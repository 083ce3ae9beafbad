/*
 * Writes a rectangle of 32-bit pixels into a w by h destination with rows reversed. Source pixel
 * (x, y) lands at row h - 1 - y in the same column. Both branches read the input in storage order
 * with the running index i. The int writer from IntRasterWriter is used when it is available.
 * Otherwise each value is seeked to and written as 4 bytes in the backing stream.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle flipped vertically.
public class Transform7Int extends IntRasterWriter {
    public Transform7Int(int width, int height) {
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
        int offset;
        if (writer != null) {
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    // The column is unchanged and the row is counted from the bottom. Example: w =
                    // 4, h = 5, left = 1, top = 0, k = 2, j = 1 gives 3 + (5 - 1 - 1) * 4 = 15.
                    offset = (k + left) + (h - (j + top) - 1) * w;
                    writer.setValue(offset, pixels[i++]);
                }
            }
        } else {
            OffsetStream ms = getStream();
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    offset = (k + left) + (h - (j + top) - 1) * w;
                    // The byte offset is the element index times 4. Consecutive pixels in a row
                    // land on adjacent elements, and each write is preceded by an explicit seek to
                    // its own offset.
                    ms.seek(offset * 4, 0);
                    ms.write(ByteConverter.getBytesInt32(pixels[i++]), 0, 4);
                }
            }
        }
    }
}
