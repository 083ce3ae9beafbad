/*
 * Turns incoming rectangles a quarter turn clockwise: source pixel (x, y) is written to row x,
 * column destWidth - 1 - y. state is read row by row with rect.getWidth() as the stride in both
 * branches. Writes go to the coefficient buffer when one exists, otherwise to the stream.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.CoefficientBuffer;

/**
 * Provides a transformation operation that rotates a layer images at 90 degrees clockwise.
 */
public class Rotate90Transform extends TransformBase {

    public Rotate90Transform(int width, int height) {
        super(new Canvas(width, height));
    }

    @Override
    public void render(Rectangle2 rect, int[] state, ChangeSource sourceScan0, ChangeSource size) {
        int destWidth = getCanvas().getWidth();
        int tileWidth = rect.getWidth();
        int tileHeight = rect.getHeight();
        int startY = rect.getTop();
        int startX = rect.getLeft();

        CoefficientBuffer buffer = getCoefficientBuffer();
        if (buffer != null) {
            for (int x = 0; x < tileWidth; x++) {
                int index = (startX + x) * destWidth;
                for (int y = 0; y < tileHeight; y++) {
                    // Example: with destWidth 6, source (4, 1) goes to 6 - 1 - 1 + 4 * 6 = 28,
                    // which is row 4, column 4.
                    buffer.set(destWidth - (startY + y) - 1 + index, state[x + (y * tileWidth)]);
                }
            }
        } else {
            int ndx = 0;
            RandomAccessStream target = getStream();
            for (int y = 0; y < tileHeight; y++) {
                // index is the destination column for this source row; it stays fixed while x
                // moves down the destination rows.
                int index = destWidth - (startY + y) - 1;
                for (int x = 0; x < tileWidth; x++) {
                    int stride = startX + x;
                    // Four bytes per pixel, so the pixel index is scaled by 4 to get the stream
                    // position.
                    target.seek((index + (stride * destWidth)) * 4, 0);
                    target.write(ByteArrayConverter.int32ToBytes(state[ndx++]), 0, 4);
                }
            }
        }
    }
}
