/*
 * Draws a BaseImage onto the Graphics2D held by an ImageSaver by mapping a source rectangle onto a
 * destination parallelogram given by three points: upper-left, upper-right and lower-left. The
 * public draw overloads reduce their arguments to those three points plus a source rectangle. Most
 * of them then shift the corners so their device positions round up to whole pixels, and pass the
 * result to drawMapped. drawMapped builds the clip area and the source-to-destination matrix, and
 * drawClipped sets them on the saver's graphics, restoring the old transform and clip in a finally
 * block. Images that are RenderDevice instances are replayed record by record through
 * saver.renderTo instead of being rasterised. When ImageEffects are supplied, the pixels are first
 * edited in a locked buffer and drawn from a new RasterImage.
 */
package com.belvovio.metadata.internal.shaded.imaging.core.internal.drawing;

import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.pixels.Band;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.pixels.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rendering.ColorMatrix;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rendering.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rendering.ImageEffects;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.rendering.RenderDevice;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MemoryPointer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.GeometryPath;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.GeometryUtils;
import com.belvovio.metadata.internal.imaging.awt.engine.internal.transform.SafeAffineFilter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.color.ColorTransform;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.buffers.PixelPacker;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.lookup.Holder;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.FileStream;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.Stream2;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Keeps no state besides the saver. Each call reads the saver's matrix, graphics transform, clip,
 * unit, DPI, zoom and compositing settings at call time, so the same call can give different
 * output after those change.
 */
class ImageDrawer {
    /**
     * Drawing target. Its Graphics2D transform and clip are changed temporarily during a draw and
     * put back afterwards.
     */
    private final ImageSaver saver;

    ImageDrawer(ImageSaver saver) {
        this.saver = saver;
    }

    /**
     * Integer point overload that draws the whole image at its natural size.
     */
    public void draw(BaseImage image, PointI destPoint) {
        draw(image, destPoint.getX(), destPoint.getY());
    }

    public void draw(BaseImage image, PointF2 destPoint) {
        draw(image, destPoint.getX(), destPoint.getY());
    }

    /**
     * Integer corners are converted to float points and drawn with fit set to true.
     */
    public void draw(BaseImage image, PointI[] destPoints) {
        draw(image, PointF2.fromPoints(destPoints));
    }

    public void draw(BaseImage image, PointF2[] destPoints) {
        draw(image, destPoints, true);
    }

    /**
     * Main three-point entry. It snaps the destination corners and the source edges to the device
     * pixel grid before handing off to drawMapped.
     */
    public void draw(BaseImage image, PointF2[] destPoints, boolean fit) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        int length = destPoints.length;
        if (length != 3 && length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");

        // Four points pass the length check but are then refused with NotSupportedException, so
        // only three-point arrays are actually drawn.
        if (length > 3)
            throw new NotSupportedException();
        // The image bounds, in the form selected by the array argument, become the source
        // rectangle.
        RectangleF bounds = image.getBounds(new int[]{2});
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        // With scaling false, snappingData maps destination coordinates to the device through the
        // saver matrix and graphics transform only. clippingData also contains the
        // bounds-to-points mapping, so it carries source coordinates to the device.
        Matrix snappingData = matrixFor(destPoints, bounds, false);
        Matrix clippingData = matrixFor(destPoints, bounds, true);

        // Each snapOffset call returns the shift, in the input space, that moves the point's
        // device position up to the next whole pixel. The destination corners use snappingData and
        // the source corners use clippingData.
        float[] offset = snapOffset(destPoints[0].getX(), destPoints[0].getY(), snappingData.copy());
        float offX0 = offset[0];
        float offY0 = offset[1];
        offset = snapOffset(x, y, clippingData.copy());
        float deltaX0 = offset[0];
        float deltaY0 = offset[1];
        offset = snapOffset(destPoints[1].getX(), destPoints[1].getY(), snappingData.copy());
        float offX1 = offset[0];
        float offY1 = offset[1];
        offset = snapOffset(destPoints[2].getX(), destPoints[2].getY(), snappingData.copy());
        float offX2 = offset[0];
        float offY2 = offset[1];
        // Only the x shift of the upper-right source corner and the y shift of the lower-left
        // corner are kept, because they move the right and bottom edges.
        offset = snapOffset(x + width, y, clippingData.copy());
        float deltaX1 = offset[0];
        offset = snapOffset(x, y + height, clippingData.copy());
        float deltaY1 = offset[1];

        // Left and top edges move by the first delta and right and bottom edges by the second.
        // Example: x 0, width 10, deltaX0 0.2, deltaX1 0.5 gives x 0.2 and width 10.3, so the
        // right edge lands at 10.5.
        RectangleF drawRect = new RectangleF(x + deltaX0, y + deltaY0, width - deltaX0 + deltaX1, height - deltaY0 + deltaY1);
        PointF2[] drawPoints = new PointF2[]{
                new PointF2(destPoints[0].getX() + offX0, destPoints[0].getY() + offY0),
                new PointF2(destPoints[1].getX() + offX1, destPoints[1].getY() + offY1),
                new PointF2(destPoints[2].getX() + offX2, destPoints[2].getY() + offY2)
        };
        // The image passes through toDrawable first. The draw flag is fixed at true and fit is
        // passed as the provideAntialiasing argument.
        drawMapped(toDrawable(image), drawPoints, drawRect, 2, true, fit);
    }

