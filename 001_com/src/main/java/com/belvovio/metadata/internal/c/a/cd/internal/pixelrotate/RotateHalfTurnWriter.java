/*
 * Writes a rectangle of source pixels into a target of the given size turned by 180 degrees:
 * source (sx, sy) lands at (w - sx - 1, h - sy - 1), so both row and column order reverse. The
 * inherited pixel buffer receives the values when present; otherwise each goes to the inherited
 * stream as 4 bytes at position index * 4.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class RotateHalfTurnWriter extends AbsFunction {
    public RotateHalfTurnWriter(int cx, int cy) {
        super(new Size(cx, cy));
    }

    @Override
    public void write(Rectangle rect, int[] pixels, Point key, Point offset) {
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        int width = rect.getWidth();
        int height = rect.getHeight();
        int index = 0;
        int top = rect.getTop();
        int left = rect.getLeft();
        PixelBuffer pixelBuffer = getPixelBuffer();

        if (pixelBuffer != null) {
            for (int iy = 0; iy < height; ++iy) {
                for (int ix = 0; ix < width; ++ix) {
                    // Example with w = 4 and h = 3: source (0, 0) lands at 3 + 2 * 4 = 11, the
                    // last pixel, and source (3, 2) at 0.
                    pixelBuffer.setPixel(w - (ix + left) - 1 + (h - (iy + top) - 1) * w, pixels[index++]);
                }
            }
        } else {
            // index advances in the same row order as the loops, so it always equals ix + iy *
            // width.
            for (int iy = 0; iy < height; ++iy) {
                for (int ix = 0; ix < width; ++ix) {
                    getStream().seek((w - (ix + left) - 1 + (h - (iy + top) - 1) * w) * 4, 0);
                    getStream().write(ByteConverter.getBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
