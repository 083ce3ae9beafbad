/*
 * Maps a rectangle of 64-bit pixels into a w by h destination, placing source pixel (x, y) at row
 * h - 1 - x, column y. Only the long[] overload is implemented; the int[] overload always throws
 * NotSupportedException2. Values go through the long writer from LongRasterWriter when it is
 * present. Otherwise they go into the backing stream as 8-byte values.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.LongBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle rotated 90 degrees counterclockwise.
public class Transform3Long extends LongRasterWriter {
    public Transform3Long(int width, int height) {
        super(new Size(width, height));
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 point_1, Point2 point_2) {
        throw new NotSupportedException2();
    }

    @Override
    public void writePixels(Rectangle2 rect, long[] pixels, Point2 point_1, Point2 point_2) {
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        // Running input index, used only by the stream branch. The writer branch indexes pixels[j
        // + k * rectWidth] directly.
        int i = 0;
        int top = rect.getTop();
        int left = rect.getLeft();
        LongBufferProxy writer = getLongWriter();
        int j;
        int k;
        int destOffset;
        int offset;
        if (writer != null) {
            for (j = 0; j < rectWidth; ++j) {
                // Computes the row for source column j + left, counted up from the bottom of the
                // destination. It stays non-negative only while j + left is below h.
                destOffset = h - (j + left) - 1;
                destOffset *= w;
                for (k = 0; k < rectHeight; ++k) {
                    writer.setValue(k + top + destOffset, pixels[j + k * rectWidth]);
                }
            }
        } else {
            OffsetStream ms = getStream();
            for (j = 0; j < rectHeight; ++j) {
                destOffset = j + top;
                for (k = 0; k < rectWidth; ++k) {
                    // The element index times 8 gives the byte offset. Example: h = 5, w = 2, left
                    // = 0, top = 1, j = 0, k = 3 gives (1 + (5 - 3 - 1) * 2) * 8 = 24.
                    offset = (destOffset + (h - (k + left) - 1) * w) * 8;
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
