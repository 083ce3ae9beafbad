/*
 * Writes a rectangle of source pixels into a canvas turned by 90 degrees, to the PixelBuffer when
 * present and otherwise to the DataStream. Both paths send source pixel (x, y), read from pixels
 * at x + y*rw, to column w-1-(y+rectTop) of row h-1-(x+rectLeft).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class RotateRaster90 extends CanvasBase {
    public RotateRaster90(int w, int h) {
        super(new Size2(w, h));
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 p1, Point2 p2) {
        int h = getSize().getHeight();
        int w = getSize().getWidth();
        int rw = rect.getWidth();
        int rh = rect.getHeight();
        int rectTop = rect.getTop();
        int rectLeft = rect.getLeft();

        PixelBuffer image = getImage();
        if (image != null) {
            {
                for (int x = 0; x < rw; x++) {
                    // Source column x picks the target row counted up from the bottom; with w 4
                    // and h 3, source (0,0) goes to row 2, column 3, index 11.
                    int rowOffset = ((h - (x + rectLeft)) - 1) * w;
                    for (int y = 0; y < rh; y++) {
                        image.set(((w - (y + rectTop)) - 1) + rowOffset, pixels[x + (y * rw)]);
                    }
                }
            }

            // Returning here keeps the stream path below for the case without a PixelBuffer.
            return;
        }

        int n = 0;
        DataStream stream = getStream();
        // Here y runs in the outer loop and x in the inner one, so n++ reads the same x + y*rw
        // element that the buffer path indexes directly.
        for (int y = 0; y < rh; y++) {
            int column = w - (y + rectTop) - 1;

            for (int x = 0; x < rw; x++) {
                stream.seek((column + ((h - (x + rectLeft)) - 1) * w) * 4, 0);
                stream.write(ByteConverter.toBytes(pixels[n++]), 0, 4);
            }
        }
    }
}
