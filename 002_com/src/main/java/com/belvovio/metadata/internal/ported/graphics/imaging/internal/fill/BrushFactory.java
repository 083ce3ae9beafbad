/*
 * Turns an abstract brush description into a fill style for the canvas rendering context. Solid
 * brushes become a color value, and gradient brushes become gradient objects created on the
 * context with their stops applied. Tiled and image brushes are first rasterized by
 * BrushRasterizer, then encoded to bytes, stored in the shared image cache and wrapped as a
 * pattern. The returned Object is whatever the converter or context produced for that kind.
 */
package com.belvovio.metadata.internal.ported.graphics.imaging.internal.fill;

import com.belvovio.metadata.internal.ported.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.BitmapSource;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.Brush;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.BrushType;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.PathBrush;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.brushes.TiledBrush;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.context.CanvasContext;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.context.CanvasGradient;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.context.CanvasPattern;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.helpers.ColorConverter;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.helpers.GradientHelper;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.helpers.ImageCodec;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.resources.ImageResource;
import com.belvovio.metadata.internal.ported.graphics.imaging.internal.script.ImageCache;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

/**
 Creates instances of brush objects within target canvas render context.
 */
public class BrushFactory {
    /**
     * Shared store of encoded images that pattern brushes are created from.
     */
    private final ImageCache imageCache;
    private final CanvasContext canvasContext;

    /**
     Initializes a new instance of BrushFactory
     */
    public BrushFactory(ImageCache imageCache, CanvasContext canvasContext) {
        if (imageCache == null) {
            throw new ArgumentNullException("imageCache");
        }
        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }

        this.imageCache = imageCache;
        this.canvasContext = canvasContext;
    }

    public final Object createBrush(Brush brush) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // Type codes 0 to 4 select solid, tiled, image, linear and radial handling; each case
        // casts the brush, so a code that disagrees with the brush's class throws
        // ClassCastException.
        switch (brush.getType()) {
            case 0:
                return BrushFactory.createSolid((SolidBrush) brush);
            case 1:
                return this.createTiled((TiledBrush) brush);
            case 2:
                return this.createImagePattern((BitmapSource) brush);
            case 3:
                return this.createLinearGradient((LinearGradientBrush) brush);
            case 4:
                return this.createRadialGradient((PathBrush) brush);
            // Any other type code ends in NotSupportedException2.
            default:
                throw new NotSupportedException2(StringHelper.format("Brush type {0} is not supported",
                        new Object[]{ObjectConverter.getTypeInfo(BrushType.class).getName()}));
        }
    }

    private static Object createSolid(SolidBrush solidBrush) {

        return ColorConverter.toCanvasColor(solidBrush.getColor());
    }

    private Object createTiled(TiledBrush brush) {
        RasterImage bitmap = BrushRasterizer.rasterizeTiled(brush);
        return this.loadImage(bitmap);
    }

    private Object createImagePattern(BitmapSource brush) {

        RasterImage bitmap = BrushRasterizer.rasterizeImage(brush);
        return this.loadImage(bitmap);
    }

    private Object createLinearGradient(LinearGradientBrush brush) {
        PointF2 start = brush.getStartPoint();
        PointF2 end = brush.getEndPoint();
        // If either end point is empty, both are recomputed from the rectangle and angle, so a
        // brush with only one explicit point loses that point too.
        if (start.isEmpty() || end.isEmpty()) {

            start = GradientHelper.computeStartPoint(brush.getRectangle(), brush.getAngle());
            end = GradientHelper.computeEndPoint(brush.getRectangle(), brush.getAngle());
        }

        CanvasGradient linearGradient = this.canvasContext.createLinearGradient(start.getX(), start.getY(), end.getX(), end.getY());
        GradientHelper.applyLinearStops(linearGradient, brush);

        return linearGradient;
    }

    private Object createRadialGradient(PathBrush brush) {

        // The radius comes from the helper and sets how far the gradient reaches from the center.
        float maxDistance = GradientHelper.computeRadius(brush);

        // Render context will create gradient with center at (x1,y1) and radius maxDistance
        CanvasGradient radialGradient = this.canvasContext.createRadialGradient(
                brush.getCenterPoint().getX(),
                brush.getCenterPoint().getY(),
                maxDistance,
                brush.getCenterPoint().getX(),
                brush.getCenterPoint().getY(),
                0.0F);

        // The outer circle is the start circle and the end circle shrinks to a point at the same
        // center, so stop offsets run from the rim inward.
        GradientHelper.applyRadialStops(radialGradient, brush);

        return radialGradient;
    }

    private CanvasPattern loadImage(RasterImage image) {
        // The image is encoded first because the cache is looked up by its encoded bytes through
        // getOrAdd.
        byte[] bytes = ImageCodec.encode(image);
        ImageResource result = this.imageCache.getOrAdd(bytes);
        // The pattern is built from the cached resource rather than from the raw bitmap.
        return this.canvasContext.createPattern(result);
    }
}
