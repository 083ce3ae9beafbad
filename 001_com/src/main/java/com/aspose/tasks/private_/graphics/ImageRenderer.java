/*
 * Draws raster and compound images onto a Java2D-backed canvas by mapping a source rectangle onto
 * a parallelogram given by three destination points. The public entry points turn positions,
 * rectangles and regions into such points plus source bounds in unit 2. They nudge corners so
 * their device positions land on whole pixels, then funnel into drawImageWarpedChecked;
 * drawImageWithTransform is the exception and goes straight to the painting step. Compound images
 * are handed to canvas.drawCompoundShape instead. Optional image attributes tile or fill
 * out-of-range sources and rewrite pixels in a 4-byte-per-pixel buffer. Painting temporarily
 * replaces the Graphics2D transform and clip and restores both in a finally block.
 */
package com.aspose.tasks.private_.graphics;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.blur.ImageSmoother;
import com.aspose.tasks.private_.buffers.Buffers;
import com.aspose.tasks.private_.colorspace.ColorConverter;
import com.aspose.tasks.private_.colorspace.ColorManager;
import com.aspose.tasks.private_.colorspace.ColorValue;
import com.aspose.tasks.private_.colortransform.ColorTransform;
import com.aspose.tasks.private_.convert.NativeHandle;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.ImageTile;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.font2.RegionShape;
import com.aspose.tasks.private_.font2.SolidBrush;
import com.aspose.tasks.private_.geometry.GeometryUtils;
import com.aspose.tasks.private_.gradient.GraphicsPath;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.iccprofile.ColorProfile;
import com.aspose.tasks.private_.iccprofile.ColorProfileFile;
import com.aspose.tasks.private_.imaging.BitmapImage2;
import com.aspose.tasks.private_.imaging.ColorMatrix;
import com.aspose.tasks.private_.imaging.ImageAttributes;
import com.aspose.tasks.private_.imaging.ImageContext;
import com.aspose.tasks.private_.imaging.LockedBitmapData;
import com.aspose.tasks.private_.metafile2.ImageInfo;
import com.aspose.tasks.private_.path.MarkedPath;
import com.aspose.tasks.private_.reference.Holder;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

/**
 * Keeps no state besides the canvas. Every drawing call reads the canvas's page unit, resolution,
 * scale and world transform, and temporarily changes its Graphics2D transform and clip.
 */
public class ImageRenderer {
    /**
     * Target of all drawing. It also supplies the page unit, page scale, resolutions, world
     * transform, target type and text-antialiasing flag that steer the geometry below.
     */
    private final Java2DGraphics canvas;

    /**
     * The canvas is stored as given; a null canvas is not rejected here and fails with a
     * NullPointerException once a draw reaches it.
     */
    public ImageRenderer(Java2DGraphics canvas) {
        this.canvas = canvas;
    }

    /**
     * Only the X and Y of the bounds are used; their width and height are ignored, so the image
     * keeps the natural size computed by drawImageAtLocation.
     */
    public void drawImageAt(BitmapImageEncoder image, ImageBounds bounds) {
        drawImageAtLocation(image, bounds.getX(), bounds.getY());
    }

    /**
     * Draws at the point at natural size; a null point throws NullPointerException before the
     * image is checked.
     */
    public void drawImageAtPoint(BitmapImageEncoder image, PointF2 point) {
        drawImageAtLocation(image, point.getX(), point.getY());
    }

