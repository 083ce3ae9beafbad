/*
 * Reflects incoming rectangles across the anti-diagonal: source pixel (x, y) is written to row
 * canvasHeight - 1 - x, column destWidth - 1 - y. state is read row by row with rect.getWidth() as
 * the stride in both branches. The buffer branch walks columns first and the stream branch rows
 * first. Writes go to the coefficient buffer when one exists, otherwise to the stream.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.CoefficientBuffer;

/**
 * Provides a transformation operation that transposes a layer image across its anti-diagonal.
 */
public class RotateCounterClockwise90Transform extends TransformBase {

    public RotateCounterClockwise90Transform(int width, int height) {
        super(new Canvas(width, height));
    }

    @Override
    public void render(Rectangle2 rect, int[] state, ChangeSource sourceScan0, ChangeSource size) {
        int canvasHeight = getCanvas().getHeight();
        int destWidth = getCanvas().getWidth();
        int tileWidth = rect.getWidth();
        int tileHeight = rect.getHeight();
        int startY = rect.getTop();
        int startX = rect.getLeft();

        CoefficientBuffer buffer = getCoefficientBuffer();
        if (buffer != null) {
            for (int x = 0; x < tileWidth; x++) {
                int index = (canvasHeight - (startX + x) - 1) * destWidth;
                for (int y = 0; y < tileHeight; y++) {
                    // Example: with canvasHeight 8 and destWidth 5, source (0, 1) goes to 5 - 1 -
                    // 1 + (8 - 0 - 1) * 5 = 38, which is row 7, column 3.
                    buffer.set(destWidth - (startY + y) - 1 + index, state[x + (y * tileWidth)]);
                }
            }
        } else {
            RandomAccessStream target = getStream();
            int ndx = 0;
            for (int y = 0; y < tileHeight; y++) {
                int index = destWidth - (startY + y) - 1;
                for (int x = 0; x < tileWidth; x++) {
                    int stride = canvasHeight - (startX + x) - 1;
                    // Four bytes per pixel, so the pixel index is scaled by 4 to get the stream
                    // position.
                    target.seek((index + (stride * destWidth)) * 4, 0);
                    target.write(ByteArrayConverter.int32ToBytes(state[ndx++]), 0, 4);
                }
            }
        }
    }
}
