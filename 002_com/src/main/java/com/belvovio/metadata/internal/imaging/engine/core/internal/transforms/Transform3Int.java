/*
 * Writes a rectangle of 32-bit pixels into a destination raster of size w by h. Source pixel (x,
 * y) lands at row h - 1 - x, column y. Both destination dimensions are read: h turns the source
 * column into a row counted from the bottom, and w is the row stride. Output goes through the int
 * writer from IntRasterWriter when it is available. Otherwise the stream receives 4-byte values at
 * the matching byte offsets.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle rotated 90 degrees counterclockwise.
public class Transform3Int extends IntRasterWriter {
    public Transform3Int(int width, int height) {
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
                // Computes the row for source column i + left, counted from the bottom, then
                // scales it by w to its first element. Example: h = 4, w = 3, left = 0, i = 1
                // gives (4 - 1 - 1) * 3 = 6. Then j = 2, top = 0 writes element 8.
                destOffset = h - (i + left) - 1;
                destOffset *= w;
                for (j = 0; j < rectHeight; ++j) {
                    writer.setValue(j + top + destOffset, pixels[i + j * rectWidth]);
                }
            }
        } else {
            OffsetStream ms = getStream();
            i = 0;
            // The stream branch steps i through the pixels row by row and recomputes each element
            // index, because neighbours in a source row land w elements apart.
            for (j = 0; j < rectHeight; ++j) {
                destOffset = j + top;
                for (int x = 0; x < rectWidth; ++x) {
                    ms.seek((destOffset + (h - (x + left) - 1) * w) * 4, 0);
                    ms.write(ByteConverter.getBytesInt32(pixels[i++]), 0, 4);
                }
            }
        }
    }
}
