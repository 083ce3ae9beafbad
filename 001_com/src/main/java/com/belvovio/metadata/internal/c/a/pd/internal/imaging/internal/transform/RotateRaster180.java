/*
 * Writes a rectangle of source pixels into a canvas turned by 180 degrees, to the PixelBuffer when
 * present and otherwise to the DataStream, reading the pixels row by row through n.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class RotateRaster180 extends CanvasBase {
    public RotateRaster180(int w, int h) {
        super(new Size2(w, h));
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 p1, Point2 p2) {
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        int rw = rect.getWidth();
        int rh = rect.getHeight();
        int n = 0;
        int rectTop = rect.getTop();
        int rectLeft = rect.getLeft();

        PixelBuffer image = getImage();
        if (image != null) {
            for (int i = 0; i < rh; i++) {
                for (int j = 0; j < rw; j++) {
                    // Both axes are mirrored, x to w-1-x and y to h-1-y; with w 4 and h 3 the
                    // pixel at (0,0) lands at 3 + 2*4 = 11, the last cell.
                    image.set(((w - (j + rectLeft)) - 1) + (((h - (i + rectTop)) - 1) * w), pixels[n++]);
                }
            }
        } else {
            for (int i = 0; i < rh; i++) {
                for (int j = 0; j < rw; j++) {
                    int index = ((w - (j + rectLeft)) - 1) + (((h - (i + rectTop)) - 1) * w);
                    // Seeks from the start to index * 4 because each int pixel takes 4 bytes.
                    getStream().seek(index * 4, 0);
                    getStream().write(ByteConverter.toBytes(pixels[n++]), 0, 4);
                }
            }
        }
    }
}
