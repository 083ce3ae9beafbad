/*
 * Draws images into the graphics held by a PsdGraphics context, mapping a source rectangle onto a
 * destination parallelogram given by its upper-left, upper-right and lower-left corners. The
 * public draw methods end in drawWarpedPoints, drawWithUnit or drawWarpedCore, which shift the
 * corners and bounds so their device positions fall on whole coordinates (drawWithUnit skips this
 * under a rotating transform) and then call drawPolygon. drawPolygon builds a clip area and a
 * bounds-to-corners matrix. drawClipped combines that matrix with the context's transform state
 * and scale, and paintImage then draws the raster through an affine filter; metafiles go to the
 * context's vector drawing instead. When a CachedItem is given, the raster may first be tiled or
 * cropped and run through per-pixel effects, whose result comes back through an OutRef buffer.
 * drawClipped changes the graphics transform and clip and restores them in a finally block.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.imagedata.CachedItem;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.imagedata.MetafileImage;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.imagedata.PixelData;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.imagedata.ColorAdjustment;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.imagedata.RenderState;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.boxing.Boxed;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.refs.OutRef;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.DrawItem;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.BezierPath;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.CurveUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.AffineTransformFilter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.CmykColor;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.color.ColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.IccProfiles;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.packing.PixelPacker;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.FileStream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Holds no state beyond the context. Every draw reads the context's graphics, transform state,
 * interpolation and resolution settings at call time, so the same call can give different output
 * once the context changes.
 */
class PsdImageRenderer {

    // Private Fields

    private final PsdGraphics context;

    // Constructor

    PsdImageRenderer(PsdGraphics context) {
        // The context must not be null; every drawing path dereferences it without a check.
        this.context = context;
    }

    /**
     * Only the X and Y of the point are used; the image is placed with its own bounds in unit 2
     * through drawAtFloatCoords and drawWithUnit.
     */
    public void drawQuad(ImageBase image, Point3 destPoint)

    {
        drawAtFloatCoords(image, destPoint.getX(), destPoint.getY());
    }

    /**
     * Same route as drawQuad, starting from a float point.
     */
    public void drawAtPoint(ImageBase image, PointF destPoint)

    {
        drawAtFloatCoords(image, destPoint.getX(), destPoint.getY());
    }

