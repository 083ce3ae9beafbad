/*
 * Builds an AWT paint context for a multi-stop gradient that fills a path. The device transform is
 * combined with the gradient's own transform, and the shape is moved into device space with that
 * matrix. The gradient is then either evaluated directly per pixel by a PathPaintContext, or
 * rendered once into a small raster tile that a TextureBrush maps into device space. The tiled
 * route calls computeBounds, computeTileSize, computeTransform, renderTile and createTileContext
 * in that order, each step feeding the next.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gradientpaint;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Size;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextureBrush;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.MultiStopGradientPaint;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PointMath;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.RenderingHintKeys;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Paint context factory.
 */
public class PaintContextFactory {
    /**
     * Gradient and path are set only by the constructor; the path is in the gradient's own
     * coordinates and is never modified, since every transform works on a clone.
     */
    private MultiStopGradientPaint source;
    private PsdPath shape;

    /**
     * Ctor.
     *
     * @param source Multi-stop gradient paint.
     * @param shape Shape.
     */
    public PaintContextFactory(MultiStopGradientPaint source, PsdPath shape) {
        this.source = source;
        this.shape = shape;
    }

    /**
     * Creates paint context.
     *
     * @param cm Color model.
     * @param deviceBounds Bounds.
     * @param userBounds User bounds.
     * @param xform Transform.
     * @param hints Rendering hints.
     * @return Paint context.
     */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The device transform is copied before the gradient transform is appended, so the
        // caller's xform is not changed by the append.
        AffineMatrix mx = AffineMatrix.wrap(new AffineTransform(xform));
        mx.append(this.source.getTransform());

        // Device-space shape with its points rounded to whole pixels; its point count decides the
        // route below.
        PsdPath targetShape = RasterTransformer.transformShape(shape, mx);

        // When the renderer is reachable through the hints, the size of its shape clipped to
        // deviceBounds decides first. An area of at most 1,048,576 pixels (for example 1000 x
        // 1000) always gets the direct context.
        if (hints.containsKey(RenderingHintKeys.GRAPHICS_KEY)) {
            Rectangle shapeBounds = ((Renderer) hints.get(RenderingHintKeys.GRAPHICS_KEY)).getShape().getBounds().intersection(deviceBounds);
            double limit = 1024 * 1024d;

            if (shapeBounds.getWidth() * shapeBounds.getHeight() <= limit) {
                return new PathPaintContext(source, shape, mx, targetShape);
            }
        }

        int vertexCount = targetShape.getPoints().length;

