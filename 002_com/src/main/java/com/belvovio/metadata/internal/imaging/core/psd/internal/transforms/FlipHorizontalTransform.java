/*
 * Mirrors each incoming rectangle left to right into a canvas of the given size. It writes to the
 * coefficient buffer when one exists and to the stream otherwise. state holds the rectangle's
 * pixels row by row, rect.getWidth() wide, and source pixel (x, y) lands in the same row at column
 * destWidth - 1 - x.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.CoefficientBuffer;

/**
 * Provides a transformation operation that mirrors the layer image left to right.
 */
public class FlipHorizontalTransform extends TransformBase {

    public FlipHorizontalTransform(int width, int height) {
        super(new Canvas(width, height));
    }

    @Override
    public void render(Rectangle2 rect, int[] state, ChangeSource sourceScan0, ChangeSource size) {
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
                    // Example: with destWidth 10, source (2, 3) goes to index 10 - 2 - 1 + 3 * 10
                    // = 37, which is row 3, column 7.
                    buffer.set(destWidth - (startX + x) - 1 + ((startY + y) * destWidth), state[ndx++]);
                }
            }
        } else {
            RandomAccessStream target = getStream();
            for (int y = 0; y < tileHeight; y++) {
                for (int x = 0; x < tileWidth; x++) {
                    // Each pixel takes four bytes in the stream, so the pixel index is multiplied
                    // by 4 before the int is written.
                    target.seek((destWidth - (startX + x) - 1 + ((startY + y) * destWidth)) * 4, 0);
                    target.write(ByteArrayConverter.int32ToBytes(state[ndx++]), 0, 4);
                }
            }
        }
    }
}