    /**
     * Draws onto the parallelogram with corners destPoints[0], [1] and [2] (upper-left,
     * upper-right, lower-left; buildPolygon derives the fourth), after shifting them so their
     * mapped positions fall on whole device coordinates. A 4-element array passes the length check
     * but then raises UnsupportedFeatureException; any length other than 3 or 4 raises
     * InvalidValueException.
     */
    public void drawWarpedPoints(ImageBase image, PointF[] destPoints, boolean clip)

    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null) throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        int len = destPoints.length;
        if (len != 3 && len != 4) throw new InvalidValueException("Value of 'destPoints' is invalid");

        if (len > 3) throw new UnsupportedFeatureException();

        RectangleF bounds;

        float cx, cy, cw, ch, d0x, d0y, d1x, d1y, d2x, d2y, dsx, dsy, dex, dey;


        // Source bounds are taken from the image in unit 2, so no unit conversion is needed before
        // the snapping below.
        bounds = image.getBounds(new int[] { 2 });
        cx = bounds.getX();
        cy = bounds.getY();
        cw = bounds.getWidth();
        ch = bounds.getHeight();

        AffineMatrix matrixA, matrixB;


        // matrixA carries only the context scale and transform state and is used for the
        // destination points; matrixB also maps the bounds onto destPoints and is used for the
        // source bounds' corners.
        matrixA = createPathTransformOpt(destPoints, bounds, false);
        matrixB = createPathTransformOpt(destPoints, bounds, true);

        // Each call returns the shift, in the input's own space, that moves the point so its
        // transformed position lands on the next whole coordinate; see mapPointThroughPath for a
        // worked case.
        float[] deltas = mapPointThroughPath(destPoints[0].getX(), destPoints[0].getY(), matrixA, null);
        d0x = deltas[0];
        d0y = deltas[1];

        // The returned array is reused as the next call's output, so each result is copied into
        // locals before the next call overwrites it.
        float[] buffer = deltas;
        deltas = mapPointThroughPath(cx, cy, matrixB, buffer);
        dsx = deltas[0];
        dsy = deltas[1];

        buffer = deltas;
        deltas = mapPointThroughPath(destPoints[1].getX(), destPoints[1].getY(), matrixA, buffer);
        d1x = deltas[0];
        d1y = deltas[1];

        buffer = deltas;
        deltas = mapPointThroughPath(destPoints[2].getX(), destPoints[2].getY(), matrixA, buffer);
        d2x = deltas[0];
        d2y = deltas[1];

        buffer = deltas;
        // Both calls write into the same buffer, which is why only the X of the right corner and
        // only the Y of the bottom corner are read, each right after its own call.
        dex = mapPointThroughPath(cx + cw, cy, matrixB, buffer)[0];
        dey = mapPointThroughPath(cx, cy + ch, matrixB, buffer)[1];

        // The origin moves by the start delta and the size is adjusted so the far edges move by
        // the end deltas: right edge = cx + dsx + (cw - dsx + dex) = cx + cw + dex. E.g. cx 0, cw
        // 100, dsx 0.3, dex 0.6 gives x 0.3, width 100.3, right edge 100.6.
        bounds = new RectangleF(
                cx + dsx,
                cy + dsy,
                cw - dsx + dex,
                ch - dsy + dey);

        // Each destination corner is moved by its own snap delta, so the three corners can shift
        // by different amounts.
        PointF[] newDestPoints =
                new PointF[] {
                        new PointF(destPoints[0].getX() + d0x, destPoints[0].getY() + d0y),
                        new PointF(destPoints[1].getX() + d1x, destPoints[1].getY() + d1y),
                        new PointF(destPoints[2].getX() + d2x, destPoints[2].getY() + d2y)
                };

        // The fixed true fills drawPolygon's clip parameter and this method's clip flag goes into
        // its antiAlias parameter, so clip false makes drawPolygon compute scale factors.
        drawPolygon(
                ensureRasterized(image),
                newDestPoints,
                bounds,
                2, true, clip);
    }

    /**
     * Widens to float and follows the drawAtFloatCoords path.
     */
    public void drawAtIntCoords(ImageBase image, int x, int y)

    {
        drawAtFloatCoords(image, (float) x, (float) y);
    }

    public void drawAtFloatCoords(ImageBase image, float x, float y)

    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");

        // The image's bounds in unit 2 serve as the source rectangle; drawWithUnit then sizes the
        // destination from the image resolution and the context settings.
        drawWithUnit(image, x, y, image.getBounds(new int[] { 2 }).copy(), 2);
    }

    /**
     * Converts both integer rectangles and defers to drawInRect.
     */
    public void drawBetweenRects(ImageBase image, IntRect from, IntRect to, int srcUnit)

    {
        drawInRect(image, RectangleF.fromIntRect(from), RectangleF.fromIntRect(to), srcUnit);
    }

    /**
     * The corners of 'from' become the three destination points and 'to' becomes the bounds handed
     * to drawWarpedCore, with clip and antiAlias both true and no cache item, so neither scale
     * factors nor pixel effects apply.
     */
    public void drawInRect(ImageBase image, RectangleF from, RectangleF to, int srcUnit)

    {
        drawWarpedCore(
                image,
                new PointF[] {
                        new PointF(from.getX(), from.getY()),
                        new PointF(from.getX() + from.getWidth(), from.getY()),
                        new PointF(from.getX(), from.getY() + from.getHeight())
                },
                to, srcUnit, null, true, true);
    }

    /**
     * Same as drawWarpedWithEffects with no cache item; antiAlias is false on this route, so
     * drawPolygon computes scale factors.
     */
    public void drawWarpedInRect(ImageBase image, PointF[] destPoints, RectangleF bounds, int srcUnit)

    {
        drawWarpedWithEffects(image, destPoints, bounds, srcUnit, null);
    }

    /**
     * Widens to float and follows drawFloatRegion.
     */
    public void drawIntRegion(ImageBase image, int x, int y, int width, int height)

    {
        drawFloatRegion(image, (float) x, (float) y, (float) width, (float) height);
    }

    public void drawFloatRegion(ImageBase image, float x, float y, float width, float height)

    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");

        // The image is first resized toward width x height (resizeImage may return it unchanged),
        // then drawn onto the axis-aligned region through drawWarpedPoints.
        image = resizeImage(image, new SizeF(width, height));
        drawWarpedPoints(
                image,
                new PointF[] {
                        new PointF(x, y),
                        new PointF(x + width, y),
                        new PointF(x, y + height)
                },
                true);
    }

    /**
     * Routes through drawWarpedWithFlags with clip true, which calls drawWarpedCore with antiAlias
     * false, so scale factors are computed and adjustForScale may downscale.
     */
    public void drawWarpedWithEffects(ImageBase image, PointF[] destPoints, RectangleF bounds, int srcUnit, CachedItem cacheItem)

    {
        drawWarpedWithFlags(image, destPoints, bounds, srcUnit, cacheItem, true);
    }


    /**
     * Shared path for rectangle and effect draws. It checks arguments and hands metafiles to the
     * context's vector drawing. For other images it converts the bounds to unit 2, applies any
     * cached tiling and pixel effects, snaps the three destination points and bounds, and calls
     * drawPolygon with the caller's clip and antiAlias flags. srcUnit 1 is rejected.
     */
    private void drawWarpedCore(ImageBase image, PointF[] destPoints, RectangleF bounds, int srcUnit, CachedItem cacheItem, boolean clip, boolean antiAlias)

    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null) throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        int len = destPoints.length;
        if (len != 3 && len != 4) throw new InvalidValueException("Value of 'destPoints' is invalid");

        if (len > 3) throw new UnsupportedFeatureException();

        if (srcUnit == 1) throw new InvalidValueException("Invalid parameter", "srcUnit");

        // Metafiles skip the unit conversion, cache effects and snapping; the handler plays every
        // draw item through the renderer and returns true for each.
        if (image instanceof MetafileImage) {
            context.drawVector((MetafileImage) image, destPoints, bounds, srcUnit, new Renderer.ShapeHandler() {
                @Override
                public boolean handle(MetafileImage metafile, DrawItem drawItem, Renderer renderer, RenderState renderState) {
                    metafile.play(drawItem.getKind(), drawItem, renderer); return true;
                }
            });
        } else {
            // if not pixel units, wrap image in specified units

            RectangleF bounds_relocated = GraphicsHelper.convertRectangle(srcUnit, 2, bounds);

            // Only the axis-aligned bounding box of the scaled rectangle is kept, and the scale is
            // about the origin: with a ratio of 2 on both axes, a rectangle at (10, 5) sized 100 x
            // 50 becomes one at (20, 10) sized 200 x 100.
            if (GraphicsHelper.isDisplayUnit(srcUnit) == false) {
                // convert resolution (image-points to device-points)
                // for now, this will cause a loss in data
                Rectangle2D transform = AffineTransform.getScaleInstance(
                        image.getHorizontalResolution() / GraphicsHelper.getPixelWidth(),
                        image.getVerticalResolution() / GraphicsHelper.getPixelHeight()
                ).createTransformedShape(bounds_relocated.toShape()).getBounds2D();

                bounds_relocated = new RectangleF(transform);
            }

            // if cache data is present, create image copy
            // this prevents effects from occurring twice

            if (cacheItem != null) {
                // Effects work on raster pixels, so other image kinds are wrapped in a RasterImage
                // first.
                if (image instanceof RasterImage == false)
                    image = new RasterImage(image);

                // clip for repeat mode
                if (cacheItem.needsResize()) {
                    // The one-element array acts as an out parameter: clipImageToRect may replace
                    // both the image and its bounds, and the new bounds are read back from it.
                    RectangleF[] bounds_ptr = new RectangleF[] { bounds_relocated };
                    image = clipImageToRect((RasterImage) image, destPoints, bounds_ptr, cacheItem);
                    bounds_relocated = bounds_ptr[0];
                }

                // apply pixel effects
                if (hasEffects(cacheItem)) {
                    OutRef<Boxed> buffer = new OutRef<Boxed>(new Boxed(0L));
                    applyEffects((RasterImage)(image), buffer, cacheItem);
                    // applyEffects leaves the buffer holding the box it starts with only when no
                    // branch changed any pixels. The image is rebuilt only when the buffer is
                    // non-null and reports a value.
                    if (buffer.value != null && buffer.value.hasValue()) {
                        // rebuild the image from the adjusted pixel buffer
                        RasterImage adjusted = new RasterImage(image.getWidth7(), image.getHeight6());
                        // The rebuilt image keeps the source resolution, so later resolution-based
                        // conversions see the same values.
                        adjusted.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
                        // Created with the same format codes (3, 2498570) that applyEffects uses,
                        // so the packed buffer it returns fits this pixel data.
                        PixelData imgData = adjusted.createPixelData(
                                new IntRect(0, 0, adjusted.getWidth7(), adjusted.getHeight6()), 3, 2498570, true);
                        imgData.setBoxed(buffer.value);
                        adjusted.setPixelData(imgData);
                        image = adjusted;
                    }
                }
            }

            // offsets
            float x, y, width, height, d0x, d0y, d1x, d1y, d2x, d2y, dsx, dsy, dex, dey;

            x = bounds_relocated.getX();
            y = bounds_relocated.getY();
            width = bounds_relocated.getWidth();
            height = bounds_relocated.getHeight();

            AffineMatrix matrixA, matrixB;

            // Same snapping scheme as drawWarpedPoints, applied to the unit-converted and possibly
            // cropped bounds.
            matrixA = createPathTransformOpt(destPoints, bounds_relocated, false);
            matrixB = createPathTransformOpt(destPoints, bounds_relocated, true);

            // control point 0
            float[] deltas = mapPointThroughPath(destPoints[0].getX(), destPoints[0].getY(), matrixA, null);
            d0x = deltas[0];
            d0y = deltas[1];

            // scale factor
            float[] buffer = deltas;
            deltas = mapPointThroughPath(x, y, matrixB.copy(), buffer);
            dsx = deltas[0];
            dsy = deltas[1];

            // control point 1
            buffer = deltas;
            deltas = mapPointThroughPath(destPoints[1].getX(), destPoints[1].getY(), matrixA, buffer);
            d1x = deltas[0];
            d1y = deltas[1];

            // scale factor
            buffer = deltas;
            // Overwrites the shared buffer after d1x and d1y were already copied out; only the X
            // is kept.
            dex = mapPointThroughPath(x + width, y, matrixB.copy(), buffer)[0];

            // control point 2
            buffer = deltas;
            deltas = mapPointThroughPath(destPoints[2].getX(), destPoints[2].getY(), matrixA, buffer);
            d2x = deltas[0];
            d2y = deltas[1];

            // scale factor
            buffer = deltas;
            // Only the Y of the bottom-left source corner is kept.
            dey = mapPointThroughPath(x, y + height, matrixB, buffer)[1];

            // The origin shifts by the start delta while the right and bottom edges end up shifted
            // by dex and dey, as in drawWarpedPoints.
            RectangleF final_bounds = new RectangleF(
                    x + dsx,
                    y + dsy,
                    width - dsx + dex,
                    height - dsy + dey);

            PointF[] final_destPoints =
                    new PointF[] {
                            new PointF(destPoints[0].getX() + d0x, destPoints[0].getY() + d0y),
                            new PointF(destPoints[1].getX() + d1x, destPoints[1].getY() + d1y),
                            new PointF(destPoints[2].getX() + d2x, destPoints[2].getY() + d2y)
                    };

            // Unlike drawWarpedPoints, the caller's clip and antiAlias flags pass through in their
            // own positions.
            drawPolygon(ensureRasterized(image), final_destPoints, final_bounds, 2, clip, antiAlias);
        }

    }


    /**
     * Fixes antiAlias to false, so every route through here gets scale factors in drawPolygon.
     */
    private void drawWarpedWithFlags(ImageBase image, PointF[] destPoints, RectangleF bounds, int srcUnit, CachedItem cacheItem, boolean clip)

    {
        drawWarpedCore(image, destPoints, bounds, srcUnit, cacheItem, clip, false);
    }


    /**
     * Maps bounds onto the parallelogram given by three points. For raster images it builds a clip
     * area from the parallelogram and a matrix from bounds to points. With antiAlias false it also
     * measures the parallelogram's sides to get the scale factors that drawClipped passes to
     * adjustForScale. The argument checks match drawWarpedCore.
     */
    void drawPolygon(ImageBase image, PointF[] destPoints, RectangleF bounds, int srcUnit, boolean clip, boolean antiAlias)

    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null) throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        int len = destPoints.length;
        if (len != 3 && len != 4) throw new InvalidValueException("Value of 'destPoints' is invalid");

        if (len > 3) throw new UnsupportedFeatureException();

        if (srcUnit == 1) throw new InvalidValueException("Invalid parameter", "srcUnit");

        if (image instanceof MetafileImage) {
            context.drawVector((MetafileImage) image, destPoints, bounds, srcUnit, new Renderer.ShapeHandler() {
                @Override
                public boolean handle(MetafileImage metafile, DrawItem drawItem, Renderer renderer, RenderState renderState) {
                    metafile.play(drawItem.getKind(), drawItem, renderer); return true;
                }
            });
        } else {
            // Computed before drawClipped changes the graphics, so the clip area uses the
            // graphics' current transform and clip.
            Area clipArea = buildClipArea(destPoints);

            // A non-invertible result, e.g. from collinear points, is replaced in drawClipped.
            AffineMatrix matrix = new AffineMatrix(bounds, destPoints);

            // if adjustments should be made...
            float[] factors = null;

            if (antiAlias == false) {
                // Not a bounding box: width is the length of the p0-p1 side and height the length
                // of the p0-p2 side, before the shear correction in computeScaleFactors.
                RectangleF the_true_bounds = createBoundsRect(destPoints);
                factors = computeScaleFactors(destPoints, the_true_bounds.getWidth(), the_true_bounds.getHeight(), bounds);
            }

            drawClipped(image, clipArea, matrix, clip,  antiAlias, factors);
        }
    }


    /**
     * Draws through an existing matrix with no clip area and antiAlias true, so scale factors stay
     * null and adjustForScale is never reached.
     */
    void drawPath(ImageBase image, AffineMatrix matrix, boolean clip)

    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");

        drawClipped(image, null, matrix, clip, /* antiAlias */ true, null);
    }

    /// <summary>
    /// Draws the image through the given matrix onto the context's graphics
    /// </summary>
    private void drawClipped(ImageBase image, Area clipArea, AffineMatrix matrix,
                             boolean clip, boolean antiAlias, float[] scaleFactors)

    {
        // Keep the current transform and clip so that the context can be
        // returned to its previous state
        AffineTransform old_transform = context.getGraphics5().getTransform();
        // Scale transform derived from the context; it is installed as the graphics transform so
        // the clip set below is read in its space.
        AffineTransform new_transform = GraphicsHelper.createScaleTransform(context);

        // Set the initial transform to accomdate for page resolution
        Shape old_clip = context.getGraphics5().getClip();
        context.getGraphics5().setTransform(new_transform);

        // A degenerate matrix is swapped for a fresh identity before the context's transform state
        // is appended, so the image is still drawn with the context transform.
        if (matrix.isInvertible() == false)
            matrix = AffineMatrix.IDENTITY.copy();

        try {
            matrix.concatenate(context.getTransformState(), 1);

            // Java's concatenate applies the added transform first, so a point goes through the
            // bounds-to-points matrix and the transform state, then the context scale.
            AffineTransform matrix3 = GraphicsHelper.createScaleTransform(context);
            matrix3.concatenate(matrix.getTransform());
            AffineMatrix interpret_matrix = AffineMatrix.wrap(matrix3);

            // Adjust to take flip into account
            if (clip && context.isSimpleRenderMode()) {
                // The flip adjustment runs only when clipping in the context's simple render mode;
                // both axes are always requested.
                interpret_matrix = adjustTransformForFlip(image, interpret_matrix, true, true);
            }

            // scaleFactors is non-null here: drawPolygon computes it whenever antiAlias is false,
            // and drawPath always passes true.
            if (antiAlias == false)
                image = adjustForScale(image, scaleFactors, interpret_matrix);

            // and image clip area
            if (clipArea != null)
                context.getGraphics5().setClip(clipArea);

            // Graphics2D.setClip converts the area to device space using the transform active at
            // that moment, so the clip keeps new_transform's scaling after old_transform is
            // restored. paintImage then draws under the old transform, with the full placement
            // already in interpret_matrix.
            context.getGraphics5().setTransform(old_transform);

            // finally paint image
            paintImage(image, interpret_matrix);
        } finally {
            // Runs even when drawing throws, so the caller's transform and clip are put back in
            // every case.
            context.getGraphics5().setTransform(old_transform);
            context.getGraphics5().setClip(old_clip);
        }

    }

    /// <summary>
    /// Rounds the area's points up
    /// </summary>
    public Area roundAreaUp(Area area) {
        PsdPath path = PsdPath.fromShape(area);

        // An empty area comes back as the same object, unrounded.
        if (area.isEmpty()) {
            return area;
        }

        PointF[] points = path.getPoints();
        byte[] types = path.getPointTypes();

        PointF[] round_points = new PointF[points.length];

        for (int i = 0; i < points.length; i++) {
            float x = points[i].getX(), y = points[i].getY();

            // Rounding to three decimals before the ceiling keeps float noise from pushing a point
            // up a whole unit: 10.0002 becomes 10.0 and stays 10, while 10.0006 becomes 10.001 and
            // rises to 11.
            x = Math.round(x * 1000.0F) / 1000.0F;
            y = Math.round(y * 1000.0F) / 1000.0F;

            x = (float) Math.ceil(x);
            y = (float) Math.ceil(y);

            round_points[i] = new PointF(x, y);
        }

        // The point types are reused unchanged, so curve segments keep their structure and only
        // their coordinates are raised.
        BezierPath inner_path = new PsdPath(round_points, types).getInnerPath();

        return new Area(inner_path);
    }

    /**
     * Convenience form that always includes the bounds-to-points mapping.
     */
    private AffineMatrix createPathTransform(PointF[] destPoints, RectangleF bounds) {
        return createPathTransformOpt(destPoints, bounds, true);
    }

    /**
     * Builds the transform used for snapping. With optimize true it starts from the matrix mapping
     * bounds onto destPoints, and with false from identity. The context's transform state is
     * appended, and the context scale transform is applied last, following Java's concatenate
     * order.
     */
    private AffineMatrix createPathTransformOpt(PointF[] destPoints, RectangleF bounds, boolean optimize)

    {
        AffineMatrix matrix = optimize ? new AffineMatrix(bounds, destPoints) // xform mapping to bounds
                : AffineMatrix.IDENTITY.copy();

        // Collinear or coincident points make the mapping non-invertible; with the identity
        // fallback only the context transforms remain.
        if (matrix.isInvertible() == false)
            matrix = AffineMatrix.IDENTITY.copy();

        // scale and transform by stored axis' transformations
        matrix.concatenate(context.getTransformState(), 1);

        // start context to scale conversion
        AffineTransform tansform1 = GraphicsHelper.createScaleTransform(context);
        tansform1.concatenate(matrix.getTransform());
        return AffineMatrix.wrap(tansform1);
    }

    private RectangleF createBoundsRect(PointF[] destPoints) {
        RectangleF bounds = new RectangleF();
        bounds.setX(destPoints[0].getX());
        bounds.setY(destPoints[0].getY());
        // Uses Euclidean side lengths, so a rotated or sheared parallelogram still reports its
        // true sides; e.g. p0 (0,0) and p1 (3,4) give width 5.
        bounds.setWidth(CurveUtil.distance(destPoints[1], destPoints[0]));
        bounds.setHeight(CurveUtil.distance(destPoints[2], destPoints[0]));
        return bounds;
    }

    /**
     * Only shrinks. A raster image is resampled through PsdGraphics.scaleBitmap when either factor
     * is below 1 and the context flatness is 2, 7 or 6. The resample uses the matrix's scale
     * components, not the factors themselves. Other images, or factors at or above 1, come back
     * unchanged.
     */
    private ImageBase adjustForScale(ImageBase image, float[] scaleFactors, AffineMatrix matrix)

    {
        // raster images drawn smaller than their size are scaled down first
        if (false || (scaleFactors[0] < 1 || scaleFactors[1] < 1) && image instanceof RasterImage
                && (context.getFlatness() == 2 ||
                context.getFlatness() == 7 ||
                context.getFlatness() == 6)) {
            image = PsdGraphics.scaleBitmap(
                    (RasterImage) (image),
                    (float) matrix.getTransform().getScaleX(),
                    (float) matrix.getTransform().getScaleY());
        }

        return image;
    }

    /**
     * Resamples with SCALE_SMOOTH to width x height, then draws the result stretched into a new
     * raster with the source's own dimensions, so the returned image keeps its size while losing
     * detail.
     */
    private static RasterImage scaleImage(ImageBase image, int width, int height)
    {
        Image scaled = image.getCurrentFrame().getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
        RasterImage scaledImage = new RasterImage(image.getWidth7(), image.getHeight6(), 2498570);
        Graphics2D g = scaledImage.getBufferedImage().createGraphics();
        g.drawImage(scaled, 0, 0, image.getWidth7(), image.getHeight6(), null);
        g.dispose();

        double cutX = (double) width / image.getWidth7();
        double cutY = (double) height / image.getHeight6();

        // Smoothing is added only when the source pixel format has alpha and either axis shrinks;
        // e.g. a width of 50 from 100 gives cutX 0.5.
        if (ImageBase.hasAlphaFlag(image.getPixelFormat()) && (cutX < 1 || cutY < 1)) {
            scaledImage = GraphicsHelper.smoothRaster(scaledImage);
        }

        return scaledImage;
    }

    /**
     * Returns {width / bounds width, corrected height / bounds height}. The height side is
     * replaced by the perpendicular height: Heron's formula gives the area of triangle p0-p1-p2,
     * doubling it gives the parallelogram's area, and dividing by width gives the height. For
     * sides 3, 4, 5: s = 6, area = sqrt(6*3*2*1) = 6, doubled 12, height 12 / 3 = 4.
     */
    private float[] computeScaleFactors(PointF[] destPoints, float width, float height, RectangleF bounds) {
        float[] scaleArray = new float[] { 1, 1 };

        // compute triangular area for height must be scaled
        // get heron's area
        float l3 = CurveUtil.distance(destPoints[1], destPoints[2]);
        float uSS = (width + height + l3) / 2;
        float area = (float) Math.pow(uSS * (uSS - width) * (uSS - height) * (uSS - l3), 0.5) * 2;
        height = area / width;

        // compute scale factors
        scaleArray[0] = width / bounds.getWidth();
        scaleArray[1] = height / bounds.getHeight();

        return scaleArray;
    }

    /**
     * Draws the image at (x, y) with a size derived from its resolution and the context settings,
     * not from a given destination size. Bounds are converted to unit 2 and the destination size
     * comes from one of three branches. Three axis-aligned points are built and, unless the
     * context transform rotates, snapped to whole device coordinates. drawPolygon then runs with
     * antiAlias false.
     */
    public void drawWithUnit(ImageBase image, float x, float y, RectangleF bounds, int srcUnit)
    {
        if (image == null) throw new ArgumentNullException("Value of 'image' cannot be null");

        if (srcUnit == 1) throw new InvalidValueException("Invalid parameter", "srcUnit");

        bounds = GraphicsHelper.convertRectangle(srcUnit, 2, bounds);

        // dw and dh are captured after the unit conversion but before the resolution rescale
        // below, so that rescale changes cx..ch but not the destination size.
        float dw = bounds.getWidth(), dh = bounds.getHeight();

        // if not pixel units, wrap image in specified units

        if (GraphicsHelper.isDisplayUnit(srcUnit) == false)
        {
            // convert resolution (image-points to device-points)
            // for now, we just ignore the loss in data

            Rectangle2D transform = AffineTransform.getScaleInstance(
                    image.getHorizontalResolution() / GraphicsHelper.getPixelWidth(),
                    image.getVerticalResolution() / GraphicsHelper.getPixelHeight()
            ).createTransformedShape(bounds.toShape()).getBounds2D();

            bounds = new RectangleF(transform);
        }

        float cx, cy, cw, ch;

        cx = bounds.getX();
        cy = bounds.getY();
        cw = bounds.getWidth();
        ch = bounds.getHeight();

        // calculate width and height of image when used with given units
        if (GraphicsHelper.isDisplayUnit(context.getFillRule()) && GraphicsHelper.isDisplayUnit(srcUnit))
        {
            // Display units on both sides: the size scales by getOpacity() over horizontal
            // resolution and getMiterLimit() over vertical resolution; e.g. width 100 with
            // getOpacity() 96 and resolution 72 gives 133.33.
            dw *= (context.getOpacity() / image.getHorizontalResolution());
            dh *= (context.getMiterLimit() / image.getVerticalResolution());
        }
        else if (GraphicsHelper.isDisplayUnit(srcUnit))
        {
            // wrap specified units
            dw = (float) GraphicsHelper.convertUnits(
                    2, context.getFillRule(), dw,
                    image.getHorizontalResolution(), context.getOpacity());
            dh = (float) GraphicsHelper.convertUnits(
                    2, context.getFillRule(), dh,
                    image.getVerticalResolution(), context.getMiterLimit());
        }
        else
        {
            // convert from context units to image units
            dw = (float) GraphicsHelper.convertUnits(
                    2, context.getFillRule(), dw,
                    GraphicsHelper.getPixelWidth(), context.getOpacity());
            // When srcUnit is not a display unit, the source size is converted with
            // GraphicsHelper's fixed pixel width and height instead of the image resolution.
            dh = (float) GraphicsHelper.convertUnits(
                    2, context.getFillRule(), dh,
                    GraphicsHelper.getPixelHeight(), context.getMiterLimit());
        }

        // apply current brush resolution
        if (context.getFillRule() != 1)
        {
            // Any fill rule other than 1 divides the size by getDashPhase(); scalePointForImage
            // multiplies deltas by the same value.
            dw /= context.getDashPhase();
            dh /= context.getDashPhase();
        }

        // Upper-left, upper-right and lower-left corners of a dw x dh rectangle at (x, y).
        PointF[] destPoints_relocated = new PointF[]
        {
                new PointF(x, y),
                new PointF(x + dw, y),
                new PointF(x, y + dh),
        };

        float dsx, dsy, d1x, d1y, d2x, d2y;

        // optimize false leaves out the bounds-to-points mapping, so the matrix holds only the
        // context transform state and scale.
        AffineMatrix matrix = createPathTransformOpt(destPoints_relocated, bounds, false);

        // rotated matrices keep the unadjusted points and bounds
        boolean rotated = (matrix.getTransform().getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;

        // Snap delta of the first point; the deltas of the other two points are taken relative to
        // it below.
        float[] destTemp = mapPointThroughPath(
                destPoints_relocated[0].getX(), destPoints_relocated[0].getY(),
                matrix, null);
        float d0x_temp = destTemp[0], d0y_temp = destTemp[1];

        // The first point's delta, converted into image terms, shifts the bounds origin.
        float[] loc = scalePointForImage(d0x_temp, d0y_temp, image);
        dsx = loc[0];
        dsy = loc[1];

        destTemp = mapPointThroughPath(destPoints_relocated[1].getX(), destPoints_relocated[1].getY(),
                matrix, destTemp);
        // Relative to point 0's delta, so after adding d0 and d1 the upper-right corner lands at
        // its own snapped X.
        d1x = destTemp[0] - d0x_temp; d1y = destTemp[1] - d0y_temp;

        destTemp = mapPointThroughPath(destPoints_relocated[2].getX(), destPoints_relocated[2].getY(),
                matrix, destTemp);
        // Same for the lower-left point along Y.
        d2x = destTemp[0] - d0x_temp; d2y = destTemp[1] - d0y_temp;

        // Only the X of the converted upper-right delta and the Y of the converted lower-left
        // delta grow the bounds.
        float scaledWidth = scalePointForImage(d1x, d1y, image)[0];
        float scaledHeight = scalePointForImage(d2x, d2y, image)[1];

        // A transform with any rotation keeps the unsnapped points and unit-converted bounds;
        // TYPE_MASK_ROTATION covers both quadrant and general rotations.
        if( rotated==false )
        {
            bounds = new RectangleF(
                    cx + dsx,
                    cy + dsy,
                    cw + scaledWidth,
                    ch + scaledHeight);

            // Upper-right X is x + d0x + dw + (delta1x - d0x) = x + dw + delta1x, its own snapped
            // position, while its Y follows point 0; the lower-left corner does the same along Y.
            // E.g. x 10, dw 50, d0x 0.2 and delta1x 0.5 put the left edge at 10.2 and the right at
            // 60.5.
            PointF[] final_destPoints =
                    new PointF[] {
                            new PointF(x + d0x_temp, y + d0y_temp),
                            new PointF(x + d0x_temp + dw + d1x, y + d0y_temp),
                            new PointF(x + d0x_temp, y + d0y_temp + dh + d2y)
                    };

            destPoints_relocated = final_destPoints;
        }

        // clip true and antiAlias false, so a clip area is built and scale factors are computed.
        drawPolygon(
                ensureRasterized(image),
                destPoints_relocated,
                bounds,
                2,
                true, false);
    }


    public void drawIntRectInts(ImageBase image, IntRect from, int x, int y, int width, int height, int srcUnit)

    {
        // Wraps the integer destination in an IntRect and defers to drawBetweenRects, where the
        // corners of 'from' become the destination points.
        drawBetweenRects(image, from.toIntRect(), new IntRect(x, y, width, height), srcUnit);
    }


    /**
     * Like drawIntRectInts but carries a cache item and goes through drawWarpedWithFlags, so
     * antiAlias is false and cached tiling and effects apply.
     */
    public void drawIntRectWithEffects(ImageBase image, IntRect from, int x, int y, int width, int height, int srcUnit, CachedItem cacheItem)

    {
        drawWarpedWithFlags(image,
                PointF.fromPoints(new Point3[] {
                        new Point3(from.getX(), from.getY()),
                        new Point3(from.getX() + from.getWidth(), from.getY()),
                        new Point3(from.getX(), from.getY() + from.getHeight())
                }),
                new RectangleF(x, y, width, height),
                srcUnit, cacheItem, true);
    }


    /**
     * Float form of drawIntRectWithEffects, reaching the same drawWarpedWithFlags call through
     * drawWarpedWithEffects.
     */
    public void drawFloatRectWithEffects(ImageBase image, IntRect from, float x, float y, float width, float height, int srcUnit, CachedItem cacheItem)

    {
        drawWarpedWithEffects(
                image,
                new PointF[] {
                        new PointF(from.getX(), from.getY()),
                        new PointF(from.getX() + from.getWidth(), from.getY()),
                        new PointF(from.getX(), from.getY() + from.getHeight())
                },
                new RectangleF(x, y, width, height),
                srcUnit, cacheItem);
    }

    /**
     * Paints under the transform that drawClipped restored, after rounding the current clip up to
     * whole coordinates. Metafiles draw themselves with the matrix. Other images are either drawn
     * with the matrix directly, when the context's target image is indexed, or transformed with
     * AffineTransformFilter and drawn at the origin.
     */
    private void paintImage(ImageBase image, AffineMatrix matrix)

    {
        Shape old_clip = context.getGraphics5().getClip();
        if (old_clip != null) {
            // Every clip coordinate is raised to the next whole number, e.g. 99.4 to 100.
            Area area = roundAreaUp(new Area(old_clip));

            old_clip = area;
        }
        context.getGraphics5().setClip(old_clip);

        if (image instanceof MetafileImage) {
            ((MetafileImage) image).draw(context, matrix.getTransform());
        } else {
            // A NaN determinant means the matrix holds NaN values; it is replaced by a
            // default-constructed AffineMatrix before drawing.
            if (Double.isNaN(matrix.getTransform().getDeterminant()))
                matrix = new AffineMatrix();

            // The check reads the context's target image, not the image being drawn.
            if (ImageBase.hasIndexedFlag(context.image.getPixelFormat())) {
                context.getGraphics5().drawImage(image.getFrameList().getFrame().getImage(), matrix.getTransform(), null);
            } else {
                // The filter output already carries the placement from the matrix, which is why it
                // is drawn at (0, 0); the cast requires a RasterImage on this path.
                BufferedImage scaled_copy = new AffineTransformFilter(matrix.getTransform(), 3)
                        .filter(((RasterImage) (image)).getBufferedImage(), null);
                context.getGraphics5().drawImage(scaled_copy, null, 0, 0);
            }
        }

    }


    /**
     * Mirrors the selection in applyEffects: each effect reads the solid adjustment (index 1) when
     * it sets that effect, and the base adjustment (index 0) otherwise. When the solid adjustment
     * has no replacements, the base one is dereferenced at once, so it must then be present.
     */
    private boolean hasEffects(CachedItem cacheItem) {
        if (cacheItem == null) return false;

        CachedItem.Adjustment solidAdjustment = cacheItem.getAdjustment(1);
        if (solidAdjustment == null) return false; // this means the data contains nothing

        CachedItem.Adjustment baseAdjustment = cacheItem.getAdjustment(0);

        CachedItem.Adjustment adjustment_r = (solidAdjustment.replacements != null && solidAdjustment.replacements.length > 0) ? solidAdjustment : baseAdjustment;
        CachedItem.Adjustment adjustment_g = solidAdjustment.gamma != 0 ? solidAdjustment : baseAdjustment;
        CachedItem.Adjustment adjustment_range = (solidAdjustment.rangeHigh.isUnset() == false && solidAdjustment.rangeLow.isUnset() == false) ? solidAdjustment : baseAdjustment;
        CachedItem.Adjustment adjustment_b = solidAdjustment.colorAdjustment != null ? solidAdjustment : baseAdjustment;

        // True when any replacements, nonzero gamma, threshold, color profile, solid or base
        // range, or color adjustment is set; a gamma of 1 or below 0 counts here although
        // applyEffects changes no pixels for it.
        if ((adjustment_r.replacements != null && adjustment_r.replacements.length > 0) ||
                (adjustment_g.gamma != 0) ||
                (solidAdjustment.thresholdEnabled) ||
                (solidAdjustment.useColorProfile ||
                        (solidAdjustment.rangeHigh.isUnset() == false && solidAdjustment.rangeLow.isUnset() == false) ||
                        adjustment_b.colorAdjustment != null)) {
            return true;
        } else if (adjustment_range.rangeLow.isUnset() == false && adjustment_range.rangeHigh.isUnset() == false) {
            return true;
        } else if (adjustment_b.colorAdjustment != null) {
            return true;
        } else {
            return false;
        }

    }

    /// <summary>
    /// Applies the current effect structure; caution when modifying
    /// </summary>
    private void applyEffects(RasterImage image, OutRef<Boxed> buffer, CachedItem cacheItem)

    {
        // Stays null unless the cloning branch below runs; the effect loops dereference it, so
        // they rely on that branch's condition having matched.
        PixelData imgData = null;

        Color2 test_color = Color2.NONE;
        test_color.validate();

        // Early returns leave buffer.value as the caller set it.
        if (image == null)
        {
            return;
        }
        if ((buffer == null) || (cacheItem == null))
        {
            return;
        }

        CachedItem.Adjustment solidAdjustment = cacheItem.getAdjustment(1);
        if (solidAdjustment == null) // this means the data contains nothing
        {
            return;
        }
        CachedItem.Adjustment baseAdjustment = cacheItem.getAdjustment(0);

        CachedItem.Adjustment adjustment_r = (solidAdjustment.replacements != null && solidAdjustment.replacements.length > 0) ? solidAdjustment : baseAdjustment;
        CachedItem.Adjustment adjustment_g = solidAdjustment.gamma != 0 ? solidAdjustment : baseAdjustment;
        CachedItem.Adjustment adjustment_range = (solidAdjustment.rangeHigh.isUnset() == false && solidAdjustment.rangeLow.isUnset() == false) ? solidAdjustment : baseAdjustment;
        CachedItem.Adjustment adjustment_b = solidAdjustment.colorAdjustment != null ? solidAdjustment : baseAdjustment;

        // Clones the pixels only when some effect is set; unlike hasEffects, the range test here
        // reads the selected range adjustment.
        if ((adjustment_r.replacements != null && adjustment_r.replacements.length > 0) ||
                (adjustment_g.gamma != 0) ||
                (solidAdjustment.thresholdEnabled) ||
                ((solidAdjustment.useColorProfile ||
                        (adjustment_range.rangeHigh.isUnset() == false && adjustment_range.rangeLow.isUnset() == false) ||
                        adjustment_b.colorAdjustment != null)))
        {
            // Whole-image pixel data with format codes 3 and 2498570; the effect loops treat each
            // pixel as 4 bytes, with rows getStride() bytes apart.
            IntRect bounds = new IntRect(0, 0, image.getWidth7(), image.getHeight6());
            PixelData imgData_0 = image.createPixelData(bounds, 3, 2498570);

            // From here buffer.value holds the original image's box; only the final pack replaces
            // it.
            buffer.value = imgData_0.getBoxed();
            // clone image; don't write on raw data ever
            RasterImage image_new = new RasterImage(
                    ImageBase.createRaster(image.getCurrentFrame().getImage(), image.getColorSpace(), image.getPixelFormat()));

            // Effects write into the clone's pixel data, which is set as the source of the
            // original's pixel data; each image is then given its own pixel data object.
            imgData = image_new.createPixelData(bounds, 3, 2498570);
            imgData_0.setSource(imgData);

            image_new.setPixelData(imgData);
            image.setPixelData(imgData_0);
        }

        boolean updated = false;
        // Raw byte array behind the clone's pixel data; every edit below goes straight into it.
        byte[] pixels = (imgData != null) ? (byte[]) imgData.getBoxed().getContainer().getRawValue() : null;

        // p is the byte offset of the current row and s the offset of the current pixel.
        int p = 0;
        int s = 0;

        // Exact four-byte match, compared as unsigned values. Every entry is tested against the
        // pixel as read before the loop, so replacements do not chain (A to B then B to C leaves
        // B). When two entries share a source color, the later target wins. A non-null empty array
        // scans without changes.
        if (adjustment_r.replacements != null) // 4 bytes of data per pixel
        {
            int[] test = new int[4];
            for (int y = 0; y < imgData.getHeight(); y++, p += imgData.getStride())
            {
                s = p;
                for (int x = 0; x < imgData.getWidth(); x++, s += 4)
                {
                    test[0] = pixels[s];
                    test[1] = pixels[s + 1];
                    test[2] = pixels[s + 2];
                    test[3] = pixels[s + 3];

                    for (int i = 0; i < adjustment_r.replacements.length; i++)
                    {
                        Color2 test_adj = adjustment_r.replacements[i].getFrom();
                        Color2 rep_color = adjustment_r.replacements[i].getTo() ;

                        if (((test[0]&0x000000FF) == (test_adj.getChannel0()&0x000000FF))
                                && ((test[1]&0x000000FF) == (test_adj.getChannel1()&0x000000FF))
                                && ((test[2]&0x000000FF) == (test_adj.getChannel2()&0x000000FF))
                                && ((test[3]&0x000000FF) == (test_adj.getChannel3()&0x000000FF)))
                        {
                            pixels[s] = rep_color.getChannel0();
                            pixels[s + 1] = rep_color.getChannel1();
                            pixels[s + 2] = rep_color.getChannel2();
                            pixels[s + 3] = rep_color.getChannel3();
                            updated = true;
                        }
                    }
                }
            }
        }

        float temp;

        // Gamma runs only for values above 0 other than 1, and covers all four bytes of each
        // pixel, byte 3 included.
        if (adjustment_g != null && adjustment_g.gamma > 0 && adjustment_g.gamma != 1)
        {
            double gamma = adjustment_g.gamma;
            updated = true;
            p = 0;
            for (int y = 0; y < imgData.getHeight(); y++, p += imgData.getStride())
            {
                s = p;
                for (int x = 0; x < imgData.getWidth(); x++, s += 4)
                {
                    pixels[s] = (byte)(GraphicsHelper.gammaCorrectChannel(pixels[s], gamma));
                    pixels[s + 1] = (byte)(GraphicsHelper.gammaCorrectChannel(pixels[s + 1], gamma));
                    pixels[s + 2] = (byte)(GraphicsHelper.gammaCorrectChannel(pixels[s + 2], gamma));
                    pixels[s + 3] = (byte)(GraphicsHelper.gammaCorrectChannel(pixels[s + 3], gamma));
                }
            }
        }

        if (solidAdjustment.thresholdEnabled) // apply threshold; re-compute result image for this effect
        {
            float adjusted_threshold;
            // Only the fractional part of the threshold is used, scaled to 0..255: 0.5 gives
            // 127.5, and -0.25 wraps to 0.75 and gives 191.25.
            temp = solidAdjustment.threshold - (int)solidAdjustment.threshold;

            if (temp < 0f)
            {
                temp = 1 + temp;
            }

            adjusted_threshold =  255 * temp;

            // A positive whole threshold such as 2.0 has no fraction and becomes 255, so every
            // channel turns 0; a threshold of 0 stays 0, so any nonzero channel turns 255.
            if (temp == 0 && solidAdjustment.threshold > 0)
            {
                adjusted_threshold = 255f;
            }

            updated = true;
            p = 0;
            for (int y = 0; y < imgData.getHeight(); y++, p += imgData.getStride())
            {
                s = p;
                for (int x = 0; x < imgData.getWidth(); x++, s += 4)
                {
                    // Bytes 0 to 2 become 255 or 0 by strict comparison; byte 3 is left as it is.
                    pixels[s] = (byte)((pixels[s] & 0x000000FF) > adjusted_threshold ? 255 : 0);
                    pixels[s + 1] = (byte)((pixels[s + 1] & 0x000000FF) > adjusted_threshold ? 255 : 0);
                    pixels[s + 2] = (byte)((pixels[s + 2] & 0x000000FF) > adjusted_threshold ? 255 : 0);
                }
            }
        }

        // Converts each pixel through a color transform between the source profile and the system
        // profile, then writes the inverse of one chosen output channel as a gray value into bytes
        // 0 to 2.
        if (solidAdjustment.useColorProfile)
        {
            updated = true;

            Stream2 sourceProfile;
            Stream2 destinationProfile;

            // destination
            destinationProfile = IccProfiles.loadSystemProfile().getStream();

            // source
            if (solidAdjustment.profilePath != null)
            {
                File fPath = new File(solidAdjustment.profilePath);

                // The profile path must name an existing regular file by absolute path; otherwise
                // UnsupportedFeatureException is thrown after the pixels were already cloned.
                if (!fPath.isFile() || !fPath.isAbsolute() || !fPath.exists())
                {
                    throw new UnsupportedFeatureException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
                sourceProfile = new FileStream(solidAdjustment.profilePath, 3);
            }
            else
            {
                // Without a path, the profile from IccProfiles.loadRswopProfile is the source.
                sourceProfile = IccProfiles.loadRswopProfile().getStream();
            }

            ColorTransform colorTransform = new ColorTransform(destinationProfile, sourceProfile);
            p = 0;

            int height = imgData.getHeight();
            int width = imgData.getWidth();

            for (int y = 0; y < height; y++, p += imgData.getStride())
            {
                s = p;
                for (int x = 0; x < width; x++, s += 4)
                {
                    // Bytes are passed in reverse order, byte 3 first.
                    CmykColor result = ColorConverter.convert(pixels[s + 3] & 0x000000FF, pixels[s + 2] & 0x000000FF, pixels[s + 1] & 0x000000FF, pixels[s] & 0x000000FF, colorTransform);

                    // invert chosen channel's value
                    temp = 0;
                    if (solidAdjustment.channel == 0 /* cyan */)
                    {
                        temp = (result.getCyan()&0x000000FF) / 255f;
                    }
                    else if (solidAdjustment.channel == 1 /* magenta */)
                    {
                        temp = (result.getMagenta()&0x000000FF) / 255f;
                    }
                    else if (solidAdjustment.channel == 2 /* yellow */)
                    {
                        temp = (result.getYellow()&0x000000FF) / 255f;
                    }
                    else if (solidAdjustment.channel == 3 /* black */)
                    {
                        temp = (result.getBlack()&0x000000FF) / 255f;
                    }

                    // A chosen channel of 0 writes 255 and one of 255 writes 0; a channel number
                    // outside 0 to 3 leaves temp 0 and writes 255.
                    byte invertedChannel = (byte)((1 - temp) * 255);

                    pixels[s] = invertedChannel;
                    pixels[s + 1] = invertedChannel;
                    pixels[s + 2] = invertedChannel;
                }
            }
        }


        int[] pixel_matrix = new int[4];

        // Pixels whose bytes 0 to 2 all lie inside the inclusive low-high range get byte 3 set to
        // 0. The write offset (y * width + x) * 4 matches the pixel at (x, y) only when
        // getStride() equals width * 4.
        if (adjustment_range.rangeLow.isUnset() == false && adjustment_range.rangeHigh.isUnset() == false)
        {
            int p_c0_low = adjustment_range.rangeLow.getChannel0()&0x000000FF;
            int p_c0_hi = adjustment_range.rangeHigh.getChannel0()&0x000000FF;
            int p_c1_low = adjustment_range.rangeLow.getChannel1()&0x000000FF;
            int p_c1_hi = adjustment_range.rangeHigh.getChannel1()&0x000000FF;
            int p_c2_low = adjustment_range.rangeLow.getChannel2()&0x000000FF;
            int p_c2_hi = adjustment_range.rangeHigh.getChannel2()&0x000000FF;

            int x, y;
            int height = imgData.getHeight();
            int width = imgData.getWidth();

            for (y = 0; y < height; y++)
            {
                for (x = 0; x < width; x++)
                {
                    imgData.getPixel(x, y, pixel_matrix);

                    int p_c0 = pixel_matrix[0]&0x000000FF;
                    int p_c1 = pixel_matrix[1]&0x000000FF;
                    int p_c2 = pixel_matrix[2]&0x000000FF;

                    if (p_c0 >= p_c0_low &&
                            p_c0 <= p_c0_hi &&
                            p_c1 >= p_c1_low &&
                            p_c1 <= p_c1_hi &&
                            p_c2 >= p_c2_low &&
                            p_c2 <= p_c2_hi)
                    {
                        pixels[(y * width + x) * 4 + 3] = 0; // blank the alpha value for matching pixels
                    }
                }
            }

            updated = true;
        }


        // Channel mixing: each output byte is the weighted sum of the four input bytes plus 255
        // times an offset, truncated to int and clamped to 0..255. Mode 0 mixes every pixel with
        // colorAdjustment, mode 1 leaves gray pixels (bytes 0 to 2 equal) unchanged, and any other
        // mode mixes gray pixels with alternateAdjustment.
        if (adjustment_b.colorAdjustment != null)
        {
            p = 0;
            s = 0;
            int c0_test;
            int c1_test;
            int c2_test;
            int c3_test;
            int ch3, ch2, ch1, ch0;

            ColorAdjustment currentAdjustment;
            int settings = adjustment_b.mode;

            int height = imgData.getHeight();
            int width = imgData.getWidth();

            for (int y = 0; y < height; y++, p += imgData.getStride())
            {
                s = p;

                for (int x = 0; x < width; x++, s += 4)
                {
                    c0_test = pixels[s] & 0x000000FF;
                    c1_test = pixels[s + 1] & 0x000000FF;
                    c2_test = pixels[s + 2] & 0x000000FF;
                    c3_test = pixels[s + 3] & 0x000000FF;
                    currentAdjustment = adjustment_b.colorAdjustment;

                    if (settings != 0 && c0_test == c1_test && c0_test == c2_test)
                    {
                        if (settings == 1)
                        {
                            continue; // leave gray pixels unchanged
                        }
                        else currentAdjustment = adjustment_b.alternateAdjustment; // gray pixels use the alternate adjustment
                    }

                    // Byte 3 is computed first; e.g. ch3FromCh3 1, ch3Offset -0.5 and an input of
                    // 200 give 200 - 127.5 = 72.5, truncated to 72.
                    ch3 = (int)((c2_test * currentAdjustment.ch3FromCh2() +
                            c1_test * currentAdjustment.ch3FromCh1() +
                            c0_test * currentAdjustment.ch3FromCh0() +
                            c3_test * currentAdjustment.ch3FromCh3() +
                            255.0F * currentAdjustment.ch3Offset()));
                    // Only an exact 0 clears the whole pixel; a negative result goes on to the
                    // other channels and is then clamped to 0.
                    if (ch3 == 0)
                    {
                        // being clamped to a 0 alpha will make object fully transparent
                        pixels[s] = (byte)0;
                        pixels[s + 1] = (byte)0;
                        pixels[s + 2] = (byte)0;
                        pixels[s + 3] = (byte)0;
                        continue;
                    }
                    else
                    {
                        ch2 = (int)((c2_test * currentAdjustment.ch2FromCh2() +
                                c1_test * currentAdjustment.ch2FromCh1() +
                                c0_test * currentAdjustment.ch2FromCh0() +
                                c3_test * currentAdjustment.ch2FromCh3() +
                                255.0F * currentAdjustment.ch2Offset()));

                        ch1 = (int)((c2_test * currentAdjustment.ch1FromCh2() +
                                c1_test * currentAdjustment.ch1FromCh1() +
                                c0_test * currentAdjustment.ch1FromCh0() +
                                c3_test * currentAdjustment.ch1FromCh3() +
                                255.0F * currentAdjustment.ch1Offset()));

                        ch0 = (int)((c2_test * currentAdjustment.ch0FromCh2() +
                                c1_test * currentAdjustment.ch0FromCh1() +
                                c0_test * currentAdjustment.ch0FromCh0() +
                                c3_test * currentAdjustment.ch0FromCh3() +
                                255.0F * currentAdjustment.ch0Offset()));

                        // Clamping happens after truncation, so out-of-range sums saturate at 0 or
                        // 255.
                        ch3 = ch3 > 0xFF ? 0xFF : ch3;
                        ch2 = ch2 > 0xFF ? 0xFF : ch2;
                        ch1 = ch1 > 0xFF ? 0xFF : ch1;
                        ch0 = ch0 > 0xFF ? 0xFF : ch0;

                        ch3 = ch3 < 0 ? 0 : ch3;
                        ch2 = ch2 < 0 ? 0 : ch2;
                        ch1 = ch1 < 0 ? 0 : ch1;
                        ch0 = ch0 < 0 ? 0 : ch0;

                        pixels[s] = (byte)ch0;
                        pixels[s + 1] = (byte)ch1;
                        pixels[s + 2] = (byte)ch2;
                        pixels[s + 3] = (byte)ch3;
                        continue;
                    }
                }
            }

            updated = true;
        }

        // write the adjusted pixels back into the layer buffer
        if (updated)
        {
            // Packs the edited bytes into a new box; without any update, buffer keeps whatever it
            // held before.
            buffer.value = new Boxed(PixelPacker.pack(pixels));
        }
    }

    /**
     * Acts only on cached items whose bounds reach past the image's right or bottom edge. For wrap
     * modes other than 4, it tiles the image with a TextureBrush into a new raster, crops the
     * requested size, and replaces bounds_ptr[0] with a rectangle at the origin. For mode 4, it
     * draws the cached path through the context and returns the image unchanged. Images that fit
     * are returned as they are.
     */
    private RasterImage clipImageToRect(RasterImage image, PointF[] destPoints, RectangleF[] bounds_ptr, CachedItem cacheItem)

    {
        if (cacheItem == null) return image;

        RectangleF bounds = bounds_ptr[0];
        Rectangle2D bound_shape = bounds.toShape().getBounds2D();

        // clip images that are too big
        if (bound_shape.getX() + bound_shape.getWidth() > image.getWidth7() ||
                bound_shape.getY() + bound_shape.getHeight() > image.getHeight6())
        {
            // repeat in place
            if (cacheItem.wrapMode != 4)
            {
                // create a new image for drawing
                float x = bounds.getX() > image.getWidth7() ? bounds.getX() % (image.getWidth7()) : bounds.getX();
                // A start is wrapped into the image only when it exceeds the image size, not when
                // equal: x 250 on a width of 100 becomes 50.
                float y = bounds.getY() > image.getHeight6() ? bounds.getY() % (image.getHeight6()) : bounds.getY();

                // The texture spans the full width from row y to the bottom.
                float height = image.getHeight6() - y;

                RectangleF textRect = new RectangleF(0, y, image.getWidth7(), height);

                TextureBrush textureBrush = new TextureBrush(image, cacheItem.wrapMode, textRect);

                // The canvas is x wider than the bounds, so the crop starting at x still yields
                // the full bounds width.
                float imageSizeX = bounds_ptr[0].getWidth() + x;
                float imageSizeY = bounds_ptr[0].getHeight();

                RasterImage textureImage = new RasterImage(Math.round(imageSizeX), Math.round(imageSizeY));
                Renderer.create(textureImage).drawTexture(textureBrush, 0, 0, imageSizeX, imageSizeY);

                image = textureImage.crop(new IntRect(Math.round(x), 0, Math.round(bounds_ptr[0].getWidth()), Math.round(bounds_ptr[0].getHeight())));

                // The bounds now describe the cropped image at the origin, which drawWarpedCore
                // reads back.
                bounds_ptr[0] = new RectangleF(0, 0, image.getWidth7(), image.getHeight6());
            }
            else
            {
                if (cacheItem.pathData != null)
                {
                    // The path lattice always includes the bounds-to-points mapping.
                    AffineMatrix layerLattice = createPathTransform(destPoints, bounds);

                    ColorInfo colorInfo = new ColorInfo(bounds.copy());
                    colorInfo.setBounds(new IntRect(0, 0, image.getWidth7(), image.getHeight6()));
                    colorInfo.setLattice(layerLattice);
                    context.drawItem(new ConstantPath(cacheItem.pathData), colorInfo);
                }
            }
        }

        return image;
    }

    /**
     * Builds the parallelogram clip in the space of the context's transform state. When the
     * graphics already has a clip, the area is also put through the graphics' prior transform and
     * intersected with that clip.
     */
    private Area buildClipArea(PointF[] destPoints)

    {
        AffineTransform old_transform = context.getGraphics5().getTransform();
        // Graphics2D.getClip reports the clip in the current user space, so the scale transform is
        // installed before reading it.
        context.getGraphics5().setTransform(GraphicsHelper.createScaleTransform(context));

        Shape old_clip = context.getGraphics5().getClip();

        PsdPath path_shape = buildPolygon(destPoints);

        Area clipArea = new Area(path_shape.getInnerPath().getShape()).createTransformedArea(context.getTransformState().getTransform());

        if (old_clip != null) {
            // old_transform is the initial transform
            clipArea = clipArea.createTransformedArea(old_transform);
            clipArea.intersect(new Area(old_clip));
        }

        // Restores the previous transform; the clip itself is not changed here.
        context.getGraphics5().setTransform(old_transform);
        return clipArea;
    }

    /**
     * Completes the parallelogram with fourth = p1 + p2 - p0, e.g. (0,0), (10,0), (0,5) give
     * (10,5); the order p0, p1, fourth, p2 walks the edges without crossing.
     */
    private PsdPath buildPolygon(PointF[] destPoints)

    {
        PointF fourth =
                new PointF(
                        destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(),
                        destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());

        PsdPath path = new PsdPath();
        path.addPolyline(new PointF[] { destPoints[0], destPoints[1], fourth, destPoints[2] });
        path.closeIfOpen();
        return path;
    }

    /**
     * An identity matrix comes back as is. Otherwise the matrix is shifted by minus half of scale
     * plus shear on each requested axis, e.g. scaleX 2 and shearX 0 shift X by -1. The image's
     * three corners are then mapped and moved by half a unit each. A new matrix from the image
     * rectangle onto those points is returned.
     */
    private static AffineMatrix adjustTransformForFlip(ImageBase image, AffineMatrix matrix, boolean flipHorz, boolean flipVert)

    {
        if (matrix.isIdentity()) return matrix;


        if (flipHorz || flipVert) {
            matrix.translate(
                    flipHorz ? -(float) (matrix.getTransform().getScaleX() + matrix.getTransform().getShearX()) / 2 : 0,
                    flipVert ? -(float) (matrix.getTransform().getScaleY() + matrix.getTransform().getShearY()) / 2 : 0,
                    1);
        }

        PointF[] points = new PointF[] {
                new PointF(0, 0),
                new PointF(image.getWidth7(), 0),
                new PointF(0, image.getHeight6())
        };

        matrix.transformPoints(points);

        for (int i = 0; i < points.length; i++) {
            // do .5 offset for opposite corners
            points[i].setX(points[i].getX() + .5f);
            points[i].setY(points[i].getY() + .5f);
        }


        return new AffineMatrix(
                RectangleF.fromIntRect(new IntRect(0, 0, image.getWidth7(),image.getHeight6())),
                points);
    }

    /**
     * Returns the offset that moves (dx, dy) so its image under the matrix lands on the next whole
     * coordinate: map the point, take the ceiling, map back through the inverse, and subtract.
     * E.g. under a scale of 2, x 1.2 maps to 2.4, rises to 3 and maps back to 1.5, giving delta
     * 0.3. A point already on a whole coordinate gives 0. The result goes into 'random' when it
     * has two or more slots, otherwise into a new array.
     */
    private float[] mapPointThroughPath(float dx, float dy, AffineMatrix matrix, float[] random)

    {
        matrix = matrix.copy();

        // map bounds position through lattice
        PointF[] location = new PointF[] { new PointF(dx, dy) };
        matrix.transformPoints(location);

        // snap the mapped point up to whole pixels
        float snappedX = (float) Math.ceil(location[0].getX());
        float snappedY = (float) Math.ceil(location[0].getY());

        // map the snapped point back
        PointF[] snapped = new PointF[] { new PointF(snappedX, snappedY) };
        matrix.invert();
        matrix.transformPoints(snapped);

        // create delta coordinates
        float deltaX = snapped[0].getX() - dx;
        float deltaY = snapped[0].getY() - dy;

        if (random != null && random.length >= 2) {
            random[0] = deltaX;
            random[1] = deltaY;
            return random;
        } else
            return new float[] { deltaX, deltaY };
    }

    /**
     * Converts a delta from the unit given by getFillRule() to unit 2 and multiplies it by
     * getDashPhase() for fill rules other than 1. It then shrinks the delta in proportion when the
     * image resolution is below GraphicsHelper.getPixelWidth(): an image at half that value halves
     * the delta.
     */
    private float[] scalePointForImage(float dx, float dy, ImageBase image)

    {
        // Set scale for fitting current brush resolution
        dx = (float) GraphicsHelper.convertUnits(context.getFillRule(), 2, dx,
                context.getOpacity(), GraphicsHelper.getPixelWidth());
        dy = (float) GraphicsHelper.convertUnits(context.getFillRule(), 2, dy,
                context.getMiterLimit(), GraphicsHelper.getPixelHeight());

        // apply current brush resolution
        if (context.getFillRule() != 1) {
            dx *= context.getDashPhase();
            dy *= context.getDashPhase();
        }

        // if resolution of image is lower than brush
        // scale destPoints by (lower) image resolution
        if (image.getHorizontalResolution() < GraphicsHelper.getPixelWidth())
            dx *= image.getHorizontalResolution() / GraphicsHelper.getPixelWidth();

        if (image.getVerticalResolution() < GraphicsHelper.getPixelWidth())
            dy *= image.getVerticalResolution() / GraphicsHelper.getPixelWidth();

        return new float[] { dx, dy };

    }

    /**
     * Metafiles pass through. When interpolationSetting is not 2, 7 or 6, the image is copied at
     * the origin into a new raster one unit wider and taller, leaving an extra column and row as
     * created; with 2, 7 or 6 the original image is returned.
     */
    private ImageBase ensureRasterized(ImageBase image)

    {
        if (image instanceof MetafileImage) {
            return image;
        }

        if (context.interpolationSetting.intValue() != 2 &&
                context.interpolationSetting.intValue() != 7 &&
                context.interpolationSetting.intValue() != 6) {
            ImageBase oldImage = image;
            image = new RasterImage(oldImage.getWidth7() + 1, oldImage.getHeight6() + 1);

            Renderer renderer = Renderer.create((RasterImage) image);
            renderer.getGraphics5().drawImage(oldImage.getCurrentFrame().getImage(), new AffineTransform(), null);
            renderer.dispose();
        }

        return image;
    }

    /**
     * Returns a downscaled raster or the image itself. Each target-to-current ratio is compared
     * with 1.0, and the interpolation hint counts as smooth unless it is nearest neighbor,
     * including when no hint is set.
     */
    private ImageBase resizeImage(ImageBase image, SizeF size)

    {
        int imageWidth = image.getCurrentFrame().getImage().getWidth(null);
        int imageHeight = image.getCurrentFrame().getImage().getHeight(null);

        double ratioX = (double) size.getWidth() / imageWidth;
        double ratioY = (double) size.getHeight() / imageHeight;

        int test_w = GraphicsHelper.compareDoubles(ratioX, 1.0);
        int test_h = GraphicsHelper.compareDoubles(ratioY, 1.0);

        boolean smooth_image = context.getGraphics5().getRenderingHints().get(
                RenderingHints.KEY_INTERPOLATION) !=
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // Magnitudes only, so a negative target size scales like a positive one.
        double[] scale = new double[] { Math.abs(ratioX), Math.abs(ratioY) };

        boolean scale_image = !(
                ((context.interpolationSetting.intValue() == 1) &&
                    (context.getPaintMode() == 3) &&
                    (context.getLineWidth() == 0)) ||
                image instanceof RasterImage == false ||
                ((test_w != -1) && (test_h != -1)) ||
                (
                    ((smooth_image == false) ||
                    (context.getPaintMode() == 3) ||
                    (context.getPaintMode() == -1) ||
                    (context.getLineWidth() == -1)) &&
                    ((smooth_image == false) ||
                    (context.getLineWidth() == 0) ||
                    (context.getLineWidth() == -1)) &&
                    ((context.getFlatness() != 3) ||
                    (context.getPaintMode() != 3) ||
                    context.getLineWidth() != 0)));


        // Interpolation setting 3 with render quality 3 or 0 and line width 0 always skips
        // scaling.
        if (context.interpolationSetting.intValue() == 3 &&
                (context.getRenderQuality() == 3 ||
                        context.getRenderQuality() == 0) &&
                context.getLineWidth() == 0) {
            return image;
        } else if (scale_image ||
                ((test_w == -1) || (test_h == -1)) &&
                        image instanceof RasterImage &&
                        ((scale[0] < 1) || (scale[1] < 1)) &&
                        context.getFlatness() != 5 &&
                        ((context.getFlatness() == 2) ||
                                (context.getFlatness() == 7) ||
                                (context.getFlatness() == 6))) {
            // Only axes with a ratio below 1 shrink; e.g. a 200 x 100 image for a 50 x 100 region
            // asks for 50 x 100. Sizes that truncate to 0 skip scaling, and scaleImage keeps the
            // canvas at the source size.
            int computedWidth = (int) (imageWidth * scale[0]);
            int computedHeight = (int) (imageHeight * scale[1]);

            if (computedWidth > 0 && computedHeight > 0) {
                image = scaleImage(image,
                        scale[0] < 1 ? computedWidth : imageWidth,
                        scale[1] < 1 ? computedHeight : imageHeight);
            }
        }

        return image;
    }

}
