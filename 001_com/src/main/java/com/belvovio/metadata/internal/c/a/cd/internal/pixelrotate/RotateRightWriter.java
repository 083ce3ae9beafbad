/*
 * Writes a rectangle of source pixels into a target of the given size with rows and columns
 * swapped: source (sx, sy) lands at target column sy and row sx, index sx * w + sy, with no axis
 * reversed. The inherited pixel buffer receives the values when present; otherwise they go to the
 * inherited stream as 4 bytes each.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelrotate;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

public class RotateRightWriter extends AbsFunction {
    public RotateRightWriter(int cx, int cy) {
        super(new Size(cx, cy));
    }

    @Override
    public void write(Rectangle rect, int[] pixels, Point key, Point offset) {
        int w = getSize().getWidth();
        int width = rect.getWidth();
        int height = rect.getHeight();
        int top = rect.getTop();
        int left = rect.getLeft();
        PixelBuffer pixelBuffer = getPixelBuffer();

        if (pixelBuffer != null) {
            for (int ix = 0; ix < width; ++ix) {
                // Base index of the target row for source column left + ix; consecutive iy values
                // fill that row left to right, e.g. with w = 5 source (2, 1) lands at 2 * 5 + 1 =
                // 11.
                int offset2 = (ix + left) * w;

                for (int iy = 0; iy < height; ++iy) {
                    pixelBuffer.setPixel(iy + top + offset2, pixels[ix + iy * width]);
                }
            }
        } else {
            StreamContainer stream = getStream();
            // index reads pixels in row order while the seek moves w pixels for each step of ix.
            int index = 0;
            for (int iy = 0; iy < height; ++iy) {
                int offset2 = iy + top;
                for (int ix = 0; ix < width; ++ix) {
                    // Shifting left by 2 multiplies the pixel index by 4, the byte size of each
                    // pixel.
                    stream.seek((offset2 + (ix + left) * w) << 2, 0);
                    stream.write(ByteConverter.getBytes(pixels[index++]), 0, 4);
                }
            }
        }
    }
}
