/*
 * Writes a rectangle of source pixels into a target of the given size with rows and columns
 * swapped and both axes reversed: source (sx, sy) lands at target column w - sy - 1 and row h - sx
 * - 1. The target is the inherited pixel buffer, addressed by row * w + column, or, when no buffer
 * is set, the inherited stream holding 4 bytes per pixel. pixels holds the rectangle row by row,
 * width values per row.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class FlipTransposeWriter extends AbsFunction {
    public FlipTransposeWriter(int cx, int cy) {
        super(new Size(cx, cy));
    }

    @Override
    public void write(Rectangle rect, int[] pixels, Point key, Point offset) {
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        int width = rect.getWidth();
        int height = rect.getHeight();
        int top = rect.getTop();
        int left = rect.getLeft();
        PixelBuffer pixelBuffer = getPixelBuffer();

        if (pixelBuffer != null) {
            for (int ix = 0; ix < width; ++ix) {
                // offset2 is the start of the target row that source column left + ix maps to;
                // e.g. with h = 2 and w = 3, source column 0 goes to target row 1, base index 3.
                int offset2 = (h - (ix + left) - 1) * w;
                for (int iy = 0; iy < height; ++iy) {
                    pixelBuffer.setPixel(w - (iy + top) - 1 + offset2, pixels[ix + iy * width]);
                }
            }
        } else {
            // The stream branch walks the rectangle row by row so index reads pixels in order,
            // seeking before every 4-byte write because consecutive source pixels land a whole
            // target row apart.
            int index = 0;
            StreamContainer stream = getStream();
            for (int iy = 0; iy < height; ++iy) {
                int offset2 = w - (iy + top) - 1;
                for (int ix = 0; ix < width; ++ix) {
                    stream.seek((offset2 + (h - (ix + left) - 1) * w) * 4, 0);
                    stream.write(ByteConverter.getBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
