/*
 * Extends tile wrapping with mirroring: after the plain wrap, every other tile on a chosen axis is
 * reflected within the tile bounds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wrap;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;

public class FlippedTileWrapper extends TileWrapper {
    private boolean flipX;
    private boolean flipY;

   public FlippedTileWrapper(RectangleF bounds, boolean flipX, boolean flipY) {
        super(bounds);
        this.flipX = flipX;
        this.flipY = flipY;
    }

    @Override
    protected void wrapAxes(PointF2 point, PointF2 result) {
        wrapX(point, result);
        wrapY(point, result);
        if (this.flipX) {
            mirrorX(point, result);
        }
        if (this.flipY) {
            mirrorY(point, result);
        }
    }

    // Odd tiles are mirrored
    private void mirrorX(PointF2 point, PointF2 result) {
        // The index comes from the unwrapped point; e.g. with bounds x 0, width 10 and tileMaxX 9,
        // x = -3 has index 1, wraps to 7 and mirrors to 9 - 7 = 2.
        if (tileIndexX(point) % 2 != 0) {
            result.setX(((this.tileBounds.getX() + this.tileMaxX) - result.getX()));
        }
    }

    private void mirrorY(PointF2 point, PointF2 result) {
        if (tileIndexY(point) % 2 != 0) {
            result.setY(((this.tileBounds.getY() + this.tileMaxY) - result.getY()));
        }
    }
}
