/*
 * Paints every pixel with a RasterPaintContext built from the stored shading state and path. The
 * same shape serves as both source and prepared path, and the canvas matrix is an identity.
 */
package com.belvovio.metadata.internal.elements.internal.pathgradient;

import com.belvovio.metadata.internal.elements.internal.drawing2d.AffineMatrix;
import com.belvovio.metadata.internal.elements.internal.drawing2d.ShadingState;
import com.belvovio.metadata.internal.elements.internal.drawing2d.Shape2;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

//средство интерполированной заливки
class TilePaint implements Paint {

    private ShadingState paintSource;

    private Shape2 pathSource;

    TilePaint(ShadingState paintSource, Shape2 pathSource) {
        this.paintSource = paintSource;
        this.pathSource = pathSource;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {

        // Bounds, transform and hints are ignored, so the path and center are used as given in
        // image coordinates.
        return new RasterPaintContext(this.paintSource, this.pathSource,
                new AffineMatrix(), this.pathSource);
    }

    //прозрачность задается цветом
    @Override
    public int getTransparency() {
        // Colors may carry alpha, and RasterPaintContext yields fully transparent pixels where no
        // segment is found.
        return TRANSLUCENT;
    }
}
