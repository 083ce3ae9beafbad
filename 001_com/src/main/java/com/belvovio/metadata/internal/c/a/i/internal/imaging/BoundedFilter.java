/*
 * Wraps a PixelFilter as an Int32PixelSink. When a clip region smaller than the incoming bounds in
 * both directions is present, it runs the filter only on the intersection of the two. The pixels
 * of that intersection are copied out, filtered, and copied back into the caller's argb array. In
 * all other cases the filter works directly on the whole area.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imaging;

import com.belvovio.metadata.internal.imaging.raster2.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.blending.AreaBlender;

public class BoundedFilter implements Int32PixelSink {
    private final PixelFilter filter;
    private final Rectangle2 clipRegion = new Rectangle2();

    public BoundedFilter(PixelFilter filter) {
        this.filter = filter;
    }

    @Override
    public final void process(Rectangle2 bounds, int[] argb, Point2 topLeft, Point2 bottomRight) {
        // The whole bounds are filtered when the clip region is empty, or when it is at least as
        // wide or at least as tall as the bounds.
        if (this.clipRegion.isEmpty() || this.clipRegion.getWidth() >= bounds.getWidth() || this.clipRegion.getHeight() >= bounds.getHeight()) {
            this.filter.applyFilter(bounds, argb, topLeft, bottomRight);
        } else {
            try {
                Rectangle2 clipped = Rectangle2.intersect(bounds, this.clipRegion);

                // The scratch array is sized to the clip region's width times height, and
                // copyRegion fills it from argb over the clipped rectangle.
                int[] newArgb = new int[this.clipRegion.getWidth() * this.clipRegion.getHeight()];
                AreaBlender.copyRegion(argb, bounds, newArgb, clipped);

                Point2 newTopLeft = new Point2(clipped.getLeft(), clipped.getTop());
                Point2 newBottomRight = new Point2(clipped.getRight(), clipped.getBottom());

                this.filter.applyFilter(clipped, newArgb, newTopLeft, newBottomRight);

                // Writes the filtered pixels back into argb, so the caller sees the result in its
                // own array.
                AreaBlender.copyArea(argb, bounds, newArgb, clipped);

            } catch (OutOfMemoryError ex) {
                // Not enough memory for the clipped copy: filter the whole area instead
                this.filter.applyFilter(bounds, argb, topLeft, bottomRight);
            }
        }
    }
}
