/*
 * Shifts a block of pixels in place by a fixed offset, treating the buffer as one flat array of
 * rows that are roi.getWidth() wide.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;

public class OffsetFilter implements ImageDataSink
{
    private final Point offset = new Point();

    public OffsetFilter(Point offset)
    {
        offset.CloneTo(this.offset);
    }

    @Override
    public final void process(Rectangle roi, int pixels[], Point location, Point size)
    {
        int[] offsetPixels = new int[pixels.length];
        // The shift is a single flat index. With width 10 and offset (2, 1) it is 12, so pixel 0
        // moves to 12. Pixels pushed past either end are dropped, vacated slots stay 0, and pixels
        // near the end of a row wrap onto the next row.
        int pos = offset.getX() + offset.getY() * roi.getWidth();
        int length = pixels.length;

        for (int i = 0; i < length; i++)
        {
            int newPos = i + pos;
            if (newPos >= 0 && newPos < length)
            {
                offsetPixels[newPos] = pixels[i];
            }
        }

        System.arraycopy(offsetPixels, 0, pixels, 0, pixels.length);
    }
}
