/*
 * Chooses how a path gradient becomes a java.awt PaintContext. When the hints carry a shape
 * renderer and the visible area or the flattened path is small, a per-pixel TilePaintContext is
 * built. In every other case, ShapePaint renders the gradient into a texture brush, and that
 * brush's own context does the painting.
 */
package com.belvovio.metadata.internal.core.graphics.render.internal.pathgradient;

import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.core.render.imaging.internal.stroke.ShapeRenderer;
import com.belvovio.metadata.internal.core.graphics.render.internal.renderhints.RenderKeys;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class PaintContextFactory {
    private final RenderContext source;

    public PaintContextFactory(RenderContext source) {
        this.source = source;
    }

    public PaintContext createContext(ColorModel model, Rectangle rectangle, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // Only the renderer hint allows the per-pixel path. The fallback reads the same hints, so
        // the renderer found here is also the one the raster path uses.
        if (hints.containsKey(RenderKeys.KEY_SHAPE_RENDERER)) {
            return createTiledContext(model, rectangle, userBounds, transform, hints);
        }
        return createRasterContext(model, rectangle, userBounds, transform, hints);
    }

    // Samples the gradient per pixel when the painted area or the path is small enough.
    private PaintContext createTiledContext(ColorModel model, Rectangle rectangle, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // The caller's transform is copied before the source's own transform is combined in, so
        // the AffineTransform passed by Java2D is left unchanged. The path is then transformed and
        // flattened with the combined matrix.
        Matrix matrix = Matrix.fromAffineTransform(new AffineTransform(transform));
        matrix.multiply(this.source.getTransform());
        GraphicsPath path = ShapeTransforms.prepareShape(this.source.getPath(), matrix);
        if (hints.containsKey(RenderKeys.KEY_CANVAS)) {
            // The device area is the canvas clip bounds cut to the requested rectangle. The limit
            // 1.048576E6 is 1024 × 1024, so an 800x600 request inside a larger clip (480000
            // pixels) is sampled per pixel.
            Rectangle rectangle1 = ((Canvas) hints.get(RenderKeys.KEY_CANVAS)).getClip().getBounds().intersection(rectangle);
            if (rectangle1.getWidth() * rectangle1.getHeight() <= 1.048576E6) {
                return new TilePaintContext(this.source, matrix, path);
            }
        }
        // Without a canvas, or when the area is too large, a path of up to 512 flattened points is
        // still sampled directly.
        if (path.getPoints().length <= 512) {
            return new TilePaintContext(this.source, matrix, path);
        }
        return createRasterContext(model, rectangle, userBounds, transform, hints);
    }

    private PaintContext createRasterContext(ColorModel model, Rectangle rectangle, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        Canvas canvas = null;
        if (hints.containsKey(RenderKeys.KEY_CANVAS)) {
            canvas = (Canvas) hints.get(RenderKeys.KEY_CANVAS);
        }
        ShapeRenderer renderer = null;
        if (hints.containsKey(RenderKeys.KEY_SHAPE_RENDERER)) {
            renderer = (ShapeRenderer) hints.get(RenderKeys.KEY_SHAPE_RENDERER);
        } else {
            renderer = new ShapeRenderer(canvas);
        }
        // The brush's transform already maps its tile into device space, so its context is created
        // with an identity transform instead of the caller's one.
        return new ShapePaint(this.source, renderer, transform, hints).render().createContext(model, rectangle, userBounds, new AffineTransform(), hints);
    }
}
