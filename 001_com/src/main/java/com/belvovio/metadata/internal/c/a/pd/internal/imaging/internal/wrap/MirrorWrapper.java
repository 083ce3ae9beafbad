/*
 * Tiles a point into the trace rectangle as TileWrapper does, then flips the result inside the
 * tile on each chosen axis whenever the source lies in an odd-numbered tile, so that neighbouring
 * tiles mirror each other. The flips only run through wrapPoint, which the base class calls for
 * points outside the rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wrap;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;

public class MirrorWrapper extends TileWrapper {
    private boolean mirrorX;
    private boolean mirrorY;

    public MirrorWrapper(RectangleF2 traceRect, boolean mirrorX, boolean mirrorY) {
        super(traceRect);
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }

    @Override
    protected void wrapPoint(FloatPoint q, FloatPoint p) {
        this.wrapX(q, p);
        this.wrapY(q, p);

        if (this.mirrorX) this.reflectX(q, p);
        if (this.mirrorY) this.reflectY(q, p);
    }

    private void reflectX(FloatPoint q, FloatPoint p) {
        // Example: tile x=0, width 10 gives maxX=9. Then q.x=15 has index 1 (odd), wraps to 5 and
        // is reflected to 0+9-5=4.
        boolean througFold = (this.tileIndexX(q) % 2) != 0;
        if (througFold) p.setX((this.tileRect.getX() + this.maxX) - p.getX());
    }

    private void reflectY(FloatPoint q, FloatPoint p) {
        // The index is counted from the tile edge in both directions, so the first tile above or
        // to the left is index 1 and is mirrored.
        boolean througFold = (this.tileIndexY(q) % 2) != 0;
        if (througFold) p.setY((this.tileRect.getY() + this.maxY) - p.getY());
    }
}
