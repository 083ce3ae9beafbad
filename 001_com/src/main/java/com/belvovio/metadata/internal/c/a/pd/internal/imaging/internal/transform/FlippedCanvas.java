/*
 * Canvas that writes source pixel (x, y) of each rectangle to destination column y + top and row
 * height - (x + left) - 1, so source columns become destination rows read bottom-up. The buffer
 * path and the stream path share that mapping and differ only in loop order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class FlippedCanvas extends CanvasBase {
    public FlippedCanvas(int width, int height) {
        super(new Size2(width, height));
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 p1, Point2 p2) {
        int height = getSize().getHeight();
        int width = getSize().getWidth();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int top = rect.getTop();
        int left = rect.getLeft();

        PixelBuffer buffer = getImage();
        if (buffer != null) {
            for (int x = 0; x < rectWidth; x++) {
                // Start of the destination row for source column x + left, computed once per
                // column; for example, width 4, height 5, left 0 and x 1 give row 3 and offset 12.
                int xOffset = width * (height - (x + left) - 1);
                for (int y = 0; y < rectHeight; y++)
                    buffer.setInt((y + top) + xOffset, pixels[x + y * rectWidth]);
            }
        }
        else {
            DataStream stream = getStream();
            // idx advances row by row, matching pixels[x + y * rectWidth] of the buffer path.
            int idx = 0;
            for (int y = 0; y < rectHeight; y++) {
                int tmp = y + top;
                for (int x = 0; x < rectWidth; x++) {
                    int xx = x + left;
                    stream.seek(4 * (tmp + width * (height - xx - 1)), 0);
                    byte[] data = ByteConverter.intToBytes(pixels[idx++]);
                    stream.write(data, 0, 4);
                }
            }
        }

    }
}
