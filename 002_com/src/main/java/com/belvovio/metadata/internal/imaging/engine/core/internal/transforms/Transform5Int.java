/*
 * Writes a rectangle of 32-bit pixels into a destination raster of width w with columns mirrored.
 * Source pixel (x, y) lands at element (w - 1 - x) + y * w, and rows are unchanged. Both branches
 * walk the input in storage order with the running index i. The int writer from IntRasterWriter is
 * used when it is present. Otherwise each value is seeked to and written as 4 bytes in the backing
 * stream.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.Int32PixelWriter;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle flipped horizontally.
public class Transform5Int extends IntRasterWriter {
    public Transform5Int(int width, int height) {
        super(new Size(width, height));
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 point_1, Point2 point_2) {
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
                    // Computes the mirrored column, then adds the row start. Example: w = 5, left
                    // = 1, k = 0 gives column 3. With top = 2 and j = 0 the element is 3 + 2 * 5 =
                    // 13.
                    destOffset = w - (k + left) - 1;
                    offset = destOffset + (j + top) * w;
                    writer.setValue(offset, pixels[i++]);
                }
            }
        } else {
            OffsetStream ms = getStream();
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    destOffset = w - (k + left) - 1;
                    offset = destOffset + (j + top) * w;
                    // The target moves one element left per pixel, so a seek to the pixel's own
                    // byte offset precedes each 4-byte write.
                    ms.seek(offset * 4, 0);
                    ms.write(ByteConverter.getBytesInt32(pixels[i++]), 0, 4);
                }
            }
        }
    }
}
