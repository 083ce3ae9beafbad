/*
 * Canvas that keeps each incoming pixel's column but counts rows from the bottom, so the picture
 * ends up flipped vertically. Pixels are read row-major from the array and written either into the
 * image buffer or, as 4-byte records, into the fallback stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class DirectCanvas extends CanvasBase {
    public DirectCanvas(int width, int height) {
        super(new Size2(width, height));
    }

    /**
     * Handle received pixel data.
     *
     * @param rect   Rectangle of received pixels.
     * @param pixels Array of pixels data.
     */
    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 offset, Point2 actual) {
        int height = getSize().getHeight();
        int width = getSize().getWidth();
        int rectWidth = rect.getWidth();
        int rectHeight = rect.getHeight();
        int counter = 0;

        int posY = rect.getTop();
        int posX = rect.getLeft();
        PixelBuffer buffer = getImage();
        if (buffer != null) {
            for (int y = 0; y < rectHeight; y++) {
                for (int x = 0; x < rectWidth; x++)
                    buffer.setInt(((height - (y + posY) - 1) * width) + (x + posX), pixels[counter++]);
            }
        }
        else {
            DataStream stream = getStream();
            for (int y = 0; y < rectHeight; y++) {
                for (int x = 0; x < rectWidth; x++) {
                    // Same index as the buffer path, times four to give the byte offset.
                    stream.seek(((height - (y + posY) - 1) * width + (x + posX)) * 4, 0);
                    byte[] data = ByteConverter.intToBytes(pixels[counter++]);
                    stream.write(data, 0, 4);
                }
            }
        }
    }
}
