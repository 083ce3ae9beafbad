/*
 * A Paint used only to fill a cached tile. Each context it creates paints the stored shape with
 * the stored paint state and ignores the color model, bounds, transform and hints it is given,
 * because both already use tile coordinates.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tile;

import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.Matrix3;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PaintState;
import com.belvovio.metadata.internal.imaging.raster2.render.internal.shading.PathData;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

class TilePaint implements Paint {
    private PaintState paintState;
    private PathData shape;

    TilePaint(PaintState paintState, PathData shape) {
        this.paintState = paintState;
        this.shape = shape;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // The same shape serves as base and transformed shape, with an identity matrix, because no
        // further mapping is needed.
        return new TilePaintContext(paintState, shape, new Matrix3(), shape);
    }

    @Override
    public int getTransparency() {
        return TRANSLUCENT;
    }
}
