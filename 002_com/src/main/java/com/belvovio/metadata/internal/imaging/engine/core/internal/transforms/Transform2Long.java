/*
 * Transposes a rectangle of 64-bit pixels into a destination raster of width w, placing source
 * pixel (x, y) at element x * w + y. Only the long[] overload is implemented; the int[] overload
 * always throws NotSupportedException2. Output goes through the long writer from LongRasterWriter
 * when it is present. Otherwise it goes into the backing stream as 8-byte values.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.LongBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle transposed (rows become columns).
public class Transform2Long extends LongRasterWriter {
    public Transform2Long(int width, int height) {
        super(new Size(width, height));
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 point_1, Point2 point_2) {
        throw new NotSupportedException2();
    }

    @Override
    public void writePixels(Rectangle2 rect, long[] pixels, Point2 point_1, Point2 point_2) {
        int w = getSize().getWidth();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int top = rect.getTop();
        int left = rect.getLeft();
        LongBufferProxy writer = getLongWriter();
        int i;
        int j;
        int srcOffset;
        if (writer != null) {
            // The input is row-major with rectWidth values per row. This loop walks it column by
            // column, so each destination row i + left is filled in order of j.
            for (i = 0; i < rectWidth; ++i) {
                srcOffset = (i + left) * w;
                for (j = 0; j < rectHeight; ++j) {
                    writer.setValue(j + top + srcOffset, pixels[i + j * rectWidth]);
                }
            }
        } else {
            i = 0;
            OffsetStream ms = getStream();
            for (j = 0; j < rectHeight; ++j) {
                // Here srcOffset is the destination column y = j + top, reused for every x in the
                // row.
                srcOffset = j + top;
                for (int x = 0; x < rectWidth; ++x) {
                    // Example: w = 3, top = 0, left = 1, j = 2, x = 0 gives (2 + 1 * 3) * 8 = 40
                    // bytes. A seek happens only when the stream position differs from this
                    // offset.
                    int offset = (srcOffset + (x + left) * w) * 8;
                    if (ms.getPosition() != offset) {
                        ms.seek(offset, 0);
                    }

                    ms.write(ByteConverter.getBytesInt64(pixels[i++]), 0, 8);
                }
            }
        }
    }
}
