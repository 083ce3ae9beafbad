/*
 * Writes a rectangle of 32-bit pixels into a w by h destination. Source pixel (x, y) lands at row
 * h - 1 - x, column w - 1 - y, which reverses both axes of a transpose. Output uses the int writer
 * from IntRasterWriter when there is one. Otherwise each value is written as 4 bytes after a seek
 * into the backing stream.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle mirrored across the anti-diagonal.
public class Transform4Int extends IntRasterWriter {
    public Transform4Int(int width, int height) {
        super(new Size(width, height));
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 point_1, Point2 point_2) {
        int h = getSize().getHeight();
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
            for (i = 0; i < rectWidth; ++i) {
                // Computes the start of the destination row for source column i + left, counted
                // from the bottom. Example: h = 3, w = 4, left = 0, i = 0 gives (3 - 0 - 1) * 4 =
                // 8. With top = 0 and j = 1 the column is 4 - 1 - 1 = 2, so element 10 is written.
                destOffset = h - (i + left) - 1;
                destOffset *= w;
                for (j = 0; j < rectHeight; ++j) {
                    writer.setValue(w - (j + top) - 1 + destOffset, pixels[i + j * rectWidth]);
                }
            }
        } else {
            i = 0;
            OffsetStream ms = getStream();
            // The stream branch keeps the same mapping but walks the pixels in storage order with
            // i. Here destOffset is the destination column w - 1 - y for the current source row,
            // and a seek precedes each write.
            for (j = 0; j < rectHeight; ++j) {
                destOffset = w - (j + top) - 1;
                for (int k = 0; k < rectWidth; ++k) {
                    ms.seek((destOffset + (h - (k + left) - 1) * w) * 4, 0);
                    ms.write(ByteConverter.getBytesInt32(pixels[i++]), 0, 4);
                }
            }
        }
    }
}