    /**
     * Stretches the whole image onto the parallelogram whose top-left, top-right and bottom-left
     * corners are the three points. Four points pass the count check but then throw
     * NotSupportedException2, so only three are accepted; any other count throws
     * ArgumentException.
     */
    public void drawImageAffine(BitmapImageEncoder image, PointF2[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
        }
        int numPoints = destPoints.length;
        if (numPoints != 3 && numPoints != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
        if (numPoints > 3) {
            throw new NotSupportedException2();
        }
        // The image's full bounds in unit 2 serve as the source rectangle.
        Bounds srcBounds = image.getBoundsInto(new int[] { 2 });
        float xImage = srcBounds.getX();
        float yImage = srcBounds.getY();
        float widthImage = srcBounds.getWidth();
        float heightImage = srcBounds.getHeight();
        // leftToRight maps page coordinates to device space, being identity combined with the
        // world and unit transforms. rightToLeft maps source-image coordinates through the
        // destination points to device space. The boolean selects the mapping, not pixel snapping.
        Matrix2 leftToRight = createTransform(destPoints, srcBounds, false);
        Matrix2 rightToLeft = createTransform(destPoints, srcBounds, true);
        // Each transformDelta call yields the shift, in its matrix's input space, that carries a
        // point's device position up to the next whole pixel. Destination corners are snapped with
        // leftToRight and source corners with rightToLeft; copies are passed so both matrices stay
        // reusable.
        float[] tl = transformDelta(destPoints[0].getX(), destPoints[0].getY(), (leftToRight).copy());
        float dxTL = tl[0];
        float dyTL = tl[1];
        float[] tlOffset = transformDelta(xImage, yImage, (rightToLeft).copy());
        float dxOffsetTl = tlOffset[0];
        float dyOffsetTl = tlOffset[1];
        float[] trCoords = transformDelta(destPoints[1].getX(), destPoints[1].getY(), (leftToRight).copy());
        float dxTR = trCoords[0];
        float dyTR = trCoords[1];
        float[] blCoords = transformDelta(destPoints[2].getX(), destPoints[2].getY(), (leftToRight).copy());
        float dxBL = blCoords[0];
        float dyBL = blCoords[1];
        float[] trOffset = transformDelta(xImage + widthImage, yImage, (rightToLeft).copy());
        float dxOffsetTr = trOffset[0];
        float dyOffsetTr = trOffset[1];
        float[] blOffset = transformDelta(xImage, yImage + heightImage, (rightToLeft).copy());
        float dxOffsetBl = blOffset[0];
        float dyOffsetBl = blOffset[1];
        // The source origin moves by the top-left offset, and each extent grows by the far-edge
        // offset minus the origin offset. For example, dxOffsetTl 0.3 and dxOffsetTr 0.6 turn x 0,
        // width 100 into x 0.3, width 100.3, so the right edge moves by 0.6.
        Bounds newSrcBounds = new Bounds(xImage + dxOffsetTl, yImage + dyOffsetTl, (widthImage - dxOffsetTl) + dxOffsetTr,
                (heightImage - dyOffsetTl) + dyOffsetBl);
        // Each destination corner is moved by its own snap offset, so the three corners may shift
        // by different amounts.
        PointF2[] newDestPoints = new PointF2[] { new PointF2(destPoints[0].getX() + dxTL, destPoints[0].getY() + dyTL),
                new PointF2(destPoints[1].getX() + dxTR, destPoints[1].getY() + dyTR), new PointF2(destPoints[2].getX() + dxBL, destPoints[2].getY() + dyBL) };
        // The adjusted points and bounds are already in unit 2, hence the fixed unit; origin
        // adjustment is requested.
        drawImageWarpedChecked(image, newDestPoints, newSrcBounds, 2, true);
    }

    /**
     * Integer coordinates are widened to float and handled exactly like drawImageAtLocation.
     */
    public void drawImageAtPixel(BitmapImageEncoder image, int x, int y) {
        drawImageAtLocation(image, (float) x, (float) y);
    }

    /**
     * Draws the whole image with its top-left at (x, y). The destination size is not given by the
     * caller; drawImageInRegion derives it from resolutions.
     */
    public void drawImageAtLocation(BitmapImageEncoder image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        // The full image bounds in unit 2 become the source, which is why unit 2 is passed on.
        Bounds bounds = image.getBoundsInto(new int[] { 2 }).copyBounds();
        drawImageInRegion(image, x, y, bounds, 2);
    }

    /**
     * Converts both rectangles to Bounds and forwards them. No null check happens here, and
     * graphicsUnit describes the source region only.
     */
    public void drawImageFromTo(BitmapImageEncoder image, Rectangle2 srcRegion, Rectangle2 destRegion, int graphicsUnit) {
        Bounds src = Bounds.fromRectangle(srcRegion);
        Bounds dest = Bounds.fromRectangle(destRegion);
        drawImageRegion(image, src, dest, graphicsUnit);
    }

    /**
     * Builds the top-left, top-right and bottom-left corners of srcBounds as the three points. It
     * passes destBounds in the source-bounds position of drawImageWarpedEffectsCore, with no image
     * attributes and origin adjustment on.
     */
    public void drawImageRegion(BitmapImageEncoder image, Bounds srcBounds, Bounds destBounds, int srcUnit) {
        PointF2[] destAffine = new PointF2[] { new PointF2(srcBounds.getX(), srcBounds.getY()),
                new PointF2(srcBounds.getX() + srcBounds.getWidth(), srcBounds.getY()), new PointF2(srcBounds.getX(), srcBounds.getY() + srcBounds.getHeight()) };
        drawImageWarpedEffectsCore(image, destAffine, destBounds, srcUnit, null, true);
    }

    /**
     * Same as drawImageWarpedWithEffects without attributes, so no clipping, tiling or pixel
     * effects are applied.
     */
    public void drawImageWarped(BitmapImageEncoder image, PointF2[] destPoints, Bounds srcBounds, int srcUnit) {
        drawImageWarpedWithEffects(image, destPoints, srcBounds, srcUnit, null);
    }

    /**
     * Integer rectangle widened to float and drawn through drawImageRectF.
     */
    public void drawImageRect(BitmapImageEncoder image, int x, int y, int width, int height) {
        drawImageRectF(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Turns the rectangle into its top-left, top-right and bottom-left corners; for x 10, y 20,
     * width 30, height 40 the points are (10,20), (40,20) and (10,60). Negative sizes mirror the
     * parallelogram.
     */
    public void drawImageRectF(BitmapImageEncoder image, float x, float y, float width, float height) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        PointF2[] pts = new PointF2[] { new PointF2(x, y), new PointF2(x + width, y), new PointF2(x, y + height) };
        drawImageAffine(image, pts);
    }

    /**
     * Public route for attribute-driven drawing; forwards with origin adjustment always on.
     */
    public void drawImageWarpedWithEffects(BitmapImageEncoder image, PointF2[] destPoints, Bounds srcBounds, int srcUnit, ImageAttributes imageAttributes) {
        drawImageWarpedEffectsForward(image, destPoints, srcBounds, srcUnit, imageAttributes, true);
    }

    /**
     * Shared core for warped drawing; it validates the same way as drawImageWarpedChecked. It
     * converts srcBounds to unit 2, rescaling to image pixels for non-pixel units, and applies
     * clipping, tiling and pixel effects from the attributes. It then snaps the corners to whole
     * device pixels and passes the result to drawImageWarpedChecked. Unit 1 is rejected as a
     * source unit.
     */
    private void drawImageWarpedEffectsCore(BitmapImageEncoder image, PointF2[] destPoints, Bounds srcBounds, int srcUnit, ImageAttributes imageAttributes, boolean adjustOrigin) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
        }
        int numPoints = destPoints.length;
        if (numPoints != 3 && numPoints != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
        if (numPoints > 3) {
            throw new NotSupportedException2();
        }
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }
        // Compound images skip unit conversion, effects and snapping. The canvas draws them
        // itself, and the handler renders each into the tile it is given, always reporting
        // success.
        if (image instanceof BitmapImage2) {
            canvas.drawCompoundShape((BitmapImage2) image, destPoints, srcBounds, srcUnit, new GraphicsContext.RenderHandler() {
                @Override
                public boolean tryRender(BitmapImage2 graphicsPath, ImageInfo graphicsContext, GraphicsContext context, ImageContext state) {
                    graphicsPath.renderTo(graphicsContext.getTile(), graphicsContext, context);
                    return true;
                }
            });
            return;
        }
        // From here on the source rectangle is in unit 2.
        Bounds src = GraphicsUnits.convertRect(srcUnit, 2, srcBounds);
        // For non-pixel source units, the rectangle is rescaled by the image's DPI relative to the
        // reference DPI and replaced by the bounding box of the result. For example, an image at
        // twice the reference DPI turns a width of 10 into 20.
        if (!GraphicsUnits.isPixelBasedUnit(srcUnit)) {
            double scaleX = image.getDpiX() / GraphicsUnits.getDpiX();
            double scaleY = image.getDpiY() / GraphicsUnits.getDpiY();
            AffineTransform transform = AffineTransform.getScaleInstance(scaleX, scaleY);
            Shape transformedShape = transform.createTransformedShape(Bounds.toShape(src));
            Rectangle2D bounds = transformedShape.getBounds2D();
            src = new Bounds(bounds);
        }
        // Attribute processing works on a raster, so any other encoder is wrapped in a
        // RasterImage2 first.
        if (imageAttributes != null) {
            if (!(image instanceof RasterImage2)) {
                image = new RasterImage2(image);
            }
            if (imageAttributes.isClipped()) {
                // The one-element array lets clipToBounds return replacement bounds alongside the
                // possibly replaced image.
                Bounds[] refSrc = new Bounds[] { src };
                image = clipToBounds((RasterImage2) image, destPoints, refSrc, imageAttributes);
                src = refSrc[0];
            }
            if (needsEffects(imageAttributes)) {
                // The holder starts with a zero handle; the image is replaced only if applyEffects
                // leaves a non-null, non-zero handle in it.
                Holder<NativeHandle> refHandle = new Holder<>(new NativeHandle(0L));
                applyEffects((RasterImage2) image, refHandle, imageAttributes);
                if (refHandle.value != null && !refHandle.value.isZero()) {
                    // The effect result goes into a fresh raster of the same size and resolution
                    // by setting the handle on a full-image lock. That raster then becomes the
                    // image to draw.
                    RasterImage2 result = new RasterImage2(image.getWidth3(), image.getHeight3());
                    result.setResolution(image.getDpiX(), image.getDpiY());
                    Rectangle2 bounds = new Rectangle2(0, 0, result.getWidth3(), result.getHeight3());
                    LockedBitmapData lockData = result.lockPixelsInternal(bounds, 3, 2498570, true);
                    lockData.setHandle(refHandle.value);
                    result.unlockPixels(lockData);
                    image = result;
                }
            }
        }
        // Same corner snapping as in drawImageAffine, but computed against the converted and
        // possibly clipped source rectangle.
        float xImage = src.getX();
        float yImage = src.getY();
        float widthImage = src.getWidth();
        float heightImage = src.getHeight();
        Matrix2 forward = createTransform(destPoints, src, false);
        Matrix2 reverse = createTransform(destPoints, src, true);
        float[] tl = transformDelta(destPoints[0].getX(), destPoints[0].getY(), (forward).copy());
        float dxTL = tl[0];
        float dyTL = tl[1];
        float[] tlOffset = transformDelta(xImage, yImage, (reverse).copy());
        float dxOffsetTl = tlOffset[0];
        float dyOffsetTl = tlOffset[1];
        float[] trCoords = transformDelta(destPoints[1].getX(), destPoints[1].getY(), (forward).copy());
        float dxTR = trCoords[0];
        float dyTR = trCoords[1];
        float[] trOffset = transformDelta(xImage + widthImage, yImage, (reverse).copy());
        float dxOffsetTr = trOffset[0];
        float dyOffsetTr = trOffset[1];
        float[] blCoords = transformDelta(destPoints[2].getX(), destPoints[2].getY(), (forward).copy());
        float dxBL = blCoords[0];
        float dyBL = blCoords[1];
        float[] blOffset = transformDelta(xImage, yImage + heightImage, (reverse).copy());
        float dxOffsetBl = blOffset[0];
        float dyOffsetBl = blOffset[1];
        Bounds newSrcBounds = new Bounds(xImage + dxOffsetTl, yImage + dyOffsetTl, (widthImage - dxOffsetTl) + dxOffsetTr,
                (heightImage - dyOffsetTl) + dyOffsetBl);
        PointF2[] newDestPoints = new PointF2[] { new PointF2(destPoints[0].getX() + dxTL, destPoints[0].getY() + dyTL),
                new PointF2(destPoints[1].getX() + dxTR, destPoints[1].getY() + dyTR), new PointF2(destPoints[2].getX() + dxBL, destPoints[2].getY() + dyBL) };
        // adjustOrigin is passed through; the points and bounds are already in unit 2.
        drawImageWarpedChecked(image, newDestPoints, newSrcBounds, 2, adjustOrigin);
    }

