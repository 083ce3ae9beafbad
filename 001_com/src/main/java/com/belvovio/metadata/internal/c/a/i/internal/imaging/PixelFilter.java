/*
 * Abstract filter over an int pixel array within a rectangle, returning a pixel-and-rectangle
 * pair.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imaging;

import com.belvovio.metadata.internal.imaging.raster2.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.blending.Pair;
import com.belvovio.metadata.internal.c.a.i.internal.processing.FilterBase;

public abstract class PixelFilter extends FilterBase {
    private Int32PixelSink output;

    public final Int32PixelSink getOutput() {
        return this.output;
    }

    /**
     * BoundedFilter discards this return value and reads back the array it passed in, so filters
     * used there must write their result into argb.
     */
    public abstract Pair<int[], Rectangle2> applyFilter(Rectangle2 bounds, int[] argb, Point2 topLeft,
            Point2 bottomRight);
}
