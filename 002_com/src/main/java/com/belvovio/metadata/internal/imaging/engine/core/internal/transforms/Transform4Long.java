/*
 * Maps a rectangle of 64-bit pixels into a w by h destination, placing source pixel (x, y) at row
 * h - 1 - x, column w - 1 - y. Only the long[] overload is implemented; the int[] overload always
 * throws NotSupportedException2. Values go to the long writer from LongRasterWriter if it exists.
 * Otherwise they go to the backing stream as 8-byte values.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.LongBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle mirrored across the anti-diagonal.
public class Transform4Long extends LongRasterWriter {
    public Transform4Long(int width, int height) {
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
        // Running input index, used by the stream branch only.
        int i = 0;
        int top = rect.getTop();
        int left = rect.getLeft();
        LongBufferProxy writer = getLongWriter();
        int j;
        int k;
        int destOffset;
        int offset;
        if (writer != null) {
            // Walks the row-major input column by column, where pixel (j, k) is pixels[j + k *
            // rectWidth]. Both reversed coordinates must stay non-negative, so j + left < h and k
            // + top < w.
            for (j = 0; j < rectWidth; ++j) {
                destOffset = h - (j + left) - 1;
                destOffset *= w;
                for (k = 0; k < rectHeight; ++k) {
                    writer.setValue(w - (k + top) - 1 + destOffset, pixels[j + k * rectWidth]);
                }
            }
        } else {
            OffsetStream ms = getStream();
            for (j = 0; j < rectHeight; ++j) {
                destOffset = w - (j + top) - 1;
                for (k = 0; k < rectWidth; ++k) {
                    // Example: h = 2, w = 3, top = 0, left = 0, j = 0, k = 1 gives destOffset 2
                    // and (2 + (2 - 1 - 1) * 3) * 8 = 16 bytes.
                    offset = (destOffset + (h - (k + left) - 1) * w) * 8;
                    // Skips the seek when the stream already stands at this offset.
                    if (ms.getPosition() != offset) {
                        ms.seek(offset, 0);
                    }

                    ms.write(ByteConverter.getBytesInt64(pixels[i++]), 0, 8);
                }
            }
        }
    }
}