    /**
     * Pure forwarder with identical arguments.
     */
    private void drawImageWarpedEffectsForward(BitmapImageEncoder image, PointF2[] destPoints, Bounds srcBounds, int srcUnit, ImageAttributes imageAttributes, boolean adjustOrigin) {
        drawImageWarpedEffectsCore(image, destPoints, srcBounds, srcUnit, imageAttributes, adjustOrigin);
    }

    /**
     * Final stage for warped drawing; it repeats the argument checks because drawImageAffine and
     * drawImageInRegion call it directly. Non-compound images are optionally padded by
     * toDrawableImage and clipped to the destination parallelogram. They are then drawn with a
     * matrix that maps srcBounds onto the three points.
     */
    void drawImageWarpedChecked(BitmapImageEncoder image, PointF2[] destPoints, Bounds srcBounds, int srcUnit, boolean adjustOrigin) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
        }
        int numPoints = destPoints.length;
        if (numPoints != 3 && numPoints != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
        if (numPoints > 3) {
            throw new NotSupportedException2();
        }
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }
        if (image instanceof BitmapImage2) {
            canvas.drawCompoundShape((BitmapImage2) image, destPoints, srcBounds, srcUnit, new GraphicsContext.RenderHandler() {
                @Override
                public boolean tryRender(BitmapImage2 graphicsPath, ImageInfo graphicsContext, GraphicsContext context, ImageContext state) {
                    graphicsPath.renderTo(graphicsContext.getTile(), graphicsContext, context);
                    return true;
                }
            });
            return;
        }
        BitmapImageEncoder drawable = toDrawableImage(image);
        // The clip is built before drawImageWithClipTransform changes the Graphics2D state, so it
        // is intersected with the caller's clip as it stands now.
        Area clipArea = buildClipArea(destPoints);
        // Maps the source rectangle's top-left, top-right and bottom-left corners onto destPoints
        // in order.
        Matrix2 transform = new Matrix2(srcBounds, destPoints);
        drawImageWithClipTransform(drawable, clipArea, transform, adjustOrigin);
    }

    /**
     * Draws with a caller-supplied matrix and no extra clip. A copy is handed on because the
     * painting step concatenates onto the matrix it receives.
     */
    public void drawImageWithTransform(BitmapImageEncoder image, Matrix2 transform, boolean adjustOrigin) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        drawImageWithClipTransform(image, null, transform.copy(), adjustOrigin);
    }

    /**
     * Combines the matrix with the canvas world transform and puts the unit transform in front. It
     * then optionally applies the half-pixel adjustment, resamples if needed, installs the clip
     * and paints. The caller's Graphics2D transform and clip are saved first and restored in
     * finally, even when painting throws.
     */
    private void drawImageWithClipTransform(BitmapImageEncoder image, Area clipArea, Matrix2 transform, boolean adjustOrigin) {
        Shape originalClip;
        AffineTransform worldTransform;
        AffineTransform unity;
        AffineTransform savedWorld;
        worldTransform = canvas.getGraphics2D().getTransform();
        unity = GraphicsUnits.getUnitTransform(canvas);
        originalClip = canvas.getGraphics2D().getClip();
        // The unit transform stays active until just before painting, so the clip installed below
        // is interpreted in that space.
        canvas.getGraphics2D().setTransform(unity);
        // A singular matrix is replaced by identity, leaving only the world and unit transforms in
        // the result.
        if (!transform.isInvertible()) {
            transform = Matrix2.IDENTITY.copy();
        }
        try {
            transform.concatenate(canvas.getWorldTransform(), 1);
            // AffineTransform.concatenate makes the unit transform the outermost step, applied
            // after the matrix and world transform.
            savedWorld = GraphicsUnits.getUnitTransform(canvas);
            savedWorld.concatenate((transform).toAffineTransform());
            transform = Matrix2.fromTransform(savedWorld);
            // The half-pixel adjustment is applied only when origin adjustment was requested and
            // the canvas reports non-antialiased text.
            if (adjustOrigin && canvas.isNonAntialiasedText()) {
                transform = adjustTransform(image, transform, true, true);
            }
            BitmapImageEncoder drawable = resampleIfNeeded(image, transform);
            if (clipArea != null) {
                // Java2D converts a clip to device space when it is set, so restoring the saved
                // transform on the next line does not move the clip.
                canvas.getGraphics2D().setClip(clipArea);
            }
            // paintImage runs with the caller's transform restored; it rounds the clip and chooses
            // the draw path.
            canvas.getGraphics2D().setTransform(worldTransform);
            paintImage(drawable, transform);
        } finally {
            canvas.getGraphics2D().setTransform(worldTransform);
            canvas.getGraphics2D().setClip(originalClip);
        }
    }

    /**
     * Snaps every path point up to the next whole unit, after first rounding to three decimals so
     * float noise does not push a nearly integral edge a full unit. For example, 10.0004 stays 10,
     * while 10.0006 becomes 10.001 and then 11. Segment types are kept, so the outline's structure
     * is unchanged, and an empty area is returned as is.
     */
    public Area roundArea(Area area) {
        GraphicsPath graphicsPath = GraphicsPath.fromObject(area);
        if (area.isEmpty()) {
            return area;
        }
        PointF2[] points = graphicsPath.getPoints();
        byte[] types = graphicsPath.getTypes();
        PointF2[] roundedPoints = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            float x = points[i].getX();
            float y = points[i].getY();
            float roundX = ((float) Math.round(x * 1000.0f)) / 1000.0f;
            float roundY = ((float) Math.round(y * 1000.0f)) / 1000.0f;
            roundX = (float) Math.ceil(roundX);
            roundY = (float) Math.ceil(roundY);
            roundedPoints[i] = new PointF2(roundX, roundY);
        }
        GraphicsPath roundedPath = new GraphicsPath(roundedPoints, types);
        MarkedPath markedPath = roundedPath.getPathImpl();
        return new Area(markedPath);
    }

    /**
     * Source-to-device mapping: the source rectangle onto the destination points, then the world
     * and unit transforms.
     */
    private Matrix2 createDefaultTransform(PointF2[] destPoints, Bounds srcBounds) {
        return createTransform(destPoints, srcBounds, true);
    }

    /**
     * With the flag set, the base matrix maps srcBounds onto destPoints; otherwise it is identity,
     * so the result maps page coordinates to device space. A singular base falls back to identity.
     * The world transform is combined next, and the unit transform is applied outermost through
     * AffineTransform.concatenate.
     */
    private Matrix2 createTransform(PointF2[] destPoints, Bounds srcBounds, boolean adjustOrigin) {
        Matrix2 matrix;
        matrix = adjustOrigin ? new Matrix2(srcBounds, destPoints) : Matrix2.IDENTITY.copy();
        if (!matrix.isInvertible()) {
            matrix = Matrix2.IDENTITY.copy();
        }
        matrix.concatenate(canvas.getWorldTransform(), 1);
        AffineTransform unity = GraphicsUnits.getUnitTransform(canvas);
        unity.concatenate((matrix).toAffineTransform());
        matrix = Matrix2.fromTransform(unity);
        return matrix;
    }

    /**
     * Draws srcBounds of the image with its top-left at (x, y). The destination size comes from
     * the source size, image DPI, canvas resolution, page unit and page scale. The corners are
     * then snapped to whole device pixels unless the device transform rotates.
     */
    public void drawImageInRegion(BitmapImageEncoder image, float x, float y, Bounds srcBounds, int srcUnit) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }
        Bounds src = GraphicsUnits.convertRect(srcUnit, 2, srcBounds);
        float destWidth;
        float destHeight;
        // The width and height used for the destination size are taken after conversion to unit 2
        // but before the DPI rescaling below.
        float srcWidthAdjusted = src.getWidth();
        float srcHeightAdjusted = src.getHeight();
        if (!GraphicsUnits.isPixelBasedUnit(srcUnit)) {
            double scaleX = image.getDpiX() / GraphicsUnits.getDpiX();
            double scaleY = image.getDpiY() / GraphicsUnits.getDpiY();
            AffineTransform transform = AffineTransform.getScaleInstance(scaleX, scaleY);
            Shape transformedShape = transform.createTransformedShape(Bounds.toShape(src));
            Rectangle2D bounds = transformedShape.getBounds2D();
            src = new Bounds(bounds);
        }
        float xoffsetCurrent = src.getX();
        float yoffsetCurrent = src.getY();
        float wOffsetCurrent = src.getWidth();
        float hOffsetCurrent = src.getHeight();
        // Both units pixel-based: size scales by canvas resolution over image DPI. For example, a
        // 100-pixel width from a 72 DPI image on a 144 DPI canvas becomes 200.
        if (GraphicsUnits.isPixelBasedUnit(canvas.getPageUnit()) && GraphicsUnits.isPixelBasedUnit(srcUnit)) {
            destWidth = srcWidthAdjusted * (canvas.getResolutionX() / image.getDpiX());
            destHeight = srcHeightAdjusted * (canvas.getResolutionY() / image.getDpiY());
        } else if (!GraphicsUnits.isPixelBasedUnit(srcUnit)) {
            // Non-pixel source: convert from unit 2 to the page unit using the reference DPI,
            // since the source was measured in physical units.
            destWidth = (float) GraphicsUnits.convertUnits(2, canvas.getPageUnit(), srcWidthAdjusted, GraphicsUnits.getDpiX(), canvas.getResolutionX());
            destHeight = (float) GraphicsUnits.convertUnits(2, canvas.getPageUnit(), srcHeightAdjusted, GraphicsUnits.getDpiY(), canvas.getResolutionY());
        } else {
            // Pixel source on a non-pixel page: the image's own DPI gives the physical size.
            destWidth = (float) GraphicsUnits.convertUnits(2, canvas.getPageUnit(), srcWidthAdjusted, image.getDpiX(), canvas.getResolutionX());
            destHeight = (float) GraphicsUnits.convertUnits(2, canvas.getPageUnit(), srcHeightAdjusted, image.getDpiY(), canvas.getResolutionY());
        }
        // Page scale divides the size for every page unit except 1.
        if (canvas.getPageUnit() != 1) {
            destWidth = destWidth / canvas.getPageScale();
            destHeight = destHeight / canvas.getPageScale();
        }
        PointF2[] destPoints = new PointF2[] { new PointF2(x, y), new PointF2(x + destWidth, y), new PointF2(x, y + destHeight) };
        // Page-to-device mapping, used only to find how far each destination corner is from a
        // whole device pixel.
        Matrix2 transform = createTransform(destPoints, src, false);
        createTransform(destPoints, src, true);
        // Pixel snapping is only applied when the transform has no rotation.
        boolean hasRotation = ((transform).toAffineTransform().getType()
                & (AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_ROTATION)) != 0;
        // Offsets for the second and third corners are taken relative to the first, so only the
        // extra shift at the far edges widens or heightens the image. computeScaledOffset turns
        // these page offsets into unit 2 source offsets.
        float[] translate1 = transformDelta(destPoints[0].getX(), destPoints[0].getY(), (transform).copy());
        float dxTopLeft = translate1[0];
        float dyTopLeft = translate1[1];
        float[] translate1b = computeScaledOffset(dxTopLeft, dyTopLeft, image);
        float dxTL = translate1b[0];
        float dyTL = translate1b[1];
        float[] translate2 = transformDelta(destPoints[1].getX(), destPoints[1].getY(), (transform).copy());
        float dxTopLeft2 = translate2[0] - dxTopLeft;
        float dyTopLeft2 = translate2[1] - dyTopLeft;
        float[] translate3 = transformDelta(destPoints[2].getX(), destPoints[2].getY(), (transform).copy());
        float dxBottomLeft3 = translate3[0] - dxTopLeft;
        float dyBottomLeft3 = translate3[1] - dyTopLeft;
        float[] width2 = computeScaledOffset(dxTopLeft2, dyTopLeft2, image);
        float dxW2 = width2[0];
        float dyW2 = width2[1];
        float[] height3 = computeScaledOffset(dxBottomLeft3, dyBottomLeft3, image);
        float dxH3 = height3[0];
        float dyH3 = height3[1];
        // Without rotation, the source origin moves by the converted top-left offset and the
        // extents by the converted far-edge offsets. The destination corners move by the raw page
        // offsets; for example, a top-left shift of 0.4 and a top-right shift of 0.7 widen the
        // destination by 0.3. With rotation, the original corners and source are drawn unchanged.
        if (!hasRotation) {
            Bounds adjustedSrc = new Bounds(xoffsetCurrent + dxTL, yoffsetCurrent + dyTL, wOffsetCurrent + dxW2, hOffsetCurrent + dyH3);
            PointF2[] newDest = { new PointF2(x + dxTopLeft, y + dyTopLeft),
                    new PointF2(x + dxTopLeft + destWidth + dxTopLeft2, y + dyTopLeft),
                    new PointF2(x + dxTopLeft, y + dyTopLeft + destHeight + dyBottomLeft3) };
            src = adjustedSrc;
            destPoints = newDest;
        }
        drawImageWarpedChecked(image, destPoints, src, 2, true);
    }

    /**
     * Rounds the current clip outward to whole units and uses a default Matrix2 if the determinant
     * is NaN. It then draws either through the compound image's own drawOn or as a BufferedImage
     * through Graphics2D.
     */
    private void paintImage(BitmapImageEncoder image, Matrix2 transform) {
        Shape clip;
        clip = canvas.getGraphics2D().getClip();
        if (clip != null) {
            clip = roundArea(new Area(clip));
        }
        canvas.getGraphics2D().setClip(clip);
        if (Double.isNaN((transform).toAffineTransform().getDeterminant())) {
            transform = new Matrix2();
        }
        if (image instanceof BitmapImage2) {
            ((BitmapImage2) image).drawOn(canvas, transform.toAffineTransform());
        } else {
            canvas.getGraphics2D().drawImage(image.getImageInfo().getBufferedImage(), transform.toAffineTransform(), null);
            // After a plain BufferedImage draw, the canvas's backing raster has its alpha byte
            // forced to full; makeOpaque decides when this applies.
            makeOpaque(canvas.image);
        }
    }

    /**
     * Acts only for one pixel format, and only when the converted image is TYPE_INT_RGB or
     * TYPE_INT_BGR. It then sets the top byte of every packed int pixel in that image's data
     * buffer to 0xff.
     */
    private void makeOpaque(RasterImage2 image) {
        if (image.getPixelFormat() != 139273) {
            return;
        }
        BufferedImage converted = RasterImage2.toBufferedImage(image);
        if (converted.getType() != BufferedImage.TYPE_INT_RGB && converted.getType() != BufferedImage.TYPE_INT_BGR) {
            return;
        }
        DataBufferInt dataBuffer = (DataBufferInt) converted.getRaster().getDataBuffer();
        int[] pixels = dataBuffer.getData();
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] |= 0xff000000;
        }
    }

    /**
     * Returns true when attribute slot 0 requests any effect: a non-empty remap table, a non-zero
     * gamma, the threshold flag, the color-profile flag, both key colors non-empty, or a color
     * matrix. Null attributes or an empty slot give false, and a gamma of 0 counts as unset.
     */
    private boolean needsEffects(ImageAttributes imageAttributes) {
        if (imageAttributes == null) {
            return false;
        }
        ImageAttributes.Adjustment adjustment = imageAttributes.getAdjustment(0);
        if (adjustment == null) {
            return false;
        }
        ImageAttributes.Adjustment defaultAdjustment = imageAttributes.getAdjustment(0);
        ImageAttributes.Adjustment colorRemapAdjustment = adjustment.colorRemap != null && adjustment.colorRemap.length > 0 ? adjustment : defaultAdjustment;
        ImageAttributes.Adjustment gammaAdjustment = adjustment.gamma != 0.0F ? adjustment : defaultAdjustment;
        ImageAttributes.Adjustment keyAdjustment = !adjustment.keyHigh.isEmpty() && !adjustment.keyLow.isEmpty() ? adjustment : defaultAdjustment;
        ImageAttributes.Adjustment matrixAdjustment = adjustment.colorMatrix != null ? adjustment : defaultAdjustment;
        if ((colorRemapAdjustment.colorRemap != null && colorRemapAdjustment.colorRemap.length > 0) || gammaAdjustment.gamma != 0.0F || adjustment.applyThreshold
                || adjustment.applyColorProfile || (!adjustment.keyHigh.isEmpty() && !adjustment.keyLow.isEmpty()) || matrixAdjustment.colorMatrix != null) {
            return true;
        }
        if (!keyAdjustment.keyLow.isEmpty() && !keyAdjustment.keyHigh.isEmpty()) {
            return true;
        }
        if (matrixAdjustment.colorMatrix != null) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites pixels in a fixed order: remap, gamma, threshold, color profile, color key, color
     * matrix; each stage reads the previous stage's output. Pixels are 4 bytes, with blue at
     * offset 0, green 1, red 2 and alpha 3, and rows are stride bytes apart. If any stage ran, the
     * holder receives a new handle wrapping the edited buffer.
     */
    private void applyEffects(RasterImage2 image, Holder<NativeHandle> refHandle, ImageAttributes imageAttributes) {
        LockedBitmapData lockResult;
        LockedBitmapData lockData;
        boolean modified;
        lockResult = null;
        lockData = null;
        // Missing arguments or an empty attribute slot leave the holder unchanged.
        if (image == null || refHandle == null || imageAttributes == null) {
            return;
        }
        ImageAttributes.Adjustment adjustment = imageAttributes.getAdjustment(0);
        if (adjustment == null) {
            return;
        }
        ImageAttributes.Adjustment defaultAdjustment = imageAttributes.getAdjustment(0);
        ImageAttributes.Adjustment colorRemapAdjustment = adjustment.colorRemap != null && adjustment.colorRemap.length > 0 ? adjustment : defaultAdjustment;
        ImageAttributes.Adjustment gammaAdjustment = adjustment.gamma != 0.0F ? adjustment : defaultAdjustment;
        ImageAttributes.Adjustment keyAdjustment = !adjustment.keyHigh.isEmpty() && !adjustment.keyLow.isEmpty() ? adjustment : defaultAdjustment;
        ImageAttributes.Adjustment matrixAdjustment = adjustment.colorMatrix != null ? adjustment : defaultAdjustment;
        if ((colorRemapAdjustment.colorRemap != null && colorRemapAdjustment.colorRemap.length > 0) || gammaAdjustment.gamma != 0.0F || adjustment.applyThreshold
                || adjustment.applyColorProfile || (!keyAdjustment.keyHigh.isEmpty() && !keyAdjustment.keyLow.isEmpty()) || matrixAdjustment.colorMatrix != null) {
            // Locks the image and stores its handle in the holder. It then locks a raster built
            // from ImageUtils.toBufferedImage and attaches that lock; the edits below happen in
            // the second lock's buffer.
            Rectangle2 bounds = new Rectangle2(0, 0, image.getWidth3(), image.getHeight3());
            lockResult = image.lockPixels(bounds, 3, 2498570);
            refHandle.value = lockResult.getNativeHandle();
            BufferedImage source = ImageUtils.toBufferedImage(image.getImageInfo().getBufferedImage(), image.getFormat(), image.getPixelFormat());
            RasterImage2 tempRaster = new RasterImage2(source);
            lockData = tempRaster.lockPixels(bounds, 3, 2498570);
            lockResult.attach(lockData);
            tempRaster.unlockPixels(lockData);
            image.unlockPixels(lockResult);
        }
        // The loops below read through bitmapData and buffer, which are set only when the branch
        // above ran.
        LockedBitmapData bitmapData = lockData != null ? lockData : null;
        byte[] buffer = bitmapData != null ? (byte[]) bitmapData.getNativeHandle().getBuffers().get() : null;
        modified = false;
        // Each pixel is compared with every entry's from color on all four bytes, but always
        // against its original values held in mem, so entries do not chain. With A→B and B→C, a
        // pixel A ends as B; with A→B and A→C, it ends as C.
        if (colorRemapAdjustment.colorRemap != null) {
            int rowIndex = 0;
            int[] mem = new int[4];
            for (int rowY = 0; rowY < bitmapData.getHeight(); rowY++) {
                int pos = rowIndex;
                for (int colX = 0; colX < bitmapData.getWidth(); colX++) {
                    mem[0] = buffer[pos + 0];
                    mem[1] = buffer[pos + 1];
                    mem[2] = buffer[pos + 2];
                    mem[3] = buffer[pos + 3];
                    for (int i = 0; i < colorRemapAdjustment.colorRemap.length; i++) {
                        Color2 from = colorRemapAdjustment.colorRemap[i].getFrom();
                        Color2 newColor = colorRemapAdjustment.colorRemap[i].getTo();
                        if ((mem[0] & 0xff) == (from.getBlue() & 0xff) && (mem[1] & 0xff) == (from.getGreen() & 0xff) && (mem[2] & 0xff) == (from.getRed() & 0xff)
                                && (mem[3] & 0xff) == (from.getAlpha() & 0xff)) {
                            buffer[pos + 0] = newColor.getBlue();
                            buffer[pos + 1] = newColor.getGreen();
                            buffer[pos + 2] = newColor.getRed();
                            buffer[pos + 3] = newColor.getAlpha();
                            modified = true;
                        }
                    }
                    pos += 4;
                }
                // Advancing by stride rather than width × 4 skips any padding at the end of each
                // row.
                rowIndex += bitmapData.getStride();
            }
        }
        // Gamma runs only for values above 0 other than 1, and is applied to all four bytes, alpha
        // included.
        if (gammaAdjustment != null && gammaAdjustment.gamma > 0.0F && gammaAdjustment.gamma != 1.0F) {
            double gammaVal = gammaAdjustment.gamma;
            modified = true;
            int rowIndex = 0;
            for (int rowY = 0; rowY < bitmapData.getHeight(); rowY++) {
                int pos = rowIndex;
                for (int colX = 0; colX < bitmapData.getWidth(); colX++) {
                    buffer[pos + 0] = (byte) GraphicsUnits.gammaEncodeChannel(buffer[pos + 0], gammaVal);
                    buffer[pos + 1] = (byte) GraphicsUnits.gammaEncodeChannel(buffer[pos + 1], gammaVal);
                    buffer[pos + 2] = (byte) GraphicsUnits.gammaEncodeChannel(buffer[pos + 2], gammaVal);
                    buffer[pos + 3] = (byte) GraphicsUnits.gammaEncodeChannel(buffer[pos + 3], gammaVal);
                    pos += 4;
                }
                rowIndex += bitmapData.getStride();
            }
        }
        // Only the fractional part of the threshold matters, scaled to 0..255. A negative fraction
        // wraps, so -0.25 gives 0.75 × 255 = 191.25, and 0.5 gives 127.5. Channels strictly above
        // the level become 255 and the rest 0; alpha is untouched.
        if (adjustment.applyThreshold) {
            float threshold = adjustment.threshold;
            float fraction = threshold - ((int) threshold);
            float fracs = fraction;
            if (fracs < 0.0F) {
                fracs = 1.0F + fracs;
            }
            fracs = fracs * 255.0F;
            // A whole positive threshold maps to full intensity.
            if (fraction == 0.0F && adjustment.threshold > 0.0F) {
                fracs = 255.0F;
            }
            // Consequently, a threshold of 1.0 clears every color channel, while 0 turns every
            // non-zero channel to 255.
            modified = true;
            int rowIndex = 0;
            for (int rowY = 0; rowY < bitmapData.getHeight(); rowY++) {
                int pos = rowIndex;
                for (int colX = 0; colX < bitmapData.getWidth(); colX++) {
                    buffer[pos + 0] = (byte) (((buffer[pos + 0] & 0xff) > fracs) ? 255 : 0);
                    buffer[pos + 1] = (byte) (((buffer[pos + 1] & 0xff) > fracs) ? 255 : 0);
                    buffer[pos + 2] = (byte) (((buffer[pos + 2] & 0xff) > fracs) ? 255 : 0);
                    pos += 4;
                }
                rowIndex += bitmapData.getStride();
            }
        }
        // Converts each pixel from sRGB to the chosen output profile, inverts the selected output
        // channel and writes it as gray into blue, green and red; alpha is kept. A channel outside
        // 0..3 leaves c at 0, so the pixel turns white. For example, an output channel value of 64
        // gives 1 − 64/255 ≈ 0.749, written as 191.
        if (adjustment.applyColorProfile) {
            modified = true;
            ColorProfile inputProfile = ColorManager.getSrgbManager().getProfile();
            ColorProfile outputProfile = null;
            if (adjustment.colorProfilePath != null) {
                File profileFile = new File(adjustment.colorProfilePath);
                // A configured profile must be an existing regular file given by an absolute path;
                // otherwise NotSupportedException2 is thrown before this stage edits any pixel.
                if (!profileFile.isFile() || !profileFile.isAbsolute() || !profileFile.exists()) {
                    throw new NotSupportedException2("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
                outputProfile = new ColorProfileFile(adjustment.colorProfilePath, 3);
            } else {
                outputProfile = ColorManager.getDefaultManager().getProfile();
            }
            ColorTransform transform = new ColorTransform(inputProfile, outputProfile);
            int rowIndex = 0;
            for (int rowY = 0; rowY < bitmapData.getHeight(); rowY++) {
                int pos = rowIndex;
                for (int colX = 0; colX < bitmapData.getWidth(); colX++) {
                    // ColorConverter.convert receives alpha, red, green and blue in that order,
                    // read from offsets 3, 2, 1 and 0.
                    ColorValue output = ColorConverter.convert(buffer[pos + 3] & 0xff, buffer[pos + 2] & 0xff, buffer[pos + 1] & 0xff, buffer[pos + 0] & 0xff, transform);
                    float c = 0.0F;
                    if (adjustment.channel == 0) {
                        c = (float) (output.getChannel0() & 0xff) / 255.0F;
                    } else if (adjustment.channel == 1) {
                        c = (float) (output.getChannel1() & 0xff) / 255.0F;
                    } else if (adjustment.channel == 2) {
                        c = (float) (output.getChannel2() & 0xff) / 255.0F;
                    } else if (adjustment.channel == 3) {
                        c = (float) (output.getChannel3() & 0xff) / 255.0F;
                    }
                    c = 1.0F - c;
                    c = c * 255.0F;
                    byte gray = (byte) c;
                    buffer[pos + 0] = gray;
                    buffer[pos + 1] = gray;
                    buffer[pos + 2] = gray;
                    pos += 4;
                }
                rowIndex += bitmapData.getStride();
            }
        }
        int[] mem = new int[4];
        // Bounds are inclusive per channel and alpha is not tested. For example, low (10,10,10)
        // and high (20,20,20) match any pixel whose blue, green and red all lie between 10 and 20.
        if (!keyAdjustment.keyLow.isEmpty() && !keyAdjustment.keyHigh.isEmpty()) {
            // Pixels inside the color key range become fully transparent.
            int blueLow = keyAdjustment.keyLow.getBlue() & 0xff;
            int blueHigh = keyAdjustment.keyHigh.getBlue() & 0xff;
            int greenLow = keyAdjustment.keyLow.getGreen() & 0xff;
            int greenHigh = keyAdjustment.keyHigh.getGreen() & 0xff;
            int redLow = keyAdjustment.keyLow.getRed() & 0xff;
            int redHigh = keyAdjustment.keyHigh.getRed() & 0xff;
            int imageHeight = lockData.getHeight();
            int imageWidth = lockData.getWidth();
            for (int y = 0; y < imageHeight; y++) {
                for (int x = 0; x < imageWidth; x++) {
                    // Colors are read through lockData.getPixel, while writes go to buffer offset
                    // (y × width + x) × 4, the position of that pixel in a packed 4-byte layout.
                    lockData.getPixel(x, y, mem);
                    int b = mem[0] & 0xff;
                    int g = mem[1] & 0xff;
                    int r = mem[2] & 0xff;
                    if (b >= blueLow && b <= blueHigh && g >= greenLow && g <= greenHigh && r >= redLow && r <= redHigh) {
                        int index = y * imageWidth + x;
                        buffer[index * 4 + 0] = 0;
                        buffer[index * 4 + 1] = 0;
                        buffer[index * 4 + 2] = 0;
                        buffer[index * 4 + 3] = 0;
                    }
                }
            }
            modified = true;
        }
        // Applies a 5×5 color matrix to the vector (red, green, blue, alpha, 255): rows 0 to 3
        // weight red, green, blue and alpha, and row 4 is a constant offset. Columns 0 to 3 yield
        // red, green, blue and alpha. In grayMode 1, pixels with equal blue, green and red are
        // skipped; any other non-zero mode sends them through grayMatrix.
        if (matrixAdjustment.colorMatrix != null) {
            int rowIndex = 0;
            int grayMode = matrixAdjustment.grayMode;
            for (int rowY = 0; rowY < bitmapData.getHeight(); rowY++) {
                int pos = rowIndex;
                for (int colX = 0; colX < bitmapData.getWidth(); colX++) {
                    int v0 = buffer[pos + 0] & 0xff;
                    int v1 = buffer[pos + 1] & 0xff;
                    int v2 = buffer[pos + 2] & 0xff;
                    int v3 = buffer[pos + 3] & 0xff;
                    if (v3 < 0 || v0 < 0 || v2 < 0 || v1 < 0) {
                        throw new ArgumentException("a=" + v3 + ", r=" + v2 + ", g=" + v1 + ", b=" + v0);
                    }
                    ColorMatrix m;
                    if (grayMode != 0 && v0 == v1 && v0 == v2) {
                        if (grayMode == 1) {
                            pos += 4;
                            continue;
                        } else {
                            m = matrixAdjustment.grayMatrix;
                        }
                    } else {
                        m = matrixAdjustment.colorMatrix;
                    }
                    // Alpha is computed first, and a result of exactly 0 clears the pixel. The
                    // test runs before clamping, so a negative alpha such as −3 is not cleared but
                    // clamped to 0 with its colors kept.
                    int outv3 = (int) (v2 * m.m03() + v1 * m.m13() + v0 * m.m23() + v3 * m.m33() + 255.0F * m.m43());
                    if (outv3 == 0) {
                        buffer[pos + 0] = 0;
                        buffer[pos + 1] = 0;
                        buffer[pos + 2] = 0;
                        buffer[pos + 3] = 0;
                        pos += 4;
                        continue;
                    }
                    // Results are truncated by the int cast and then clamped to 0..255. For
                    // example, an identity matrix with m40 of 0.2 adds 255 × 0.2 = 51 to red, and
                    // 254.9 becomes 254.
                    int outv0 = (int) (v2 * m.m00() + v1 * m.m10() + v0 * m.m20() + v3 * m.m30() + 255.0F * m.m40());
                    int outv1 = (int) (v2 * m.m01() + v1 * m.m11() + v0 * m.m21() + v3 * m.m31() + 255.0F * m.m41());
                    int outv2 = (int) (v2 * m.m02() + v1 * m.m12() + v0 * m.m22() + v3 * m.m32() + 255.0F * m.m42());
                    if (outv0 > 255) {
                        outv0 = 255;
                    }
                    if (outv1 > 255) {
                        outv1 = 255;
                    }
                    if (outv2 > 255) {
                        outv2 = 255;
                    }
                    if (outv3 > 255) {
                        outv3 = 255;
                    }
                    if (outv0 < 0) {
                        outv0 = 0;
                    }
                    if (outv1 < 0) {
                        outv1 = 0;
                    }
                    if (outv2 < 0) {
                        outv2 = 0;
                    }
                    if (outv3 < 0) {
                        outv3 = 0;
                    }
                    // Column results go back in blue, green, red, alpha byte order.
                    buffer[pos + 0] = (byte) (outv2 & 0xff);
                    buffer[pos + 1] = (byte) (outv1 & 0xff);
                    buffer[pos + 2] = (byte) (outv0 & 0xff);
                    buffer[pos + 3] = (byte) (outv3 & 0xff);
                    pos += 4;
                }
                rowIndex += bitmapData.getStride();
            }
            modified = true;
        }
        // The new handle wrapping the edited buffer replaces the one stored when the pixels were
        // locked.
        if (modified) {
            refHandle.value = new NativeHandle(Buffers.wrap(buffer));
        }
    }

    /**
     * Acts only when the source rectangle reaches past the image's right or bottom edge. For wrap
     * modes other than 4, it builds a tiled image of the requested size and returns it with bounds
     * reset to its full size. For mode 4 with a fill color, it paints that color over the image's
     * destination area on the canvas and returns the image unchanged.
     */
    private RasterImage2 clipToBounds(RasterImage2 image, PointF2[] destPoints, Bounds[] boundsRef, ImageAttributes imageAttributes) {
        if (imageAttributes == null) {
            return image;
        }
        Bounds bounds = boundsRef[0];
        Rectangle2D bounds2D = Bounds.toShape(bounds).getBounds2D();
        float xDest = 0.0f;
        float yDest = 0.0f;
        float width = 0.0f;
        float height = 0.0f;
        if (bounds2D.getX() + bounds2D.getWidth() > (float) image.getWidth3() || bounds2D.getY() + bounds2D.getHeight() > (float) image.getHeight3()) {
            if (imageAttributes.wrapMode != 4) {
                // Start positions beyond the image are reduced modulo its size; a position exactly
                // equal to the width or height is kept. For example, on a 100×100 image, bounds
                // (250, 0, 300, 80) give xDest 50. A 350×80 tiled image is drawn and cropped at x
                // 50 to 300×80, and the bounds become (0, 0, 300, 80).
                xDest = bounds.getX() > (float) image.getWidth3() ? bounds.getX() % (float) image.getWidth3() : bounds.getX();
                yDest = bounds.getY() > (float) image.getHeight3() ? bounds.getY() % (float) image.getHeight3() : bounds.getY();
                width = (float) image.getWidth3() - xDest;
                height = (float) image.getHeight3() - yDest;
                Bounds adjustedBounds = new Bounds(0.0f, yDest, (float) image.getWidth3(), height);
                // The tile covers the full image width, starting at row yDest.
                ImageTile tile = new ImageTile(image, imageAttributes.wrapMode, adjustedBounds);
                float fullWidth = boundsRef[0].getWidth() + xDest;
                float fullHeight = boundsRef[0].getHeight();
                RasterImage2 fullImage = new RasterImage2(Math.round(fullWidth), Math.round(fullHeight));
                GraphicsContext gc = GraphicsContext.forImage(fullImage);
                gc.drawImageRectF(tile, 0.0f, 0.0f, fullWidth, fullHeight);
                image = fullImage.cropRegion(new Rectangle2(Math.round(xDest), 0, Math.round(boundsRef[0].getWidth()), Math.round(boundsRef[0].getHeight())));
                boundsRef[0] = new Bounds(0.0f, 0.0f, (float) image.getWidth3(), (float) image.getHeight3());
            } else if (imageAttributes.fillColor != null) {
                // The region is set to the image rectangle and mapped through the source-to-device
                // transform before filling.
                Matrix2 transform = createDefaultTransform(destPoints, bounds);
                RegionShape region = new RegionShape(bounds.copyBounds());
                region.setBounds(new Rectangle2(0, 0, image.getWidth3(), image.getHeight3()));
                region.transform(transform);
                canvas.fillRegion(new SolidBrush(imageAttributes.fillColor), region);
            }
        }
        return image;
    }

    /**
     * Returns the destination parallelogram as an area mapped by the world transform. When a clip
     * exists, the area is also mapped by the Graphics2D transform as it stood on entry and
     * intersected with that clip. The unit transform is set while the clip is read, so Java2D
     * reports it in that space, and the entry transform is restored before returning.
     */
    private Area buildClipArea(PointF2[] destPoints) {
        AffineTransform worldTransform = canvas.getGraphics2D().getTransform();
        canvas.getGraphics2D().setTransform(GraphicsUnits.getUnitTransform(canvas));
        Shape oldClip = canvas.getGraphics2D().getClip();
        GeneralPath path = buildTrianglePath(destPoints);
        Area clipPathArea = new Area(path);
        AffineTransform pageTransform = canvas.getWorldTransform().toAffineTransform();
        clipPathArea = clipPathArea.createTransformedArea(pageTransform);
        if (oldClip != null) {
            clipPathArea = clipPathArea.createTransformedArea(worldTransform);
            Area oldAreaClip = new Area(oldClip);
            clipPathArea.intersect(oldAreaClip);
        }
        canvas.getGraphics2D().setTransform(worldTransform);
        return clipPathArea;
    }

    /**
     * Outlines the four-corner parallelogram, not a triangle. The corners are visited as 0, 1, the
     * computed fourth, then 2, so the edges do not cross.
     */
    private GeneralPath buildTrianglePath(PointF2[] destPoints) {
        // The fourth corner completes the parallelogram spanned by the three points.
        PointF2 pt4 = new PointF2(destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(),
                destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());
        Area clipPathArea = new Area();
        GeneralPath path = new GeneralPath();
        path.moveTo(destPoints[0].getX(), destPoints[0].getY());
        path.lineTo(destPoints[1].getX(), destPoints[1].getY());
        path.lineTo(pt4.getX(), pt4.getY());
        path.lineTo(destPoints[2].getX(), destPoints[2].getY());
        path.closePath();
        return path;
    }

    /**
     * Returns identity unchanged. Otherwise it shifts by minus half of (scale + shear) on each
     * requested axis; for example, a plain scale of 2 gives −1 on both axes. It then maps the
     * image's top-left, top-right and bottom-left corners, adds half a unit to each coordinate,
     * and rebuilds the matrix from the image rectangle and those corners. The only caller here
     * requests both axes.
     */
    private static Matrix2 adjustTransform(BitmapImageEncoder image, Matrix2 transform, boolean adjustX, boolean adjustY) {
        if (transform.isIdentity()) {
            return transform;
        }
        if (adjustX || adjustY) {
            float dx = adjustX ? -(float) (transform.toAffineTransform().getScaleX() + transform.toAffineTransform().getShearX()) / 2.0F : 0.0f;
            float dy = adjustY ? -(float) (transform.toAffineTransform().getScaleY() + transform.toAffineTransform().getShearY()) / 2.0F : 0.0f;
            transform.translate(dx, dy, 1);
        }
        PointF2[] corners = new PointF2[] { new PointF2(0.0f, 0.0f), new PointF2((float) image.getWidth3(), 0.0f), new PointF2(0.0f, (float) image.getHeight3()) };
        transform.transformPoints(corners);
        for (int i = 0; i < corners.length; i++) {
            corners[i].setX(corners[i].getX() + 0.5f);
            corners[i].setY(corners[i].getY() + 0.5f);
        }
        Bounds srcBounds = Bounds.fromRectangle(new Rectangle2(0, 0, image.getWidth3(), image.getHeight3()));
        return new Matrix2(srcBounds, corners);
    }

    /**
     * Returns the offset that moves the point so that its transformed position lands on the next whole pixel.
     */
    private float[] transformDelta(float x, float y, Matrix2 matrix) {
        // Works on a copy, so the caller's matrix is not inverted. The point is mapped forward,
        // rounded up and mapped back through the inverse. For example, a scale of 2 maps x 3.2 to
        // 6.4, ceil gives 7, and back is 3.5, so the offset is 0.3; a point already on a whole
        // pixel gets 0.
        Matrix2 copy = matrix.copy();
        float dxResult = 0.0f;
        float dyResult = 0.0f;
        PointF2[] points = new PointF2[] { new PointF2(x, y) };
        copy.transformPoints(points);
        float px = points[0].getX();
        float py = points[0].getY();
        px = (float) Math.ceil(px);
        py = (float) Math.ceil(py);
        PointF2[] ceiled = new PointF2[] { new PointF2(px, py) };
        copy.invert();
        copy.transformPoints(ceiled);
        dxResult = ceiled[0].getX() - x;
        dyResult = ceiled[0].getY() - y;
        return new float[] { dxResult, dyResult };
    }

    private float[] computeScaledOffset(float dxIn, float dyIn, BitmapImageEncoder image) {
        float dxOut = 0.0f;
        float dyOut = 0.0f;
        // Offsets arrive in page units and are converted to unit 2 using the canvas resolution and
        // reference DPI. Page scale then multiplies them for every page unit except 1, reversing
        // the division in drawImageInRegion.
        dxOut = (float) GraphicsUnits.convertUnits(canvas.getPageUnit(), 2, dxIn, canvas.getResolutionX(), GraphicsUnits.getDpiX());
        dyOut = (float) GraphicsUnits.convertUnits(canvas.getPageUnit(), 2, dyIn, canvas.getResolutionY(), GraphicsUnits.getDpiY());
        if (canvas.getPageUnit() != 1) {
            dxOut = dxOut * canvas.getPageScale();
            dyOut = dyOut * canvas.getPageScale();
        }
        // For an image whose DPI is below the reference, offsets shrink by the same ratio; an
        // image at half the reference DPI halves them.
        if (image.getDpiX() < GraphicsUnits.getDpiX()) {
            dxOut = dxOut * (image.getDpiX() / GraphicsUnits.getDpiX());
        }
        if (image.getDpiY() < GraphicsUnits.getDpiX()) {
            dyOut = dyOut * (image.getDpiY() / GraphicsUnits.getDpiX());
        }
        return new float[] { dxOut, dyOut };
    }

    /**
     * Returns the image as is for compound images, for canvases without the non-antialiased-text
     * flag, and for target types 2, 7 and 6. Otherwise it draws the image at the origin of a
     * raster one pixel larger in width and height, flushes the context and returns that raster.
     * The extra row and column keep the new raster's initial contents.
     */
    private BitmapImageEncoder toDrawableImage(BitmapImageEncoder image) {
        if (image instanceof BitmapImage2) {
            return image;
        }
        if (!canvas.isNonAntialiasedText()) {
            return image;
        }
        int targetType = canvas.getTargetType();
        if (targetType == 2 || targetType == 7 || targetType == 6) {
            return image;
        }
        // Copy onto a canvas one pixel larger in each direction.
        RasterImage2 canvasImage = new RasterImage2(image.getWidth3() + 1, image.getHeight3() + 1);
        GraphicsContext context = GraphicsContext.forImage(canvasImage);
        Graphics2D g2d = context.getGraphics2D();
        g2d.drawImage(image.getImageInfo().getBufferedImage(), new AffineTransform(), null);
        context.flush();
        return canvasImage;
    }

    /**
     * Only rasters drawn to target types 2, 7 or 6 are candidates, and only when the transform
     * shrinks both axes. A 200×100 image mapped to 50×80 has ratios 0.25 and 0.8 and is resampled;
     * one mapped to 50×120 is not.
     */
    private BitmapImageEncoder resampleIfNeeded(BitmapImageEncoder image, Matrix2 transform) {
        if (!(image instanceof RasterImage2)) {
            return image;
        }
        int targetType = canvas.getTargetType();
        if (targetType != 2 && targetType != 7 && targetType != 6) {
            return image;
        }
        float[] scaleFactors = computeScaleRatio(image, transform);
        if (scaleFactors[0] < 1.0f && scaleFactors[1] < 1.0f) {
            return resampleImage((RasterImage2) image, canvas.getTargetType(), transform);
        }
        return image;
    }

    /**
     * Transforms the image rectangle and divides the first edge length by the width and the second
     * by the height, so rotation does not change the ratios. A zero width or height gives an
     * infinite or NaN ratio, which fails the below-one test in resampleIfNeeded.
     */
    private float[] computeScaleRatio(BitmapImageEncoder image, Matrix2 matrix2) {
        GraphicsPath gp = new GraphicsPath();
        gp.addRect(new Rectangle2(0, 0, image.getWidth3(), image.getHeight3()));
        gp.transform(matrix2);
        PointF2[] points = gp.getPoints();
        float outputWidth = (float) GeometryUtils.distance(points[0], points[1]);
        float outputHeight = (float) GeometryUtils.distance(points[1], points[2]);
        return new float[] { outputWidth / image.getWidth3(), outputHeight / image.getHeight3() };
    }

    /**
     * Selects the area-averaging smoother for target types 2, 7 and 6 and returns the input for
     * any other type; resampleIfNeeded only calls it for those three.
     */
    private RasterImage2 resampleImage(RasterImage2 image, int targetType, Matrix2 matrix) {
        ImageSmoother.SmootherAlgorithm algorithm = null;
        if (targetType == 2 || targetType == 7 || targetType == 6) {
            algorithm = ImageSmoother.SmootherAlgorithm.ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;
        }
        if (algorithm == null) {
            return image;
        }
        return new ImageSmoother().smoothForScale(image, matrix, algorithm);
    }
}
