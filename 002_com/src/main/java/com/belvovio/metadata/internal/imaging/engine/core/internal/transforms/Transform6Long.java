/*
 * Reverses both axes of a rectangle of 64-bit pixels in a w by h destination, sending source pixel
 * (x, y) to row h - 1 - y, column w - 1 - x. Only the long[] overload is implemented; the int[]
 * overload always throws NotSupportedException2. Here the direct writer from getLongWriter is
 * typed as ExtendedInt64PixelWriter. Without it, 8-byte values go to the backing stream.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.ExtendedInt64PixelWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle rotated 180 degrees.
public class Transform6Long extends LongRasterWriter {
    public Transform6Long(int width, int height) {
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
        // Running input index; both branches read the pixels in storage order.
        int i = 0;
        int top = rect.getTop();
        int left = rect.getLeft();
        ExtendedInt64PixelWriter writer = getLongWriter();
        int j;
        int k;
        int destOffset;
        int offset;
        if (writer != null) {
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    // The reversed column and row must each stay non-negative, so k + left < w and
                    // j + top < h.
                    destOffset = w - (k + left) - 1;
                    offset = destOffset + (h - (j + top) - 1) * w;
                    writer.setValue(offset, pixels[i++]);
                }
            }
        } else {
            OffsetStream ms = getStream();
            for (j = 0; j < rectHeight; ++j) {
                for (k = 0; k < rectWidth; ++k) {
                    destOffset = w - (k + left) - 1;
                    offset = destOffset + (h - (j + top) - 1) * w;
                    // Converts the element index to a byte offset. Example: w = 2, h = 2, left =
                    // 0, top = 0, j = 0, k = 1 gives column 0 and row 1, so (0 + 1 * 2) * 8 = 16.
                    offset *= 8;
                    // Seeks only when the stream is not already at that byte.
                    if (ms.getPosition() != offset) {
                        ms.seek(offset, 0);
                    }

                    ms.write(ByteConverter.getBytesInt64(pixels[i++]), 0, 8);
                }
            }
        }
    }
}