    /**
     * The rectangle becomes its upper-left, upper-right and lower-left corners.
     */
    public void draw(BaseImage image, Rectangle2 rect) {
        draw(image, new PointI[]{
                new PointI(rect.getX(), rect.getY()),
                new PointI(rect.getX() + rect.getWidth(), rect.getY()),
                new PointI(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

    public void draw(BaseImage image, int x, int y) {
        draw(image, (float) x, (float) y);
    }

    /**
     * Draws at natural size. drawScaled converts the image's own bounds into destination units and
     * snaps them.
     */
    public void draw(BaseImage image, float x, float y) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawScaled(image, x, y, image.getBounds(new int[]{2}).copy(), 2);
    }

    public void draw(BaseImage image, Rectangle2 destRect, Rectangle2 srcRect, int unit) {
        draw(image, RectangleF.fromRectangle(destRect), RectangleF.fromRectangle(srcRect), unit);
    }

    /**
     * Rectangle-to-rectangle draw without effects, with fit and antialiasing both true.
     */
    public void draw(BaseImage image, RectangleF destRect, RectangleF srcRect, int unit) {
        PointF2[] destPoints = new PointF2[]{
                new PointF2(destRect.getX(), destRect.getY()),
                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
        };
        drawWithOptions(image, destPoints, srcRect, unit, null, true, true);
    }

    public void draw(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int unit) {
        draw(image, destPoints, srcRect, unit, null);
    }

    public void draw(BaseImage image, int x, int y, int width, int height) {
        draw(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * The image may first be replaced by a smoothed copy in resizeForDisplay when the target is
     * smaller than the image.
     */
    public void draw(BaseImage image, float x, float y, float width, float height) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        image = resizeForDisplay(image, new PointF(width, height));
        draw(image, new PointF2[]{
                new PointF2(x, y),
                new PointF2(x + width, y),
                new PointF2(x, y + height)
        }, true);
    }

    /**
     * Effects variant with fit true. The antialiasing flag defaults to false in the shorter
     * drawWithOptions overload.
     */
    public void draw(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int unit, ImageEffects effect) {
        drawWithOptions(image, destPoints, srcRect, unit, effect, true);
    }

    private void drawWithOptions(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int unit, ImageEffects effect, boolean fit) {
        drawWithOptions(image, destPoints, srcRect, unit, effect, fit, false);
    }

    /**
     * Shared path for source-rectangle draws. It validates, replays RenderDevice images, converts
     * units, applies effects, then snaps and maps exactly like the three-point draw.
     */
    private void drawWithOptions(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int unit, ImageEffects effect, boolean fit, boolean provideAntialiasing) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        int length = destPoints.length;
        if (length != 3 && length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");

        if (length > 3)
            throw new NotSupportedException();
        // A source unit of 1 is rejected before any work is done.
        if (unit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // RenderDevice images skip units, effects and snapping. Each metafile record is played
        // onto the canvas, and the operation returns true for each one.
        if (image instanceof RenderDevice) {
            saver.renderTo((RenderDevice) image, destPoints, srcRect, unit, new Canvas.Operation() {
                @Override
                public boolean apply(final RenderDevice device, final MetafileRecord record, final Canvas canvas, final RenderContext context) {
                    device.playRecord(record.getType(), record, canvas);
                    return true;
                }
            });
            return;
        }

        // The source rectangle is converted into unit 2. For non-pixel units it is also scaled by
        // image DPI over the reference DPI, so an image at twice the reference resolution doubles
        // the rectangle.
        RectangleF drawRect = GraphicsUtils.convertRectangle(unit, 2, srcRect);
        if (!GraphicsUtils.isPixelUnit(unit)) {
            AffineTransform dpiTransform = AffineTransform.getScaleInstance(image.getDpiX() / GraphicsUtils.getDpiX(), image.getDpiY() / GraphicsUtils.getDpiY());
            Rectangle2D rectD = dpiTransform.createTransformedShape(drawRect.getShape()).getBounds2D();
            drawRect = new RectangleF(rectD);
        }

        // Effects need direct pixel access, so any other BaseImage is wrapped in a RasterImage
        // first.
        if (effect != null) {
            if (!(image instanceof RasterImage)) {
                image = new RasterImage(image);
            }
            if (effect.isEnabled()) {
                // A one-element array lets clipOrTile replace the source rectangle along with the
                // image.
                final RectangleF[] fRefs = new RectangleF[]{drawRect};
                image = clipOrTile((RasterImage) image, destPoints, fRefs, effect);
                drawRect = fRefs[0];
            }
            if (hasEffects(effect)) {
                // applyEffects writes its result buffer into this holder. When the holder ends up
                // null or empty, the current image is drawn as is.
                final Holder<MemoryPointer> pixelBufferRef = new Holder<MemoryPointer>(new MemoryPointer(0L));
                applyEffects((RasterImage) image, pixelBufferRef, effect);

                if (pixelBufferRef.value != null && !pixelBufferRef.value.isEmpty()) {
                    // The new raster copies size and resolution. The lock's buffer is replaced
                    // with the effects output and unlockPixels then commits it to the new image.
                    RasterImage pixelModifiedImage = new RasterImage(image.getWidth(), image.getHeight());
                    pixelModifiedImage.setResolution(image.getDpiX(), image.getDpiY());
                    ImageData pixelData = pixelModifiedImage.lockPixelsInternal(new Rectangle2(0, 0, pixelModifiedImage.getWidth(), pixelModifiedImage.getHeight()), 3, 2498570, true);
                    pixelData.setPixelBuffer(pixelBufferRef.value);
                    pixelModifiedImage.unlockPixels(pixelData);
                    image = pixelModifiedImage;
                }
            }
        }

        float x = drawRect.getX();
        float y = drawRect.getY();
        float width = drawRect.getWidth();
        float height = drawRect.getHeight();

        Matrix snappingData = matrixFor(destPoints, drawRect, false);
        Matrix clippingData = matrixFor(destPoints, drawRect, true);

        float[] offset = snapOffset(destPoints[0].getX(), destPoints[0].getY(), snappingData.copy());
        float offX0 = offset[0];
        float offY0 = offset[1];
        offset = snapOffset(x, y, clippingData.copy());
        float deltaX0 = offset[0];
        float deltaY0 = offset[1];
        offset = snapOffset(destPoints[1].getX(), destPoints[1].getY(), snappingData.copy());
        float offX1 = offset[0];
        float offY1 = offset[1];
        offset = snapOffset(destPoints[2].getX(), destPoints[2].getY(), snappingData.copy());
        float offX2 = offset[0];
        float offY2 = offset[1];
        offset = snapOffset(x + width, y, clippingData.copy());
        float deltaX1 = offset[0];
        offset = snapOffset(x, y + height, clippingData.copy());
        float deltaY1 = offset[1];

        drawRect = new RectangleF(x + deltaX0, y + deltaY0, width - deltaX0 + deltaX1, height - deltaY0 + deltaY1);
        PointF2[] drawPoints = new PointF2[]{
                new PointF2(destPoints[0].getX() + offX0, destPoints[0].getY() + offY0),
                new PointF2(destPoints[1].getX() + offX1, destPoints[1].getY() + offY1),
                new PointF2(destPoints[2].getX() + offX2, destPoints[2].getY() + offY2)
        };
        // Unlike the three-point draw, fit becomes the draw flag here and provideAntialiasing is
        // passed through unchanged.
        drawMapped(toDrawable(image), drawPoints, drawRect, 2, fit, provideAntialiasing);
    }

    public void draw(BaseImage image, Rectangle2 destRect, int x, int y, int srcWidth, int srcHeight, int srcUnit) {
        // The destination rectangle is copied and the integer source rectangle is built before
        // delegating.
        draw(image, destRect.copy(), new Rectangle2(x, y, srcWidth, srcHeight), srcUnit);
    }

    /**
     * Integer source rectangle with effects. It uses fit true and antialiasing false.
     */
    public void draw(BaseImage image, Rectangle2 destRect, int x, int y, int srcWidth, int srcHeight, int srcUnit, ImageEffects effect) {
        PointI[] destPoints = new PointI[]{
                new PointI(destRect.getX(), destRect.getY()),
                new PointI(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointI(destRect.getX(), destRect.getY() + destRect.getHeight())
        };
        drawWithOptions(image, PointF2.fromPoints(destPoints), new RectangleF(x, y, srcWidth, srcHeight), srcUnit, effect, true);
    }

    /**
     * Float source rectangle with effects. It goes through the public effects overload.
     */
    public void draw(BaseImage image, Rectangle2 destRect, float x, float y, float srcWidth, float srcHeight, int srcUnit, ImageEffects effect) {
        PointF2[] destPoints = new PointF2[]{
                new PointF2(destRect.getX(), destRect.getY()),
                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
        };
        draw(image, destPoints, new RectangleF(x, y, srcWidth, srcHeight), srcUnit, effect);
    }

    /**
     * Puts the mapping and clip onto the saver's graphics and draws. The original transform and
     * clip are captured first and restored in finally, so the saver's graphics are unchanged on
     * return, even when drawing throws.
     */
    private void drawClipped(BaseImage image, Area clippingPath, Matrix snappingData, boolean draw, boolean provideAntialiasing, float[] antialiasingData) {
        AffineTransform oldTransform = saver.getGraphics().getTransform();
        AffineTransform normalTransform = GraphicsUtils.getGraphicsTransform(saver);
        Shape oldClip = saver.getGraphics().getClip();

        // The saver's normal transform is set before the clip is set, so the clip shape is read in
        // that space.
        saver.getGraphics().setTransform(normalTransform);

        // A singular source-to-destination matrix, such as one from collinear points, is replaced
        // by identity so that later inversion and concatenation still work.
        if (!snappingData.isInvertible()) {
            snappingData = Matrix.IDENTITY.copy();
        }

        try {
            // Combines the mapping with the saver's world matrix, then prefixes the graphics
            // transform to reach device space.
            snappingData.multiply(saver.getMatrix(), 1);
            AffineTransform matrix = GraphicsUtils.getGraphicsTransform(saver);
            matrix.concatenate(snappingData.getTransform());

            Matrix clippingData = Matrix.wrap(matrix);

            // The half-pixel fitting in fitMatrix is applied only when drawing and when the saver
            // is compositing.
            if (draw && saver.isCompositing()) {
                clippingData = fitMatrix(image, clippingData, true, true);
            }

            // Without antialiasing, the image may be pre-scaled using the ratios from computeScale
            // and the scale of the final matrix.
            if (!provideAntialiasing) {
                image = adjustScale(image, antialiasingData, clippingData);
            }

            // Graphics2D transforms a new clip by the current transform, so setting it while the
            // normal transform is active fixes its device position before the old transform
            // returns.
            if (clippingPath != null) {
                saver.getGraphics().setClip(clippingPath);
            }

            saver.getGraphics().setTransform(oldTransform);

            // drawWithClip reads back the clip set above and normalises it to whole pixels.
            drawWithClip(image, clippingData);
        }
        finally {
            // Runs on success and failure alike, so an exception while drawing does not leave the
            // saver's graphics in the temporary state.
            saver.getGraphics().setTransform(oldTransform);
            saver.getGraphics().setClip(oldClip);
        }
    }

    /**
     * Snaps every vertex of an area up to whole coordinates while keeping its segment types.
     * Values are first rounded to three decimals so float noise does not push them over: 4.0004
     * becomes 4.0 and stays 4, while 4.2 becomes 5. An empty area is returned as given.
     */
    public Area normalizeArea(Area comp) {
        FillStyle fill = FillStyle.fromArea(comp);
        if (comp.isEmpty()) {
            return comp;
        }

        PointF2[] pl = fill.getPoints();
        byte[] tl = fill.getTypes();
        PointF2[] npl = new PointF2[pl.length];
        for (int i = 0; i < pl.length; i++) {
            float x = pl[i].getX();
            float y = pl[i].getY();

            x = (float) (Math.round(x * 1000f) / 1000f);
            y = (float) (Math.round(y * 1000f) / 1000f);

            x = (float) Math.ceil(x);
            y = (float) Math.ceil(y);

            npl[i] = new PointF2(x, y);
        }

        GeometryPath path = new FillStyle(npl, tl).toPath();
        return new Area(path);
    }

    /**
     * Convenience form that always includes the bounds-to-points mapping.
     */
    private Matrix matrixFor(PointF2[] destPoints, RectangleF bounds) {
        return matrixFor(destPoints, bounds, true);
    }

    /**
     * Returns a matrix that maps input coordinates to device space. It uses the bounds-to-points
     * matrix when scaling is true and identity otherwise, falls back to identity when that matrix
     * is singular, then applies the saver matrix and the graphics transform.
     */
    private Matrix matrixFor(PointF2[] destPoints, RectangleF bounds, boolean scaling) {
        Matrix matrix = scaling ? new Matrix(bounds, destPoints) : Matrix.IDENTITY.copy();
        if (!matrix.isInvertible()) {
            matrix = Matrix.IDENTITY.copy();
        }
        matrix.multiply(saver.getMatrix(), 1);

        AffineTransform graphicsTransform = GraphicsUtils.getGraphicsTransform(saver);
        graphicsTransform.concatenate(matrix.getTransform());

        return Matrix.wrap(graphicsTransform);
    }

    /**
     * Takes the first point as origin and the edge lengths from it to the second and third points
     * as the size. Example: (0,0), (3,4), (0,10) gives width 5 and height 10, whatever the
     * rotation.
     */
    private RectangleF boundsOf(PointF2[] destPoints) {
        RectangleF bounds = new RectangleF();
        bounds.setX(destPoints[0].getX());
        bounds.setY(destPoints[0].getY());
        bounds.setWidth(GeometryUtils.distance(destPoints[1], destPoints[0]));
        bounds.setHeight(GeometryUtils.distance(destPoints[2], destPoints[0]));
        return bounds;
    }

    /**
     * Returns destination-to-source size ratios. The height is the perpendicular distance between
     * the top and bottom edges of the parallelogram, not the length of the side edge. A
     * zero-length top edge divides by zero, which gives a non-finite height.
     */
    private float[] computeScale(PointF2[] destPoints, float imgWidth, float imgHeight, RectangleF bounds) {
        float[] ratios = new float[]{1, 1};
        float c = GeometryUtils.distance(destPoints[1], destPoints[2]);

        // height of the destination parallelogram from Heron's formula
        float p = (imgWidth + imgHeight + c) / 2f;
        // Twice the triangle area over its base is the height. Example: points (0,0), (10,0),
        // (0,5) give sides 10, 5 and about 11.18. The area is 25, so h is 5, and with a 20x10
        // source the ratios are 0.5 and 0.5.
        float h = 2 * (float) Math.pow(p * (p - imgWidth) * (p - imgHeight) * (p - c), 0.5f) / imgWidth;
        ratios[0] = imgWidth / bounds.getWidth();
        ratios[1] = h / bounds.getHeight();
        return ratios;
    }

    /**
     * Final stage shared by all draws. It checks the arguments again because package code calls it
     * directly, builds the clip and mapping, and computes the downscale ratios only when
     * antialiasing is off, since adjustScale is reached only then.
     */
    void drawMapped(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int unit, boolean draw, boolean provideAntialiasing) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        int length = destPoints.length;
        if (length != 3 && length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");

        if (length > 3)
            throw new NotSupportedException();
        if (unit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        if (image instanceof RenderDevice) {
            saver.renderTo((RenderDevice) image, destPoints, srcRect, unit, new Canvas.Operation() {
                @Override
                public boolean apply(final RenderDevice device, final MetafileRecord record, final Canvas canvas, final RenderContext context) {
                    device.playRecord(record.getType(), record, canvas);
                    return true;
                }
            });
            return;
        }

        // The clip is the destination parallelogram in device space, intersected with any existing
        // clip.
        Area clippingPath = buildClipArea(destPoints);
        // Maps the source rectangle onto the three destination points.
        Matrix snappingData = new Matrix(srcRect, destPoints);
        float[] antialiasingData = null;
        if (!provideAntialiasing) {
            RectangleF bounds = boundsOf(destPoints);
            antialiasingData = computeScale(destPoints, bounds.getWidth(), bounds.getHeight(), srcRect);
        }
        drawClipped(image, clippingPath, snappingData, draw, provideAntialiasing, antialiasingData);
    }

    /**
     * Draws with a caller-supplied matrix and no clip path. fit becomes the draw flag and
     * antialiasing stays on, so no pre-scaling happens.
     */
    void drawMatrix(BaseImage image, Matrix matrix, boolean fit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // A copy is passed because drawClipped combines further transforms into the matrix it
        // receives.
        drawClipped(image, null, matrix.copy(), fit, true, null);
    }

    /**
     * Draws the image with a device matrix inside the current clip. RenderDevice images draw
     * themselves. A float-format saver draws the source image through the transform. Otherwise a
     * bicubic affine filter produces a transformed bitmap that is drawn at the origin.
     */
    private void drawWithClip(BaseImage image, Matrix data) {
        Shape clip = saver.getGraphics().getClip();
        if (clip != null) {
            // The clip is snapped up to whole pixels with the same ceil rule that snapOffset
            // applies to image corners, so their edges round the same way.
            clip = normalizeArea(new Area(clip));
        }
        saver.getGraphics().setClip(clip);

        if (image instanceof RenderDevice) {
            RenderDevice device = (RenderDevice) image;
            device.drawTo(saver, data.getTransform());
        } else {
            // A NaN determinant means the matrix holds NaN entries. A newly constructed Matrix is
            // used instead.
            if (Double.isNaN(data.getTransform().getDeterminant())) {
                data = new Matrix();
            }

            // Float-format targets skip the filter and let Graphics2D apply the transform to the
            // source image.
            if (BaseImage.hasFloatFlag(saver.format.getFlags())) {
                java.awt.Image imageToDraw = image.getImageHolder().getImageSource().getImage();
                saver.getGraphics().drawImage(imageToDraw, data.getTransform(), null);
                return;
            }

            // This branch casts to RasterImage, so images reaching it must be rasters. The filter
            // bakes the transform into a new BufferedImage.
            BufferedImage filteredImage = new SafeAffineFilter(data.getTransform(), AffineTransformOp.TYPE_BICUBIC).filter(((RasterImage) image).getBufferedImage(), null);
            saver.getGraphics().drawImage(filteredImage, null, 0, 0);
        }
    }

    /**
     * Tells whether applyEffects would do any work, so that an unchanged image is not copied.
     * Settings from channel 1 win and channel 0 supplies each missing value.
     */
    private boolean hasEffects(ImageEffects effect) {
        if (effect == null) {
            return false;
        }
        ImageEffects.ChannelSettings channelSettings = effect.getChannel(1);

        if (channelSettings == null) {
            return false;
        }

        ImageEffects.ChannelSettings defaultSettings = effect.getChannel(0);

        // An owner is chosen per setting. It is the channel 1 settings when they set that value (a
        // non-empty map, a nonzero gamma, both limits, or a matrix), and the channel 0 settings
        // otherwise. Threshold and color profile are read only from channel 1.
        ImageEffects.ChannelSettings colorMapOwner = (channelSettings.colorMap == null)
                || (channelSettings.colorMap.length <= 0) ? defaultSettings : channelSettings;
        ImageEffects.ChannelSettings gammaOwner = (channelSettings.gamma == 0) ? defaultSettings
                : channelSettings;
        ImageEffects.ChannelSettings colorLimitsOwner = (channelSettings.colorMax
                .isEmpty()) || channelSettings.colorMin.isEmpty() ? defaultSettings : channelSettings;
        ImageEffects.ChannelSettings convolutionMatrixOwner = (channelSettings.colorMatrix == null)
                ? defaultSettings : channelSettings;

        return ((colorMapOwner.colorMap != null) && (colorMapOwner.colorMap.length > 0)
                || (gammaOwner.gamma != 0) || channelSettings.useThreshold
                || channelSettings.useColorProfile
                || ((!channelSettings.colorMax.isEmpty()) && (!channelSettings.colorMin
                .isEmpty())) || (convolutionMatrixOwner.colorMatrix != null))
                || ((!colorLimitsOwner.colorMin.isEmpty()) && (!colorLimitsOwner.colorMax.isEmpty()))
                || (convolutionMatrixOwner.colorMatrix != null);

    }

    /**
     * Edits the image's pixels in place in a locked BGRA byte buffer. The steps run in a fixed
     * order: color map, gamma, threshold, color profile, color-range transparency, then color
     * matrix. Each step sees the output of the one before. When any step ran, the holder receives
     * a freshly packed buffer.
     */
    private void applyEffects(final RasterImage modifiedImage, Holder<MemoryPointer> pixelBufferRef, ImageEffects effect) {
        ImageData data = null;
        ArgbColor.defaultColor.duplicate();

        // Null arguments return without touching the holder.
        if ((modifiedImage == null) || (pixelBufferRef == null) || (effect == null)) {
            return;
        }

        ImageEffects.ChannelSettings channelSettings = effect.getChannel(1);
        if (channelSettings == null) {
            return;
        }
        ImageEffects.ChannelSettings defaultSettings = effect.getChannel(0);

        ImageEffects.ChannelSettings colorMapOwner = (channelSettings.colorMap == null)
                || (channelSettings.colorMap.length <= 0) ? defaultSettings : channelSettings;
        ImageEffects.ChannelSettings gammaOwner = (channelSettings.gamma == 0) ? defaultSettings
                : channelSettings;
        ImageEffects.ChannelSettings colorLimitsOwner = (channelSettings.colorMax
                .isEmpty()) || channelSettings.colorMin.isEmpty() ? defaultSettings : channelSettings;
        ImageEffects.ChannelSettings convolutionMatrixOwner = (channelSettings.colorMatrix == null)
                ? defaultSettings : channelSettings;

        boolean settingsChanged = false;
        byte[] pixelBytes = null;
        // The pixel data is locked only when at least one effect is requested, using the same
        // owner choice as hasEffects.
        if (((colorMapOwner.colorMap != null) && (colorMapOwner.colorMap.length > 0))
                || (gammaOwner.gamma != 0) || channelSettings.useThreshold
                || channelSettings.useColorProfile
                || ((!colorLimitsOwner.colorMax.isEmpty()) && (!colorLimitsOwner.colorMin
                .isEmpty())) || (convolutionMatrixOwner.colorMatrix != null)) {
            Rectangle2 rect = new Rectangle2(0, 0, modifiedImage.getWidth(), modifiedImage.getHeight());
            ImageData p = modifiedImage.lockPixels(rect, 3, 2498570);

            // The holder first receives the lock's own buffer. It is replaced at the end only when
            // something changed.
            pixelBufferRef.value = p.getPixelBuffer();

            // A second image wraps the same current frame. Edits go to the byte array of its lock,
            // which is linked to the first lock before both are unlocked.
            RasterImage mask = new RasterImage(
                    BaseImage.wrap(modifiedImage.getCurrentFrame().getImage(), modifiedImage.getFormat(), modifiedImage.getPixelFormat()));
            data = mask.lockPixels(rect, 3, 2498570);
            p.link(data);
            mask.unlockPixels(data);
            modifiedImage.unlockPixels(p);
            p = data;
            // The buffer is read as a byte array with four bytes per pixel in B, G, R, A order.
            // Rows start at multiples of the stride, which can exceed width times four.
            pixelBytes = p != null ? (byte[]) p.getPixelBuffer().getPointer().getAddress() : null;
        }
        byte[] pixels = pixelBytes;
        // Replaces pixels whose four bytes exactly match a map entry's source color.
        if (colorMapOwner.colorMap != null) {
            int rowOffset = 0;
            int[] p = new int[4];

            for (int j = 0; j < data.getHeight(); j++) {
                int pixel_i = rowOffset;

                for (int i = 0; i < data.getWidth(); i++) {
                    p[0] = pixels[pixel_i];
                    p[1] = pixels[pixel_i + 1];
                    p[2] = pixels[pixel_i + 2];
                    // p keeps the original pixel for the whole entry loop, so entries are matched
                    // against the original color rather than chained. When two entries share a
                    // source color, the later one wins.
                    p[3] = pixels[pixel_i + 3];

                    for (int col = 0; col < colorMapOwner.colorMap.length; col++) {
                        ArgbColor originalColor = colorMapOwner.colorMap[col].getSource();
                        ArgbColor replacementColor = colorMapOwner.colorMap[col].getTarget();

                        // Both sides are masked with 0xFF so that signed bytes compare as 0 to
                        // 255.
                        if (((p[0] & 0xFF) == (originalColor.getBlue() & 0xFF))
                                && ((p[1] & 0xFF) == (originalColor.getGreen() & 0xFF))
                                && ((p[2] & 0xFF) == (originalColor.getRed() & 0xFF))
                                && ((p[3] & 0xFF) == (originalColor.getAlpha() & 0xFF))) {
                            pixels[pixel_i] = replacementColor.getBlue();
                            pixels[pixel_i + 1] = replacementColor.getGreen();
                            pixels[pixel_i + 2] = replacementColor.getRed();
                            pixels[pixel_i + 3] = replacementColor.getAlpha();
                            settingsChanged = true;
                        }
                    }

                    pixel_i += 4;
                }

                rowOffset += data.getStride();
            }
        }

        // Gamma runs only for values above zero other than 1, and corrects all four bytes, alpha
        // included.
        if ((gammaOwner != null) && (gammaOwner.gamma > 0) && (gammaOwner.gamma != 1)) {
            double gamma = gammaOwner.gamma;
            settingsChanged = true;

            int rowOffset = 0;

            for (int j = 0; j < data.getHeight(); j++) {
                int pixel_i = rowOffset;

                for (int i = 0; i < data.getWidth(); i++) {
                    pixels[pixel_i] = (byte) GraphicsUtils.gammaCorrectChannel(pixels[pixel_i], gamma);
                    pixels[pixel_i + 1] = (byte) GraphicsUtils.gammaCorrectChannel(pixels[pixel_i + 1], gamma);
                    pixels[pixel_i + 2] = (byte) GraphicsUtils.gammaCorrectChannel(pixels[pixel_i + 2], gamma);
                    pixels[pixel_i + 3] = (byte) GraphicsUtils.gammaCorrectChannel(pixels[pixel_i + 3], gamma);
                    pixel_i += 4;
                }

                rowOffset += data.getStride();
            }
        }

        // Only the fractional part of the threshold counts. A negative fraction is wrapped by
        // adding 1, the result is scaled to 0..255, and a positive whole number maps to 255.
        // Examples: 0.5 gives 127.5, so a byte of 128 becomes 255 and 127 becomes 0. -0.25 gives
        // 191.25. 2.0 gives 255, which turns every color byte to 0.
        if (channelSettings.useThreshold) {
            float threshold = channelSettings.threshold - (int) channelSettings.threshold;
            threshold = threshold < 0 ? 1 + threshold : threshold;
            threshold *= 255;
            threshold = threshold == 0 && (channelSettings.threshold > 0) ? 255 : threshold;

            settingsChanged = true;

            int rowOffset = 0;

            for (int j = 0; j < data.getHeight(); j++) {
                int pixel_i = rowOffset;

                for (int i = 0; i < data.getWidth(); i++) {
                    // The color bytes become 0 or 255 and alpha is left as it is.
                    pixels[pixel_i] = (pixels[pixel_i] & 0xFF) > threshold ? (byte) 0xFF : 0;
                    pixels[pixel_i + 1] = (pixels[pixel_i + 1] & 0xFF) > threshold ? (byte) 0xFF : 0;
                    pixels[pixel_i + 2] = (pixels[pixel_i + 2] & 0xFF) > threshold ? (byte) 0xFF : 0;
                    pixel_i += 4;
                }

                rowOffset += data.getStride();
            }
        }

        // Converts each pixel from the standard input profile to the chosen profile. It keeps one
        // channel of the result, selected by channelSettings.channel, and writes it inverted as
        // grey into B, G and R, leaving alpha untouched.
        if (channelSettings.useColorProfile) {
            settingsChanged = true;
            Stream2 sourceProfile = StandardProfiles.getInputProfile().toStream();
            Stream2 destinationProfile = null;
            if (channelSettings.colorProfilePath != null) {
                File file = new File(channelSettings.colorProfilePath);
                // A given profile path must be an absolute path to an existing regular file.
                // Otherwise NotSupportedException is thrown.
                if (!file.isFile() || !file.isAbsolute() || !file.exists()) {
                    throw new NotSupportedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }

                destinationProfile = new FileStream(channelSettings.colorProfilePath, 3);
            }

            else {
                destinationProfile = StandardProfiles.getOutputProfile().toStream();
            }

            ColorTransform map = new ColorTransform(sourceProfile, destinationProfile);

            int rowOffset = 0;
            int height = data.getHeight();
            int width = data.getWidth();

            for (int j = 0; j < height; j++) {
                int pixel_i = rowOffset;

                for (int i = 0; i < width; i++) {
                    // bytes are stored as B, G, R, A
                    int alpha = pixels[pixel_i + 3] & 0xFF;
                    int red = pixels[pixel_i + 2] & 0xFF;
                    int green = pixels[pixel_i + 1] & 0xFF;
                    int blue = pixels[pixel_i] & 0xFF;
                    // convertPixel takes the values in alpha, red, green, blue order.
                    Band pixelColor = PixelConverter.convertPixel(alpha, red, green, blue, map);


                    float result = 0;

                    // take the selected channel of the converted color
                    if (channelSettings.channel == 0) {
                        result = (pixelColor.getFirst() & 0xFF) / (float) 255;
                    }

                    else if (channelSettings.channel == 1) {
                        result = (pixelColor.getSecond() & 0xFF) / (float) 255;
                    }

                    else if (channelSettings.channel == 2) {
                        result = (pixelColor.getThird() & 0xFF) / (float) 255;
                    }

                    else if (channelSettings.channel == 3) {
                        result = (pixelColor.getFourth() & 0xFF) / (float) 255;
                    }

                    // Paint grey in image
                    byte bwColor = ((byte) ((1 - result) * 255));

                    // Example: a result of 0.25 gives (1 - 0.25) * 255 = 191.25, stored as 191. A
                    // channel index outside 0..3 leaves the result at 0, which gives 255.
                    pixels[pixel_i] = bwColor;
                    pixels[pixel_i + 1] = bwColor;
                    pixels[pixel_i + 2] = bwColor;

                    pixel_i += 4;
                }

                rowOffset += data.getStride();
            }
        }

        int[] v = new int[4];

        // Pixels whose blue, green and red each lie within the inclusive min..max limits get alpha
        // 0. Example: limits (10,10,10) to (20,20,20) clear a pixel of (15,12,20) but keep one of
        // (21,15,15).
        if ((!colorLimitsOwner.colorMin.isEmpty()) && (!colorLimitsOwner.colorMax.isEmpty())) {
            int b = (colorLimitsOwner.colorMin.getBlue() & 0xFF);
            int bMax = (colorLimitsOwner.colorMax.getBlue() & 0xFF);
            int g = (colorLimitsOwner.colorMin.getGreen() & 0xFF);
            int gMax = (colorLimitsOwner.colorMax.getGreen() & 0xFF);
            int r = (colorLimitsOwner.colorMin.getRed() & 0xFF);
            int rMax = (colorLimitsOwner.colorMax.getRed() & 0xFF);

            int h = data.getHeight();
            int w = data.getWidth();

            // Here i runs over rows and j over columns, the reverse of the other loops.
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    boolean flag = true;
                    // getPixel fills v, and v[0], v[1] and v[2] are compared as blue, green and
                    // red.
                    data.getPixel(j, i, v);

                    if (((v[0] & 0xFF) < b) || ((v[0] & 0xFF) > bMax)) {
                        flag = false;
                    }

                    if (((v[1] & 0xFF) < g) || ((v[1] & 0xFF) > gMax)) {
                        flag = false;
                    }

                    if (((v[2] & 0xFF) < r) || ((v[2] & 0xFF) > rMax)) {
                        flag = false;
                    }

                    // pixels inside the color range become transparent
                    if (flag) {
                        int offset = (i * w + j) * 4;
                        pixels[offset + 3] = 0;
                    }
                }
            }

            settingsChanged = true;
        }

        // Each output byte is the sum of the inputs times the matrix coefficients plus 255 times
        // the row offset, truncated to int and clamped to 0..255. Src0, Src1, Src2 and Src3 stand
        // for blue, green, red and alpha, and Out0, Out1 and Out2 for blue, green and red. Mode 0
        // uses the main matrix for every pixel.
        if (convolutionMatrixOwner.colorMatrix != null) {
            int mode = convolutionMatrixOwner.mode;

            int rowOffset = 0;
            int height = data.getHeight();
            int width = data.getWidth();

            for (int j = 0; j < height; j++) {
                int pixel_i = rowOffset;

                for (int i = 0; i < width; i++) {
                    int inBlue = pixels[pixel_i] & 0xFF;
                    int inGreen = pixels[pixel_i + 1] & 0xFF;
                    int inRed = pixels[pixel_i + 2] & 0xFF;
                    int inAlpha = pixels[pixel_i + 3] & 0xFF;

                    ColorMatrix matrix;
                    // grey pixels are skipped in mode 1 and use the alternate matrix in other non-zero modes
                    if (mode != 0 && (inBlue == inGreen) && (inBlue == inRed)) {
                        if (mode == 1) {
                            pixel_i += 4;
                            continue;
                        }
                        matrix = convolutionMatrixOwner.altColorMatrix;
                    } else {
                        matrix = convolutionMatrixOwner.colorMatrix;
                    }

                    // calculate result RGBA values
                    int outAlpha = (int) ((inRed * matrix.getOutAlphaSrc2()) +
                            (inGreen * matrix.getOutAlphaSrc1()) +
                            (inBlue * matrix.getOutAlphaSrc0()) +
                            (inAlpha * matrix.getOutAlphaSrc3()) +
                            (0xFF * matrix.getOutAlphaOffset()));

                    // The zero test runs before clamping, so only an alpha of exactly 0 clears the
                    // whole pixel. A negative alpha is clamped to 0 later but keeps its color
                    // bytes.
                    if (outAlpha == 0) {
                        pixels[pixel_i] = 0;
                        pixels[pixel_i + 1] = 0;
                        pixels[pixel_i + 2] = 0;
                        pixels[pixel_i + 3] = 0;
                        pixel_i += 4;
                        continue;
                    }

                    int outRed = (int) ((inRed * matrix.getOut2Src2()) +
                            (inGreen * matrix.getOut2Src1()) +
                            (inBlue * matrix.getOut2Src0()) +
                            (inAlpha * matrix.getOut2Src3()) +
                            (0xFF * matrix.getOut2Offset()));
                    int outGreen = (int) ((inRed * matrix.getOut1Src2()) +
                            (inGreen * matrix.getOut1Src1()) +
                            (inBlue * matrix.getOut1Src0()) +
                            (inAlpha * matrix.getOut1Src3()) +
                            (0xFF * matrix.getOut1Offset()));
                    int outBlue = (int) ((inRed * matrix.getOut0Src2()) +
                            (inGreen * matrix.getOut0Src1()) +
                            (inBlue * matrix.getOut0Src0()) +
                            (inAlpha * matrix.getOut0Src3()) +
                            (0xFF * matrix.getOut0Offset()));

                    // clamp values to the byte range
                    outAlpha = outAlpha > 0xFF ? 0xFF : outAlpha;
                    // Example: a red coefficient of 1.5 on red 200 gives 300, which is clamped to
                    // 255.
                    outBlue = outBlue > 0xFF ? 0xFF : outBlue;
                    outGreen = outGreen > 0xFF ? 0xFF : outGreen;
                    outRed = outRed > 0xFF ? 0xFF : outRed;

                    outBlue = outBlue < 0 ? 0 : outBlue;
                    outGreen = outGreen < 0 ? 0 : outGreen;
                    outRed = outRed < 0 ? 0 : outRed;
                    outAlpha = outAlpha < 0 ? 0 : outAlpha;

                    pixels[pixel_i] = (byte) outBlue;
                    pixels[pixel_i + 1] = (byte) outGreen;
                    pixels[pixel_i + 2] = (byte) outRed;
                    pixels[pixel_i + 3] = (byte) outAlpha;

                    pixel_i += 4;
                }

                rowOffset += data.getStride();
            }

            settingsChanged = true;
        }

        if (settingsChanged) {
            // The edited bytes are packed into a new pointer, which replaces the lock buffer
            // stored earlier.
            pixelBufferRef.value = new MemoryPointer(PixelPacker.pack(pixels));
        }

    }

    /**
     * When the source rectangle reaches past the image, either builds a tiled replacement image,
     * or for kind 4 fills the area with the effect brush on the saver. A rectangle that fits
     * inside the image leaves everything unchanged.
     */
    private RasterImage clipOrTile(RasterImage image, PointF2[] destPoints, final RectangleF[] srcRects, ImageEffects effect) {
        if (effect == null) {
            return image;
        }

        RectangleF srcRect = srcRects[0];

        Rectangle2D bounds = srcRect.getShape().getBounds2D();

        if (((bounds.getX() + bounds.getWidth()) > image.getWidth())
                || ((bounds.getY() + bounds.getHeight()) > image.getHeight())) {
            // Kinds other than 4 tile the image with a brush. Example: a 100x80 image with source
            // (130,0,150,50) folds x to 30. A 180x50 raster is painted and cropped at x 30 to
            // 150x50, and the source rectangle becomes (0,0,150,50).
            if (effect.kind != 4) {
                // An origin beyond the image is folded back with a modulo. Width 100 with x = 130
                // gives 130 % 100 = 30.
                float x1 = srcRect.getX() > image.getWidth()
                        ? (srcRect.getX() % image.getWidth()) : srcRect.getX();

                // An origin exactly equal to the size is not folded, because the test is strictly
                // greater.
                float y1 = srcRect.getY() > image.getHeight()
                        ? (srcRect.getY() % image.getHeight()) : srcRect.getY();

                // The brush covers the image from the folded y down to its bottom edge.
                float height = image.getHeight() - y1;

                RectangleF revert = new RectangleF(0, y1, image.getWidth(), height);

                BrushHandle handle = new BrushHandle(image, effect.kind, revert);

                // The extra x1 columns are painted so that cropping at x1 keeps exactly the
                // requested width.
                float nWidth = srcRects[0].getWidth() + x1;
                float nHeight = srcRects[0].getHeight();

                RasterImage nImage = new RasterImage(Math.round(nWidth), Math.round(nHeight));

                Canvas canvas = Canvas.create(nImage);
                canvas.paintBrush(handle, 0, 0, nWidth, nHeight);

                image = nImage.cropRegion(new Rectangle2(Math.round(x1), 0,
                        Math.round(srcRects[0].getWidth()), Math.round(srcRects[0]
                        .getHeight())));

                // The caller's rectangle now covers the whole tiled image.
                srcRects[0] = new RectangleF(0, 0, image.getWidth(), image
                        .getHeight());
            } else {

                // Kind 4 paints the source region, clipped to the image size and carried to device
                // space, with an ImageBrush built from effect.brush. The image is returned
                // unchanged.
                if (effect.brush != null) {
                    Matrix matrix = matrixFor(destPoints, srcRect);
                    Region region = new Region(srcRect.copy());
                    region.setBounds(new Rectangle2(0, 0, image.getWidth(), image
                            .getHeight()));
                    region.applyMatrix(matrix);
                    saver.fillRegion(new ImageBrush(effect.brush), region);
                }
            }
        }

        return image;

    }

    /**
     * Builds the destination parallelogram as a device-space area and intersects it with the
     * saver's current clip, when there is one.
     */
    private Area buildClipArea(PointF2[] destPoints) {
        AffineTransform oldTransform = saver.getGraphics().getTransform();
        // The clip is read while the saver's normal transform is active, because Graphics2D
        // reports the clip in the current user space.
        saver.getGraphics().setTransform(GraphicsUtils.getGraphicsTransform(saver));
        Shape clip = saver.getGraphics().getClip();
        FillStyle destShape = buildFill(destPoints);
        Area clipArea = (new Area(destShape.toPath().getShape())).createTransformedArea(saver
                .getMatrix().getTransform());
        if (clip != null) {
            // With a clip, the area is also carried through the original transform before the
            // intersection. Without one, it stays in saver-matrix space.
            clipArea = clipArea.createTransformedArea(oldTransform);
            clipArea.intersect(new Area(clip));
        }
        // Restores the transform changed above. This is not in a finally block, so an exception in
        // between leaves the normal transform set.
        saver.getGraphics().setTransform(oldTransform);
        return clipArea;
    }

    /**
     * The fourth corner is p1 + p2 - p0. Example: (0,0), (10,0), (0,5) give (10,5). The order p0,
     * p1, corner, p2 walks the outline without crossing.
     */
    private FillStyle buildFill(PointF2[] destPoints) {
        // fourth corner of the parallelogram spanned by the three points
        PointF2 pt = new PointF2(destPoints[1].getX() + destPoints[2].getX()
                - destPoints[0].getX(), destPoints[1].getY() + destPoints[2].getY()
                - destPoints[0].getY());

        FillStyle destShape = new FillStyle();
        destShape.setPoints(new PointF2[]{destPoints[0], destPoints[1], pt,
                destPoints[2]});
        destShape.normalize();
        return destShape;
    }

    private static Matrix fitMatrix(BaseImage image, Matrix matrix, boolean fitX, boolean fitY) {
        // An identity matrix is returned as is, with no half-pixel fitting.
        if (matrix.isIdentity()) return matrix;

        if (fitX || fitY) {
            // Translates by minus half of scale plus shear on each axis.
            matrix.translate((fitX ? -(float) (matrix.getTransform().getScaleX() + matrix.getTransform().getShearX()) / 2 : 0),
                    (fitY ? -(float) (matrix.getTransform().getScaleY() + matrix.getTransform().getShearY()) / 2 : 0), 1);
        }

        PointF2[] points = {
                new PointF2(0, 0),
                new PointF2(image.getWidth(), 0),
                new PointF2(0, image.getHeight())
        };

        // The image's corners are mapped, shifted by half a pixel on both axes, and used to build
        // a new matrix from the full image rectangle.
        matrix.transformPoints(points);
        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        return new Matrix(RectangleF.fromRectangle(new Rectangle2(0, 0, image.getWidth(), image.getHeight())), points);
    }

    /**
     * Maps the point to device space, rounds it up with ceil, maps it back through the inverse,
     * and returns the difference. Example: with scale 2, point (1.2, 3) goes to (2.4, 6), rounds
     * to (3, 6) and comes back to (1.5, 3), giving (0.3, 0).
     */
    private float[] snapOffset(float x, float y, Matrix matrix) {
        // The method works on its own copy, so invert never changes the caller's matrix.
        Matrix clone = matrix.copy();
        PointF2[] destPointsArray = new PointF2[]{new PointF2(x, y)};
        clone.transformPoints(destPointsArray);
        float destX = destPointsArray[0].getX();
        float destY = destPointsArray[0].getY();
        destX = (float) Math.ceil(destX);
        destY = (float) Math.ceil(destY);
        destPointsArray[0].setX(destX);
        destPointsArray[0].setY(destY);
        clone.invert();
        clone.transformPoints(destPointsArray);
        destX = destPointsArray[0].getX() - x;
        destY = destPointsArray[0].getY() - y;
        return new float[]{destX, destY};
    }

    /**
     * Converts a destination-space offset into source pixels. It converts from the saver unit to
     * unit 2 using target and reference DPI, multiplies by zoom unless the saver unit is 1, and
     * shrinks the offset when the image DPI is below the reference. An image at half the reference
     * DPI halves the offset.
     */
    private float[] scaleToPixels(float x, float y, BaseImage image) {
        x = (float) GraphicsUtils.convertUnits(saver.getUnit(), 2, x, saver.getTargetDpiX(), GraphicsUtils.getDpiX());
        y = (float) GraphicsUtils.convertUnits(saver.getUnit(), 2, y, saver.getTargetDpiY(), GraphicsUtils.getDpiY());
        if (saver.getUnit() != 1) {
            x *= saver.getZoom();
            y *= saver.getZoom();
        }

        if (image.getDpiX() < GraphicsUtils.getDpiX()) {
            x *= image.getDpiX() / GraphicsUtils.getDpiX();
        }

        if (image.getDpiY() < GraphicsUtils.getDpiX()) {
            y *= image.getDpiY() / GraphicsUtils.getDpiX();
        }

        return new float[]{x, y};
    }

    /**
     * Draws the source rectangle at (x, y) at its natural size, expressed in the saver's unit.
     * Corners are snapped as elsewhere, unless the device mapping rotates. Drawing uses drawMapped
     * with antialiasing off, so adjustScale may downscale the image first.
     */
    public void drawScaled(BaseImage image, float x, float y, RectangleF srcRect, int unit) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (unit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        float width;
        float height;

        // The source is converted into unit 2, and for non-pixel units it is also scaled by image
        // DPI over the reference DPI.
        RectangleF destRect = GraphicsUtils.convertRectangle(unit, 2, srcRect);
        width = destRect.getWidth();
        height = destRect.getHeight();

        if (!GraphicsUtils.isPixelUnit(unit)) {
            AffineTransform dpiTransform = AffineTransform.getScaleInstance(image.getDpiX() / GraphicsUtils.getDpiX(), image.getDpiY() / GraphicsUtils.getDpiY());
            Rectangle2D rectD = dpiTransform.createTransformedShape(destRect.getShape()).getBounds2D();
            destRect = new RectangleF(rectD);
        }

        float px = destRect.getX();
        float py = destRect.getY();
        float pwidth = destRect.getWidth();
        float pheight = destRect.getHeight();

        // When both the saver and the source use pixel units, the size scales by target DPI over
        // image DPI. Example: width 300 at 300 dpi on a 96 dpi target becomes 96.
        if (GraphicsUtils.isPixelUnit(saver.getUnit())
                && GraphicsUtils.isPixelUnit(unit)) {
            width = width * (saver.getTargetDpiX() / image.getDpiX());
            height = height * (saver.getTargetDpiY() / image.getDpiY());
        }

        else if (GraphicsUtils.isPixelUnit(unit)) {
            width = (float) GraphicsUtils.convertUnits(2, saver.getUnit(), width, image.getDpiX(), saver.getTargetDpiX());
            height = (float) GraphicsUtils.convertUnits(2, saver.getUnit(), height, image.getDpiY(), saver.getTargetDpiY());
        }

        else {
            width = (float) GraphicsUtils.convertUnits(2, saver.getUnit(), width, GraphicsUtils.getDpiX(), saver.getTargetDpiX());
            height = (float) GraphicsUtils.convertUnits(2, saver.getUnit(), height, GraphicsUtils.getDpiY(), saver.getTargetDpiY());
        }

        // The size is divided by the zoom except in unit 1, matching the zoom multiplication in
        // scaleToPixels.
        if (saver.getUnit() != 1) {
            width = width / saver.getZoom();
            height = height / saver.getZoom();
        }

        PointF2[] destPoints = {
                new PointF2(x, y),
                new PointF2(x + width, y),
                new PointF2(x, y + height)
        };


        Matrix snappingData = matrixFor(destPoints, destRect, false);
        // Any quadrant or general rotation bit in the transform type counts as rotation.
        boolean hasRotation = (snappingData.getTransform().getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;

        float[] offset = snapOffset(destPoints[0].getX(), destPoints[0].getY(),
                snappingData.copy());
        float offX0 = offset[0];
        float offY0 = offset[1];

        offset = scaleToPixels(offX0, offY0, image);
        float deltaX0 = offset[0];
        float deltaY0 = offset[1];

        offset = snapOffset(destPoints[1].getX(), destPoints[1].getY(),
                snappingData.copy());
        // The corner 1 and corner 2 offsets are made relative to the corner 0 shift, because they
        // only change the width and height.
        float offX1 = offset[0] - offX0;
        float offY1 = offset[1] - offY0;

        offset = snapOffset(destPoints[2].getX(), destPoints[2].getY(),
                snappingData.copy());
        float offX2 = offset[0] - offX0;
        float offY2 = offset[1] - offY0;

        // Only the x part for corner 1 and the y part for corner 2 are used, because they grow the
        // source width and height.
        float deltaX1 = scaleToPixels(offX1, offY1, image)[0];

        float deltaY2 = scaleToPixels(offX2, offY2, image)[1];

        // With rotation, both the source rectangle and the corners stay unsnapped.
        if (!hasRotation) {
            destRect = new RectangleF(px + deltaX0, py + deltaY0, pwidth + deltaX1, pheight + deltaY2);
            destPoints = new PointF2[]{
                    new PointF2(x + offX0, y + offY0),
                    new PointF2(x + offX0 + width + offX1, y + offY0),
                    new PointF2(x + offX0, y + offY0 + height + offY2)
            };
        }
        drawMapped(toDrawable(image), destPoints, destRect, 2, true, false);
    }

    /**
     * Returns RenderDevice images unchanged. For compositing modes other than 2, 6 and 7, copies
     * the frame into a raster one pixel wider and taller, drawn at the origin with an identity
     * transform. The extra right column and bottom row receive nothing from the source.
     */
    private BaseImage toDrawable(BaseImage image) {
        if (image instanceof RenderDevice) {
            return image;
        }

        if ((saver.compositingMode.intValue() != 2)
                && (saver.compositingMode.intValue() != 7)
                && (saver.compositingMode.intValue() != 6)) {
            RasterImage modifiedImage = new RasterImage(image.getWidth() + 1,
                    image.getHeight() + 1);

            Canvas canvas = Canvas.create(modifiedImage);
            AffineTransform transform = new AffineTransform();
            canvas.getGraphics3().drawImage(
                    image.getCurrentFrame().getImage(), transform, null);
            // The canvas is disposed as soon as the copy is drawn.
            canvas.dispose();
            return modifiedImage;
        } else {
            return image;
        }
    }

    /**
     * Downscales a raster with smoothing when the destination is smaller and the saver's settings
     * call for it. Each axis shrinks only when its ratio is below 1. Example: a 200x100 frame
     * drawn into 50x100 gives ratios 0.25 and 1 and is scaled to 50x100.
     */
    private BaseImage resizeForDisplay(BaseImage image, PointF destSize) {
        int iWidth = image.getCurrentFrame().getImage().getWidth(null);
        int iHeight = image.getCurrentFrame().getImage().getHeight(null);

        double ratioX = (double) destSize.getX() / iWidth;
        double ratioY = (double) destSize.getY() / iHeight;

        int cmpX = GraphicsUtils.compareDoubles(ratioX, 1.0);
        int cmpY = GraphicsUtils.compareDoubles(ratioY, 1.0);

        // An unset interpolation hint returns null, which also counts as antialiasing.
        boolean provideAntialiasing = saver.getGraphics().getRenderingHints()
                .get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // Absolute values let mirrored destinations, with negative sizes, downscale as well.
        double[] ratios = new double[]{Math.abs(ratioX), Math.abs(ratioY)};

        // sizeChanging is true only when none of the listed bypasses hold: compositing 1 with
        // interpolation 3 and smoothing 0, a non-raster image, neither ratio comparing as -1, or
        // the combined antialiasing, interpolation, smoothing and render-mode clause.
        boolean sizeChanging = !((saver.compositingMode.intValue() == 1
                && saver.getInterpolation() == 3 && saver.getSmoothingLevel() == 0)
                || !(image instanceof RasterImage)
                || (cmpX != -1 && cmpY != -1)
                || (!provideAntialiasing || saver.getInterpolation() == 3
                        || saver.getInterpolation() == -1 || saver.getSmoothingLevel() == -1)
                && (!provideAntialiasing || saver.getSmoothingLevel() == 0 || saver.getSmoothingLevel() == -1)
                && (saver.getRenderMode() != 3 || saver.getInterpolation() != 3 || saver.getSmoothingLevel() != 0));

        // Compositing 3 with filter mode 0 or 3 and smoothing 0 keeps the original image.
        if ((saver.compositingMode.intValue() == 3)
                && ((saver.getFilterMode() == 3) || (saver.getFilterMode() == 0))
                && (saver.getSmoothingLevel() == 0)) {
            return image;
        }

        // Apart from sizeChanging, scaling also happens for a raster shrinking on some axis when
        // the render mode is 2, 6 or 7.
        if (sizeChanging
                || ((cmpX == -1) || (cmpY == -1))
                && (image instanceof RasterImage)
                && ((ratios[0] < 1) || (ratios[1] < 1))
                && (saver.getRenderMode() != 5)
                && ((saver.getRenderMode() == 2) || (saver.getRenderMode() == 7) || (saver.getRenderMode() == 6))) {
            int dstWidth = (int) (iWidth * ratios[0]);
            int dstHeight = (int) (iHeight * ratios[1]);
            // A target size that truncates to zero, for example a zero destination size, skips
            // scaling.
            if ((dstWidth > 0) && (dstHeight > 0)) {
                image = scaleImage(image, ratios[0] < 1.0 ? dstWidth : iWidth,
                        ratios[1] < 1.0 ? dstHeight : iHeight);
            }
        }

        return image;
    }

    /**
     * Smooth-scales the frame to the target size, then stretches it back to the original
     * dimensions. The result keeps its pixel count but loses detail, as when viewed at the smaller
     * size. Example: 200x100 goes down to 50x100 and back up to 200x100.
     */
    private static RasterImage scaleImage(BaseImage image, int destWidth, int destHeight) {
        java.awt.Image scaledImage = image.getCurrentFrame().getImage().getScaledInstance(destWidth, destHeight, java.awt.Image.SCALE_SMOOTH);
        RasterImage result = new RasterImage(image.getWidth(), image.getHeight(), 2498570);
        BufferedImage bufferedImageCopyResult = result.getBufferedImage();

        Graphics2D g2d = bufferedImageCopyResult.createGraphics();
        g2d.drawImage(scaledImage, 0, 0, image.getWidth(), image.getHeight(), null);
        g2d.dispose();

        double ratioX = (double) destWidth / image.getWidth();
        double ratioY = (double) destHeight / image.getHeight();

        // Images with an alpha channel are blurred as well when either axis shrank.
        if (BaseImage.hasAlphaFlag(image.getPixelFormat()) && ((ratioX < 1.0) || (ratioY < 1.0))) {
            result = GraphicsUtils.blurBitmap(result);
        }

        return result;
    }

    /**
     * Rescales a raster by the scale of the final device matrix. This happens when a computeScale
     * ratio is below 1, the image is a RasterImage and the render mode is 2, 6 or 7.
     */
    private BaseImage adjustScale(BaseImage image, float[] maxScale, Matrix snappingData) {

        final boolean provideAntialiasing = false;

        if (provideAntialiasing || ((maxScale[0] < 1.0F || maxScale[1] < 1.0F) && (image instanceof RasterImage)
                && ((saver.getRenderMode() == 2) || (saver
                        .getRenderMode() == 7) || (saver.getRenderMode() == 6)))) {
            // The factors passed are the scale components of the device matrix, not the
            // computeScale ratios.
            image = ImageSaver.scaleRaster((RasterImage) image,
                    (float) snappingData.getTransform().getScaleX(), (float) snappingData.getTransform()
                            .getScaleY());
        }

        return image;
    }
}
