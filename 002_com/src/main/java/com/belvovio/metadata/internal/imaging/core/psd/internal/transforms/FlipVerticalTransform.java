/*
 * Turns incoming rectangles a quarter turn counterclockwise: source pixel (x, y) is written to row
 * canvasHeight - 1 - x, column y. Both branches read state row by row with rect.getWidth() as the
 * stride. The buffer branch walks column by column and the stream branch walks row by row, so only
 * the visiting order differs.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.CoefficientBuffer;

/**
 * Provides a transformation operation that rotates a layer image at 90 degrees counterclockwise.
 */
public class FlipVerticalTransform extends TransformBase {

    public FlipVerticalTransform(int width, int height) {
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
                // index is the start of the destination row for source column startX + x. Example:
                // with canvasHeight 8 and destWidth 5, source (1, 2) goes to (8 - 1 - 1) * 5 + 2 =
                // 32, which is row 6, column 2.
                int index = (canvasHeight - (startX + x) - 1) * destWidth;
                for (int y = 0; y < tileHeight; y++) {
                    buffer.set(startY + y + index, state[x + (y * tileWidth)]);
                }
            }
        } else {
            RandomAccessStream target = getStream();
            int ndx = 0;
            for (int y = 0; y < tileHeight; y++) {
                int index = startY + y;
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
