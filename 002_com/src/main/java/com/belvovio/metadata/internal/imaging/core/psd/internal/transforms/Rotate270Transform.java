/*
 * Transposes incoming rectangles: source pixel (x, y) is written to row x, column y of the canvas.
 * Both branches read state row by row with rect.getWidth() as the stride. The buffer branch walks
 * columns first and the stream branch rows first. Writes go to the coefficient buffer when one
 * exists, otherwise to the stream.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.CoefficientBuffer;

/**
 * Provides a transformation operation that transposes a layer image (source rows become target columns).
 */
public class Rotate270Transform extends TransformBase {

    public Rotate270Transform(int width, int height) {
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
                // index starts the destination row for source column startX + x. Example: with
                // destWidth 6, source (4, 1) goes to 4 * 6 + 1 = 25, which is row 4, column 1.
                int index = (startX + x) * destWidth;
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
