/*
 * Turns incoming rectangles half a turn: source pixel (x, y) is written to row canvasHeight - 1 -
 * y, column destWidth - 1 - x. state is read row by row with rect.getWidth() as the stride. Pixels
 * go to the coefficient buffer when one exists, otherwise to the stream.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.CoefficientBuffer;

/**
 * Provides a transformation operation that rotates a layer image at 180 degrees clockwise.
 */
public class Rotate180Transform extends TransformBase {

    public Rotate180Transform(int width, int height) {
        super(new Canvas(width, height));
    }

    @Override
    public void render(Rectangle2 rect, int[] state, ChangeSource sourceScan0, ChangeSource size) {
        int canvasHeight = getCanvas().getHeight();
        int destWidth = getCanvas().getWidth();
        int tileWidth = rect.getWidth();
        int tileHeight = rect.getHeight();
        int ndx = 0;
        int startY = rect.getTop();
        int startX = rect.getLeft();

        CoefficientBuffer buffer = getCoefficientBuffer();
        if (buffer != null) {
            for (int y = 0; y < tileHeight; y++) {
                for (int x = 0; x < tileWidth; x++) {
                    // Example: on a 10 by 4 canvas, source (2, 1) goes to 10 - 2 - 1 + (4 - 1 - 1)
                    // * 10 = 27, which is row 2, column 7.
                    buffer.set(destWidth - (startX + x) - 1 + ((canvasHeight - (startY + y) - 1) * destWidth), state[ndx++]);
                }
            }
        } else {
            for (int y = 0; y < tileHeight; y++) {
                for (int x = 0; x < tileWidth; x++) {
                    // getStream() is fetched for every seek and write here; the position is the
                    // pixel index times four bytes.
                    getStream().seek((destWidth - (startX + x) - 1 + ((canvasHeight - (startY + y) - 1) * destWidth)) * 4, 0);
                    getStream().write(ByteArrayConverter.int32ToBytes(state[ndx++]), 0, 4);
                }
            }
        }
    }
}