        // Paths of up to 257 points are also evaluated directly; only larger paths over a larger
        // area take the tiled route.
        if (vertexCount <= 257) {
            return new PathPaintContext(source, shape, mx, targetShape);
        } else {
            return createTiledContext(cm, deviceBounds, userBounds, hints, mx, targetShape);
        }
    }

    /**
     * Renders the gradient into a tile that is at most 256 pixels on its longer side and returns
     * the brush context that stretches the tile over the device area.
     */
    private PaintContext createTiledContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            RenderingHints hints, AffineMatrix finalTransform, PsdPath transformedShape) {
        // Calculate size and transform of gradient in device space.
        PointF center = source.getCenterPoint();
        RectangleF bounds = computeBounds(shape, center);
        // The same bounds in device space; computeTileSize uses them only for the area when the
        // transform has no shear.
        RectangleF extendedBounds = computeBounds(transformedShape, PointMath.transform(source.getCenterPoint(), finalTransform));
        Size tileImageSize = computeTileSize(bounds, extendedBounds, finalTransform);
        AffineMatrix tileTransform = computeTransform(bounds, tileImageSize);

        // Transform shape and center point.
        PsdPath tileShape = RasterTransformer.transformShape(shape, tileTransform);
        PointF tileCenter = PointMath.transform(center, tileTransform);

        // Create an independent copy of the gradient.
        MultiStopGradientPaint tileGradient = (MultiStopGradientPaint) source.deepClone();
        // The clone works in tile pixel space: its base transform is reset and its centre is moved
        // into tile coordinates, while the source gradient stays unchanged.
        tileGradient.setBaseTransform(new AffineMatrix());
        tileGradient.setCenterPoint(tileCenter);

        RasterImage tileImage = renderTile(tileImageSize, tileGradient, tileShape);

        // The brush matrix already contains finalTransform, so the context is created with an
        // identity transform to avoid applying it twice.
        return createTileContext(tileImage, tileTransform, finalTransform).createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
    }

    /**
     * Returns the float bounds of the shape. Only for wrap mode 4 is the rectangle grown toward
     * the centre point when the centre lies outside it. For example, x = 10, width = 20 and centre
     * x = 4 give minX 4 and width 26.
     */
    private RectangleF computeBounds(PsdPath shape, PointF center) {
        Rectangle2D bounds2D = shape.getBounds2D();
        RectangleF boundsF = new RectangleF((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(), (float) bounds2D.getHeight());

        if (this.source.getWrapMode() != 4) {
            return boundsF;
        }

        if (center.getX() < boundsF.getMinX()) {
            float f = boundsF.getX() - center.getX();
            boundsF.setMinX(center.getX());
            boundsF.setWidth(boundsF.getWidth() + f);
        } else if (center.getX() > boundsF.getMaxX()) {
            float f2 = center.getX() - boundsF.getX();
            boundsF.setWidth(boundsF.getWidth() + f2);
        }

        if (center.getY() < boundsF.getMinY()) {
            float f3 = boundsF.getY() - center.getY();
            boundsF.setMinY(center.getY());
            boundsF.setHeight(boundsF.getHeight() + f3);
        } else if (center.getY() > boundsF.getMaxY()) {
            float f4 = center.getY() - boundsF.getY();
            boundsF.setHeight(boundsF.getHeight() + f4);
        }

        return boundsF;
    }

    /**
     * Fits 256 pixels to the longer side and keeps the aspect ratio. Bounds of 200 x 100 give 256
     * x 128, an area of 32768. If the device area is smaller, for example 8000, both sides are
     * divided by sqrt(32768 / 8000) ≈ 2.02, giving 126 x 63. The tile therefore never has more
     * pixels than the painted area, and each side is at least 1.
     */
    private Size computeTileSize(RectangleF bounds, RectangleF newBounds, AffineMatrix transform) {
        final int tileSize = 256;
        double dim = tileSize;
        double width, height;

        double ratio = bounds.getWidth() / bounds.getHeight();
        if (ratio > 1) {
            width = dim;
            height = dim / ratio;
        } else {
            width = dim * ratio;
            height = dim;
        }

        double tileArea = width * height;
        double boundsArea = 0;

        if (transform.getTransform().getShearX() == 0 && transform.getTransform().getShearY() == 0) {
            boundsArea = newBounds.getWidth() * newBounds.getHeight();
        } else {
            // With shear, the area is the product of the lengths of the two transformed edges that
            // leave the min corner.
            PointF p1 = PointMath.transform(new PointF(bounds.getMinX(), bounds.getMinY()), transform);
            PointF p2 = PointMath.transform(new PointF(bounds.getMaxX(), bounds.getMinY()), transform);
            PointF p3 = PointMath.transform(new PointF(bounds.getMinX(), bounds.getMaxY()), transform);

            boundsArea = PointMath.distance(p1, p2) * PointMath.distance(p1, p3);
        }

        if (tileArea > boundsArea) {
            double scale = tileArea / boundsArea;
            width /= Math.sqrt(scale);
            height /= Math.sqrt(scale);
        }

        return new Size(Math.max(1, (int) Math.round(width)), Math.max(1, (int) Math.round(height)));
    }

    /**
     * Uniform scale equal to the longer tile side over the longer bounds side (256 / 200 = 1.28 in
     * the example above), plus a translation by the negated bounds origin.
     */
    private AffineMatrix computeTransform(RectangleF bounds, Size newSize) {
        float scaleFactor = Math.max(newSize.width(), newSize.height()) / Math.max(bounds.getWidth(), bounds.getHeight());
        float dx = -bounds.getX();
        float dy = -bounds.getY();
        AffineMatrix res = new AffineMatrix();
        res.scale(scaleFactor, scaleFactor);
        res.translate(dx, dy);
        return res;
    }

    /**
     * Fills the whole tile rectangle, so every tile pixel receives a gradient colour from
     * GradientPathPaint.
     */
    private RasterImage renderTile(Size tileSize, MultiStopGradientPaint tileGradient, PsdPath tileShape) {
        RasterImage image = new RasterImage(tileSize.width(), tileSize.height(), 2498570);
        Renderer g = Renderer.create(image);
        g.getGraphics2D().setPaint(new GradientPathPaint(tileGradient, tileShape));
        g.getGraphics2D().fill(new Rectangle(0, 0, tileSize.width(), tileSize.height()));
        return image;
    }

    /**
     * Combines the inverse of the tile mapping with the device transform, so tile pixels go back
     * to shape space and then to device space. The gradient's wrap mode is passed on to the brush.
     */
    private TextureBrush createTileContext(RasterImage tileImage, AffineMatrix tileTransform, AffineMatrix transform) {
        AffineMatrix mx = tileTransform.copy();
        mx.invert();
        mx.concatenate(transform, 1);


        TextureBrush context = new TextureBrush(tileImage, source.getWrapMode());
        context.setTransform(mx);
        return context;
    }
}
