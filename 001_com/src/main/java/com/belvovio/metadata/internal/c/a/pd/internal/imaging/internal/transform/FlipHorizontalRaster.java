/*
 * Writes a rectangle of source pixels into a canvas mirrored left to right, into the PixelBuffer
 * when one is present and otherwise into the DataStream. Pixels arrive row by row, so n walks the
 * array in step with the i and j loops.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public class FlipHorizontalRaster extends CanvasBase {
    public FlipHorizontalRaster(int w, int h) {
        super(new Size2(w, h));
    }

    @Override
    public void process(Rectangle2 rect, int[] pixels, Point2 p1, Point2 p2) {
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
                    // Column j+rectLeft maps to w-1-(j+rectLeft) in the same row; with w 4, source
                    // x 1 and row 2 the index is 2 + 2*4 = 10.
                    image.set(((w - (j + rectLeft)) - 1) + ((i + rectTop) * w), pixels[n++]);
                }
            }
        } else {
            DataStream stream = getStream();
            for (int i = 0; i < rh; i++) {
                for (int j = 0; j < rw; j++) {
                    int index = ((w - (j + rectLeft)) - 1) + ((i + rectTop) * w);
                    // Each pixel is an int stored as 4 bytes, so the byte offset from the start of
                    // the stream is index * 4.
                    stream.seek(index * 4, 0);
                    stream.write(ByteConverter.toBytes(pixels[n++]), 0, 4);
                }
            }
        }
    }
}
