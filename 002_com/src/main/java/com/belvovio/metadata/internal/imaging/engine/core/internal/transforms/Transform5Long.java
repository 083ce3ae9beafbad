/*
 * Mirrors a rectangle of 64-bit pixels left to right into a destination raster of width w, placing
 * source pixel (x, y) at element (w - 1 - x) + y * w. Only the long[] overload is implemented; the
 * int[] overload always throws NotSupportedException2. Both branches read the input in storage
 * order. The long writer from LongRasterWriter is used if it is present. Otherwise 8-byte values
 * go to the backing stream.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.LongBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle flipped horizontally.
public class Transform5Long extends LongRasterWriter {
    public Transform5Long(int width, int height) {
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
        // Running input index shared by both branches, advanced once per pixel.
        int i = 0;
        int top = rect.getTop();
        int left = rect.getLeft();
        LongBufferProxy writer = getLongWriter();
        int j;
        int k;
        int destOffset;
        int offset;
        if (writer != null) {
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    // Computes the mirrored column. It stays non-negative only while k + left is
                    // below w.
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
                    // The element index times 8 gives the byte offset. Example: w = 4, left = 0,
                    // top = 1, j = 0, k = 0 gives (3 + 1 * 4) * 8 = 56.
                    offset *= 8;
                    // Seeks only when the stream is not already at the target offset.
                    if (ms.getPosition() != offset) {
                        ms.seek(offset, 0);
                    }

                    ms.write(ByteConverter.getBytesInt64(pixels[i++]), 0, 8);
                }
            }
        }
    }
}
