/*
 * Canvas that swaps axes: source pixel (x, y) of each rectangle goes to destination row x + left
 * and column y + top. The image buffer receives ints directly, and the fallback stream receives
 * 4-byte records at index times four.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class TransposedCanvas extends CanvasBase {
    public TransposedCanvas(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 p1, Point2 p2) {
        int width = getSize().getWidth();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int top = rect.getTop();
        int left = rect.getLeft();

        PixelBuffer buffer = getImage();
        if (buffer != null) {
            for (int x = 0; x < rectWidth; x++) {
                int xOffset = width * (x + left);
                for (int y = 0; y < rectHeight; y++)
                    buffer.setInt((y + top) + xOffset, pixels[x + y * rectWidth]);
            }
        }
        else {
            DataStream stream = getStream();
            // Counts through pixels in row-major order, the same element pixels[x + y * rectWidth]
            // that the buffer path reads.
            int idx = 0;
            for (int y = 0; y < rectHeight; y++) {
                int tmp = y + top;
                for (int x = 0; x < rectWidth; x++) {
                    int xx = x + left;
                    // Byte offset of destination row xx, column tmp.
                    stream.seek(4 * (tmp + width * xx), 0);
                    byte[] data = ByteConverter.intToBytes(pixels[idx++]);
                    stream.write(data, 0, 4);
                }
            }
        }

    }
}
