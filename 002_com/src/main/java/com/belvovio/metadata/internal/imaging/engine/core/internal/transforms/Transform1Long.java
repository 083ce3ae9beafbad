/*
 * Uses the same mapping for 64-bit pixels: source column x becomes destination row x, and source
 * row y becomes destination column w - 1 - y. Only the long[] overload works; the int[] overload
 * always throws NotSupportedException2. Values go to the long writer from LongRasterWriter when it
 * is present. Otherwise they go to the backing stream as 8-byte values.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.transforms;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.buffer.proxy.LongBufferProxy;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;

// Writes the source rectangle rotated 90 degrees clockwise.
public class Transform1Long extends LongRasterWriter {
    public Transform1Long(int width, int height) {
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
        int destOffset;
        if (writer != null) {
            // Pixel (i, j) of the row-major input is pixels[i + j * rectWidth]. Destination row i
            // + left starts at element (i + left) * w.
            for (i = 0; i < rectWidth; ++i) {
                destOffset = (i + left) * w;
                for (j = 0; j < rectHeight; ++j) {
                    writer.setValue(w - (j + top) - 1 + destOffset, pixels[i + j * rectWidth]);
                }
            }
        } else {
            i = 0;
            OffsetStream ms = getStream();
            for (j = 0; j < rectHeight; ++j) {
                destOffset = w - (j + top) - 1;
                for (int x = 0; x < rectWidth; ++x) {
                    // The byte offset is the element index times 8. Example: w = 4, top = 1, left
                    // = 0, j = 0, x = 2 gives (4 - 1 - 1 + 2 * 4) * 8 = 80.
                    int offset = (destOffset + (x + left) * w) * 8;
                    // The seek is skipped only when the stream already sits at the target, that
                    // is, when the previous 8-byte write ended exactly there.
                    if (ms.getPosition() != offset) {
                        ms.seek(offset, 0);
                    }

                    ms.write(ByteConverter.getBytesInt64(pixels[i++]), 0, 8);
                }
            }
        }
    }
}
