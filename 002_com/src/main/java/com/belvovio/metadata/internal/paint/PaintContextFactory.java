package com.belvovio.metadata.internal.paint;

import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.pattern.PathGradientPaint;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.hints.RenderingHintKeys;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.TextureBrush;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.clipping.ShapeClipper;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Builds paint contexts for one path gradient paint, choosing between per-pixel evaluation and a
 * rendered, masked texture tile.
 */
public class PaintContextFactory {
    private final PathGradientPaint source;

    public PaintContextFactory(PathGradientPaint source) {
        this.source = source;
    }

    /**
     * Selects the appropriate paint context based on the given hints.
     * If a shape clipper is present in the hints and the painted area or the path is small enough,
     * the gradient is computed directly per pixel; otherwise a masked tile is rendered and painted
     * as a texture.
     *
     * @param colorModel Requested color model
     * @param deviceBounds The rectangle in device space in which to draw
     * @param userBounds The rectangle in the user coordinate space that wants to be painted
     * @param xform The {@link java.awt.geom.AffineTransform} specifying the
     * positioning of user space into device space
     * @param hints The rendering hints that select the context implementation
     * @return The <code>PaintContext</code> to use as the context for filling pixels for this.
     */
    public PaintContext createContext(ColorModel colorModel,
                                      Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform xform,
                                      RenderingHints hints) {
        // Only the shape clipper hint selects the per-pixel route; without it the masked tile path
        // is always taken.
        if (hints.containsKey(RenderingHintKeys.KEY_SHAPE_CLIPPER))
            return createCachedContext(colorModel, deviceBounds, userBounds, xform, hints);
        else
            return createMaskedContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createCachedContext(ColorModel colorModel,
                                             Rectangle deviceBounds,
                                             Rectangle2D userBounds,
                                             AffineTransform xform,
                                             RenderingHints hints) {
        // The transform is copied before the paint's own matrix is multiplied in, so the caller's
        // xform is left unchanged.
        Matrix matrix = Matrix.fromAffineTransform(new AffineTransform(xform));
        matrix.multiply(source.getBaseColor());

        GraphicsPath pathData = TableReader.transformPath(source.getPath(), matrix);

        // A canvas hint lets the cost be judged by the visible area: the clip bounds intersected
        // with the device bounds.
        if (hints.containsKey(RenderingHintKeys.KEY_CANVAS)) {
            GraphicsCanvas canvas = (GraphicsCanvas) hints.get(RenderingHintKeys.KEY_CANVAS);
            Rectangle intersection = canvas.getClipRegion().getBounds().intersection(deviceBounds);
            // At most 1024 * 1024 pixels (1,048,576) are computed directly, whatever the path
            // size.
            if (intersection.getWidth() * intersection.getHeight() <= 1024 * 1024) {
                return new CachedPaintContext(source, matrix, pathData);
            }
        }

        // Without a small enough visible area, per-pixel work is still used for paths of up to 512
        // points; larger paths fall back to the tile.
        if (pathData.getPathPoints().length <= 512) {
            return new CachedPaintContext(source, matrix, pathData);
        } else {
            return createMaskedContext(colorModel, deviceBounds, userBounds, xform, hints);
        }
    }

    private PaintContext createMaskedContext(ColorModel colorModel,
                                             Rectangle deviceBounds,
                                             Rectangle2D userBounds,
                                             AffineTransform xform,
                                             RenderingHints hints) {
        // The canvas stays null when no canvas hint is given, and that null is passed to the new
        // clipper.
        GraphicsCanvas canvas = null;
        if (hints.containsKey(RenderingHintKeys.KEY_CANVAS))
            canvas = (GraphicsCanvas) hints.get(RenderingHintKeys.KEY_CANVAS);

        // A clipper from the hints is reused; otherwise one is built for this canvas.
        ShapeClipper cache = null;
        if (hints.containsKey(RenderingHintKeys.KEY_SHAPE_CLIPPER))
            cache = (ShapeClipper) hints.get(RenderingHintKeys.KEY_SHAPE_CLIPPER);
        else
            cache = new ShapeClipper(canvas);

        MaskedTileRenderer renderer = new MaskedTileRenderer(source, cache, xform, hints);
        TextureBrush texture = renderer.buildContext();

        // The brush transform already maps the tile into device space, so an identity transform is
        // passed here instead of xform.
        return texture.createContext(colorModel, deviceBounds, userBounds, new AffineTransform(), hints);
    }
}
