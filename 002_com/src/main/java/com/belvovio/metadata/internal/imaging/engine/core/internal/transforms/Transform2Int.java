/*
 * Writes a rectangle of 32-bit pixels transposed into a destination raster of width w. Source
 * pixel (x, y) lands at element x * w + y, so source columns become destination rows. Values go
 * through the int writer from IntRasterWriter when it is available. Otherwise they are seeked to
 * and written as 4-byte values in the backing stream.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle transposed (rows become columns).
public class Transform2Int extends IntRasterWriter {
    public Transform2Int(int width, int height) {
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
        int srcOffset;
        if (writer != null) {
            // Walks the row-major input column by column, and srcOffset holds the start of
            // destination row i + left. Example: w = 6, left = 2, top = 1, i = 0, j = 3 gives
            // element 3 + 1 + 2 * 6 = 16.
            for (i = 0; i < rectWidth; ++i) {
                srcOffset = (i + left) * w;
                for (j = 0; j < rectHeight; ++j) {
                    writer.setValue(j + top + srcOffset, pixels[i + j * rectWidth]);
                }
            }
        } else {
            OffsetStream ms = getStream();
            i = 0;
            // The stream branch consumes pixels in storage order via i. Each value lands w
            // elements away from its neighbour in the source row, so a seek precedes each 4-byte
            // write.
            for (j = 0; j < rectHeight; ++j) {
                srcOffset = j + top;
                for (int x = 0; x < rectWidth; ++x) {
                    ms.seek((srcOffset + (x + left) * w) * 4, 0);
                    ms.write(ByteConverter.getBytesInt32(pixels[i++]), 0, 4);
                }
            }
        }
    }
}
