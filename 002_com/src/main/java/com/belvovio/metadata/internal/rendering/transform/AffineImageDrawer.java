/*
 * Draws raster and vector images onto a Java2DGraphics context by mapping a source rectangle onto
 * a parallelogram given by three points: an origin, the end of the first edge and the end of the
 * second edge. The public entry points turn positions, boxes, rectangle pairs and matrices into
 * that three-point form. They snap the corners to whole device pixels with getProperRoundedOffset
 * and funnel into drawImageMapped. Images that implement Drawable go to the context's renderPath.
 * Other images may be re-rasterised or smoothed for downscaling, then clipped to the parallelogram
 * and drawn with one matrix combining the mapping, the context's base matrix and its page
 * transform. drawImageWithEffects can first run per-pixel colour effects and wrap handling.
 * drawImageClipped saves the Graphics2D transform and clip and restores them in a finally block.
 */
package com.belvovio.metadata.internal.rendering.transform;

import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.FileStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.b.internal.blur.SmoothingScaler;
import com.belvovio.metadata.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.IccProfiles;
import com.belvovio.metadata.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Pixel;
import com.belvovio.metadata.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelConverter;
import com.belvovio.metadata.internal.conversion.Holder;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imaging.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imaging.Canvas;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imaging.Drawable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imaging.Effects;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Region;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.TextureBrush;
import com.belvovio.metadata.internal.array.Guid2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.interop.Encoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.geometry.GeometryUtils;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

/**
 * Keeps no state besides the graphics context. Each call reads the context's transform, clip, page
 * unit, page scale, resolution, smoothing and interpolation at the moment it runs, so changing
 * those between calls changes how later images are placed and filtered.
 */
public class AffineImageDrawer {
    /**
     * Shared with the caller and never replaced. Its Graphics2D transform and clip change during a
     * raster draw and are put back afterwards, and its image field is the bitmap that makeOpaque
     * edits after each plain raster draw.
     */
    private final Java2DGraphics context;

    public AffineImageDrawer(Java2DGraphics graphics) {
        this.context = graphics;
    }

    /**
     * Passes through drawImageAtCoords to drawImageAtPosition, so the point fixes only the
     * top-left corner and the size comes from the image's own bounds.
     */
    public void drawImageAtPoint(AbstractImage image, PointI point) {
        drawImageAtCoords(image, point.getX(), point.getY());
    }

    /**
     * Maps the whole image, with bounds taken in unit 2, onto exactly three points. Unlike
     * drawImageWithEffects it skips unit conversion, resolution scaling and effects, and it always
     * asks for pixel-centre adjustment.
     */
    public void drawImageToPoints(AbstractImage image, PointF[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        } else if (destPoints.length == 3 || destPoints.length == 4) {
            if (destPoints.length > 3) {
                throw new NotSupportedException();
            }
            int srcUnit = 2;
            RectangleF imageBounds = image.getBounds(new int[]{srcUnit});
            float x = imageBounds.getX();
            float y = imageBounds.getY();
            float w = imageBounds.getWidth();
            float h = imageBounds.getHeight();
            // matrix starts from identity, so it is just the base matrix followed by the page
            // transform and places destination points on the device. poolMat applies the
            // bounds-to-points mapping first, so it places source corners on the device.
            Matrix matrix = buildTransformMatrix(destPoints, imageBounds, false);
            Matrix poolMat = buildTransformMatrix(destPoints, imageBounds, true);

            // Each offset is the shift, in the input point's own space, that moves its device
            // position up to the next whole pixel. Under a pure scale of 2, a point at 10.3 maps
            // to 20.6, rounds up to 21, maps back to 10.5 and yields an offset of 0.2.
            float[] delta00 = getProperRoundedOffset(destPoints[0].getX(), destPoints[0].getY(), matrix);
            float poolOffset00X = delta00[0];
            float poolOffset00Y = delta00[1];
            // Source corners are snapped through poolMat, so the rounding follows where those
            // corners land on the device rather than where they sit in image space.
            float[] deltaX0 = getProperRoundedOffset(x, y, poolMat);
            float poolOffsetX0X = deltaX0[0];
            float poolOffsetX0Y = deltaX0[1];

            float[] delta01 = getProperRoundedOffset(destPoints[1].getX(), destPoints[1].getY(), matrix);
            float poolOffset01X = delta01[0];
            float poolOffset01Y = delta01[1];

            float[] delta02 = getProperRoundedOffset(destPoints[2].getX(), destPoints[2].getY(), matrix);
            float poolOffset02X = delta02[0];
            float poolOffset02Y = delta02[1];

            float[] deltaXW = getProperRoundedOffset(x + w, y, poolMat);
            float poolOffsetXWX = deltaXW[0];
            float poolOffsetXWY = deltaXW[1];
            float[] deltaXH = getProperRoundedOffset(x, y + h, poolMat);
            float poolOffsetXHX = deltaXH[0];
            float poolOffsetXHY = deltaXH[1];
            // The left and top edges move by the top-left offsets, and the right and bottom edges
            // by the XW and XH offsets. With x 0, w 100, an X0 offset of 0.2 and an XW offset of
            // 0.5, the rectangle starts at 0.2 and is 100.3 wide, so it ends at 100.5.
            RectangleF rcSrc = new RectangleF(x + poolOffsetX0X, y + poolOffsetX0Y, w - poolOffsetX0X + poolOffsetXWX, h - poolOffsetX0Y + poolOffsetXHY);
            // Only the three given points are snapped; the fourth corner is derived from them
            // later in buildParallelogramPath.
            PointF[] roundedPoints = new PointF[]{new PointF(destPoints[0].getX() + poolOffset00X, destPoints[0].getY() + poolOffset00Y), new PointF(destPoints[1].getX() + poolOffset01X, destPoints[1].getY() + poolOffset01Y), new PointF(destPoints[2].getX() + poolOffset02X, destPoints[2].getY() + poolOffset02Y)};
            // Unit 2 is passed because the bounds were requested in that unit.
            drawImageMapped(image, roundedPoints, rcSrc, srcUnit, true);
        } else {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
    }

    public void drawImageAtCoords(AbstractImage image, int x, int y) {
        // Widens the integers to float; no validation happens until drawImageAtPosition.
        drawImageAtPosition(image, (float) x, (float) y);
    }

    public void drawImageAtPosition(AbstractImage image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else {
            // The image's own bounds in unit 2 become the rectangle that drawImageInRect maps onto
            // the given position, and a copy of them is passed rather than the returned object.
            RectangleF bounds = image.getBounds(new int[]{2});
            drawImageInRect(image, x, y, bounds.copy(), 2);
        }
    }

    public void drawImageBetweenCorners(AbstractImage image, IntRect source, IntRect dest, int srcUnit) {
        // Converts both integer rectangles to float form and hands them on unchanged.
        drawImageBetweenRects(image, RectangleF.fromIntRect(source), RectangleF.fromIntRect(dest), srcUnit);
    }

    public void drawImageBetweenRects(AbstractImage image, RectangleF source, RectangleF dest, int srcUnit) {
        // Turns source into three points (its top-left, top-right and bottom-left corners) and
        // passes dest as the rectangle argument. Effects are off and pixel adjustment is on, so
        // drawImageWithEffects maps that rectangle onto the parallelogram of those points.
        this.drawImageWithEffects(image, new PointF[]{new PointF(source.getX(), source.getY()), new PointF(source.getX() + source.getWidth(), source.getY()), new PointF(source.getX(), source.getY() + source.getHeight())}, dest, srcUnit, (Effects) null, true);
    }

    public void drawImagePolygon(AbstractImage image, PointF[] points, RectangleF source, int srcUnit) {
        // Same as drawImageToPointsWithEffects with no effects, so the effects branch of
        // drawImageWithEffects is skipped.
        drawImageToPointsWithEffects(image, points, source, srcUnit, (Effects) null);
    }

    public void drawImageInBox(AbstractImage image, int x, int y, int width, int height) {
        // Only widens the integers to float before delegating.
        drawImageInFloatBox(image, (float) x, (float) y, (float) width, (float) height);
    }

    public void drawImageInFloatBox(AbstractImage image, float x, float y, float width, float height) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else {
            // Expands the box into its top-left, top-right and bottom-left corners. For x 10, y
            // 20, width 30 and height 40 the points are (10,20), (40,20) and (10,60).
            drawImageToPoints(image, new PointF[]{new PointF(x, y), new PointF(x + width, y), new PointF(x, y + height)});
        }
    }

    public void drawImageToPointsWithEffects(AbstractImage image, PointF[] destPoints, RectangleF srcRect, int srcUnit, Effects effects) {
        // Public route into the effects pipeline; it always requests pixel-centre adjustment.
        drawImageDelegated(image, destPoints, srcRect, srcUnit, effects, true);
    }

    /**
     * Runs validation, unit conversion, optional wrap and colour effects, and then the same corner
     * snapping as drawImageToPoints before drawImageMapped. Unit 1 is rejected, and a Drawable
     * skips all of it, effects included.
     */
    private void drawImageWithEffects(AbstractImage image, PointF[] destPoints, RectangleF srcRect, int srcUnit, Effects effects, boolean performAdjust) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        } else if (destPoints.length == 3 || destPoints.length == 4) {
            if (destPoints.length > 3) {
                throw new NotSupportedException();
            } else if (srcUnit == 1) {
                throw new ArgumentException("Invalid parameter", "srcUnit");
            } else {
                if (image instanceof Drawable) {
                    // Vector images go to the context with a callback that draws each glyph's
                    // content onto the canvas it is given; the callback always reports success.
                    this.context.renderPath((Drawable) image, destPoints, srcRect, srcUnit, (Drawable drawable, Glyph glyph, GraphicsCanvas canvas, Canvas contextObj) -> {
                        drawable.drawGlyph(glyph.getContent(), glyph, canvas);
                        return true;
                    });
                } else {
                    // From here the source rectangle is in unit 2, which is why drawImageMapped is
                    // later called with 2 rather than srcUnit.
                    srcRect = DpiProvider.convertRect(srcUnit, 2, srcRect);
                    if (!DpiProvider.isDeviceUnit(srcUnit)) {
                        // For non-device units the rectangle is scaled on each axis by the image
                        // resolution over the provider's DPI and replaced by the bounds of the
                        // result. If the image is 192 dpi horizontally and getDpiX returns 96, a
                        // width of 10 becomes 20.
                        AffineTransform tempMatrix = AffineTransform.getScaleInstance(image.getHorizontalResolution() / DpiProvider.getDpiX(), image.getVerticalResolution() / DpiProvider.getDpiY());
                        Shape transformPath = tempMatrix.createTransformedShape(RectangleF.toShape(srcRect));
                        srcRect = new RectangleF(transformPath.getBounds2D());
                    }

                    if (effects != null) {
                        // Effects need pixel access, so any other kind of image is first redrawn
                        // into a new Bitmap; later steps cast to Bitmap on that basis.
                        if (!(image instanceof Bitmap)) {
                            image = new Bitmap((AbstractImage) image);
                        }

                        if (effects.hasWrapMode()) {
                            // The one-element array lets fitImageToClip return a new source
                            // rectangle together with a new image, because it may crop the image
                            // and move the rectangle to its origin.
                            RectangleF[] rect = new RectangleF[]{srcRect};
                            image = this.fitImageToClip((Bitmap) image, destPoints, rect, effects);
                            srcRect = rect[0];
                        }

                        if (this.hasEffects(effects)) {
                            // applyEffects replaces the holder's value only when it finds some
                            // effect, and the image below is swapped only when the value is
                            // non-null and not empty.
                            Holder<Guid2> colorData = new Holder<>(new Guid2(0L));
                            this.applyEffects((Bitmap) image, colorData, effects);
                            if (colorData.value != null && !((Guid2) colorData.value).isEmpty()) {
                                // The effect output is copied into a fresh bitmap of the same size
                                // and resolution, which then replaces image for the rest of the
                                // draw.
                                Bitmap effectsBitmap = new Bitmap(image.getWidth2(), image.getHeight2());
                                effectsBitmap.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
                                // Uses the same format value that applyEffects locks with, so the
                                // copied bytes keep their layout; unlocking right after the copy
                                // completes the write.
                                BitmapData bitmapData = effectsBitmap.lockRegion(new IntRect(0, 0, effectsBitmap.getWidth2(), effectsBitmap.getHeight2()), 3, 2498570, true);
                                bitmapData.copyFrom((Guid2) colorData.value);
                                effectsBitmap.unlockRegion(bitmapData);
                                image = effectsBitmap;
                            }
                        }
                    }

                    // The snapping below repeats drawImageToPoints step for step, so a change to
                    // one should be matched in the other.
                    float x = srcRect.getX();
                    float y = srcRect.getY();
                    float w = srcRect.getWidth();
                    float h = srcRect.getHeight();
                    Matrix matrix = buildTransformMatrix(destPoints, srcRect, false);
                    Matrix poolMat = buildTransformMatrix(destPoints, srcRect, true);
                    float[] delta00 = getProperRoundedOffset(destPoints[0].getX(), destPoints[0].getY(), matrix);
                    float poolOffset00X = delta00[0];
                    float poolOffset00Y = delta00[1];
                    float[] deltaX0 = getProperRoundedOffset(x, y, poolMat);
                    float poolOffsetX0X = deltaX0[0];
                    float poolOffsetX0Y = deltaX0[1];

                    float[] delta01 = getProperRoundedOffset(destPoints[1].getX(), destPoints[1].getY(), matrix);
                    float poolOffset01X = delta01[0];
                    float poolOffset01Y = delta01[1];
                    float[] deltaXW = getProperRoundedOffset(x + w, y, poolMat);
                    float poolOffsetXWX = deltaXW[0];
                    float poolOffsetXWY = deltaXW[1];
                    float[] delta02 = getProperRoundedOffset(destPoints[2].getX(), destPoints[2].getY(), matrix);
                    float poolOffset02X = delta02[0];
                    float poolOffset02Y = delta02[1];
                    float[] deltaXH = getProperRoundedOffset(x, y + h, poolMat);
                    float poolOffsetXHX = deltaXH[0];
                    float poolOffsetXHY = deltaXH[1];
                    float rcSrcX = x + poolOffsetX0X;
                    float rcSrcY = y + poolOffsetX0Y;
                    float rcSrcWidth = w - poolOffsetX0X + poolOffsetXWX;
                    float rcSrcHeight = h - poolOffsetX0Y + poolOffsetXHY;
                    RectangleF rcSrc = new RectangleF(rcSrcX, rcSrcY, rcSrcWidth, rcSrcHeight);
                    PointF[] roundedPoints = new PointF[]{new PointF(destPoints[0].getX() + poolOffset00X, destPoints[0].getY() + poolOffset00Y), new PointF(destPoints[1].getX() + poolOffset01X, destPoints[1].getY() + poolOffset01Y), new PointF(destPoints[2].getX() + poolOffset02X, destPoints[2].getY() + poolOffset02Y)};
                    // Unit 2 because srcRect was converted above; performAdjust comes straight
                    // from the caller.
                    drawImageMapped((AbstractImage) image, roundedPoints, rcSrc, 2, performAdjust);
                }

            }
        } else {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
    }

    private void drawImageDelegated(AbstractImage image, PointF[] destPoints, RectangleF srcRect, int srcUnit, Effects effects, boolean performAdjust) {
        // A single-step pass-through to drawImageWithEffects with the same arguments.
        this.drawImageWithEffects(image, destPoints, srcRect, srcUnit, effects, performAdjust);
    }

    /**
     * Common final step for all point-based draws. It validates again, which matters for
     * same-package callers that reach it directly, and then picks the vector or the raster route.
     */
    void drawImageMapped(AbstractImage image, PointF[] destPoints, RectangleF srcRect, int srcUnit, boolean performAdjust) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        } else if (destPoints.length == 3 || destPoints.length == 4) {
            if (destPoints.length > 3) {
                throw new NotSupportedException();
            } else if (srcUnit == 1) {
                throw new ArgumentException("Invalid parameter", "srcUnit");
            } else if (image instanceof Drawable) {
                this.context.renderPath((Drawable) image, destPoints, srcRect, srcUnit, (Drawable drawable, Glyph glyph, GraphicsCanvas canvas, Canvas contextObj) -> {
                    drawable.drawGlyph(glyph.getContent(), glyph, canvas);
                    return true;
                });
            } else {
                // Re-rasterising happens before the clip and mapping are built, and only for
                // smoothing with interpolation modes that rasterizeIfNeeded does not handle.
                AbstractImage rawImage = this.toRasterImage(image);
                // The clip is the destination parallelogram intersected with any current clip, so
                // nothing outside the three-point shape is painted even if the image overshoots
                // it.
                Area destClip = this.buildClipArea(destPoints);
                // Maps srcRect's corners onto the three points in page space; drawImageClipped
                // adds the base matrix and page transform on top.
                Matrix mapRect = new Matrix(srcRect, destPoints);
                this.drawImageClipped(rawImage, destClip, mapRect, performAdjust);
            }
        } else {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
    }

    public void drawImageWithMatrix(AbstractImage image, Matrix matrix, boolean performAdjust) {
        // Draws the whole image through a caller-given matrix with no clip of its own; any clip
        // already on the Graphics2D still applies.
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else {
            this.drawImageClipped(image, (Area) null, matrix, performAdjust);
        }
    }

    /**
     * Combines the mapping with the base matrix and page transform, optionally nudges it to pixel
     * centres, may smooth the image for downscaling, and then draws. The transform and clip are
     * restored in finally, so an exception while drawing leaves the context as it was.
     */
    private void drawImageClipped(AbstractImage image, Area clipArea, Matrix matrix, boolean performAdjust) {
        AffineTransform originalTransform = this.context.getGraphics2().getTransform();
        AffineTransform oldTransform = DpiProvider.getPageTransform(this.context);
        Shape originalClip = this.context.getGraphics2().getClip();
        this.context.getGraphics2().setTransform(oldTransform);
        // A non-invertible mapping, such as three collinear points with zero area, is replaced by
        // identity, so the image is drawn at its natural place instead of collapsing.
        if (!matrix.isInvertible()) {
            matrix = Matrix.IDENTITY.deepClone();
        }

        try {
            // Cloned so that multiply, which works in place, does not alter the caller's matrix.
            matrix = matrix.deepClone();
            matrix.multiply(this.context.getBaseMatrix(), 1);

            AffineTransform finalMatrix = DpiProvider.getPageTransform(this.context);
            // concatenate changes finalMatrix in place so that the mapping is applied first and
            // the page transform after it.
            finalMatrix.concatenate(matrix.toAffineTransform());
            matrix = Matrix.fromAffineTransform(finalMatrix);
            // Adjustment runs only when the caller asks for it and the context smooths. The matrix
            // here was just built by this method, so adjustMatrix may change it.
            if (performAdjust && this.context.isSmoothing()) {
                matrix = adjustMatrix(image, matrix, true, true);
            }

            AbstractImage imageWithSmoothedPixels = this.rasterizeIfNeeded(image, matrix);
            if (clipArea != null) {
                // setClip runs while the page transform is active, so Graphics2D reads clipArea in
                // that space.
                this.context.getGraphics2().setClip(clipArea);
            }

            // The original transform is back in place before drawing, and drawImage combines it
            // with matrix.
            this.context.getGraphics2().setTransform(originalTransform);
            this.drawTransformedImage(imageWithSmoothedPixels, matrix);
        } finally {
            this.context.getGraphics2().setTransform(originalTransform);
            this.context.getGraphics2().setClip(originalClip);
        }

    }

    /**
     * Snaps every path point up to a whole number after first rounding it to three decimals, so a
     * value a hair above an integer stays where it is. 12.0004 rounds to 12.0 and stays 12, while
     * 12.3 becomes 13. Path types are kept, so curve control points move but the segments stay
     * curves.
     */
    public Area roundArea(Area area) {
        GraphicsPath path = GraphicsPath.fromShape(area);
        // An empty area is returned as the same object, without a rebuild.
        if (area.isEmpty()) {
            return area;
        } else {
            PointF[] newPoints = path.getPathPoints();
            byte[] pathTypes = path.getPathTypes();
            PointF[] points = new PointF[newPoints.length];

            for (int i = 0; i < newPoints.length; ++i) {
                float x = newPoints[i].getX();
                float y = newPoints[i].getY();
                float x1 = (float) Math.round(x * 1000.0F) / 1000.0F;
                float y1 = (float) Math.round(y * 1000.0F) / 1000.0F;
                x1 = (float) Math.ceil((double) x1);
                y1 = (float) Math.ceil((double) y1);
                points[i] = new PointF(x1, y1);
            }

            path = new GraphicsPath(points, pathTypes);
            return new Area(path.toNativePath());
        }
    }

    /**
     * Shorthand for the mapped form, used by fitImageToClip to place the wrap-colour region on the
     * device.
     */
    private Matrix buildTransform(PointF[] destPoints, RectangleF srcRect) {
        return buildTransformMatrix(destPoints, srcRect, true);
    }

    private Matrix buildTransformMatrix(PointF[] destPoints, RectangleF srcRect, boolean map) {
        // With map false the result is the base matrix followed by the page transform; with map
        // true the srcRect-to-points mapping comes first. A non-invertible mapping falls back to
        // identity, and getProperRoundedOffset relies on being able to invert the result.
        Matrix matrix = map ? new Matrix(srcRect, destPoints) : Matrix.IDENTITY.deepClone();
        if (!matrix.isInvertible()) {
            matrix = Matrix.IDENTITY.deepClone();
        }

        // Uses the same order flag as drawImageClipped, so both methods assemble their matrices
        // the same way.
        matrix.multiply(this.context.getBaseMatrix(), 1);

        AffineTransform m = DpiProvider.getPageTransform(this.context);
        m.concatenate(matrix.toAffineTransform());
        return Matrix.fromAffineTransform(m);
    }

    // Shifts the matrix by half a pixel so image pixels land on device pixel centers.
    private static Matrix adjustMatrix(AbstractImage image, Matrix matrix, boolean x, boolean y) {
        // An identity matrix is returned as is, so a draw with no transform is not shifted by half
        // a pixel.
        if (matrix.isIdentity()) {
            return matrix;
        } else {
            if (x || y) {
                // Translates by minus half of each row's scale plus shear, which is half the
                // device extent of one source step. Under a pure scale of 2 with no shear, the x
                // shift is -(2 + 0) / 2 = -1.
                matrix.translate(x ? -(float) (matrix.toAffineTransform().getScaleX() + matrix.toAffineTransform().getShearX()) / 2.0F : 0.0F, y ? -(float) (matrix.toAffineTransform().getScaleY() + matrix.toAffineTransform().getShearY()) / 2.0F : 0.0F, 1);
            }

            // The image's top-left, top-right and bottom-left corners go through the shifted
            // matrix and are then moved by half a device pixel. A new mapping from the image
            // rectangle is built from them, and the input matrix has already been changed by
            // translate.
            PointF[] dstPoints = new PointF[]{new PointF(0.0F, 0.0F), new PointF((float) image.getWidth2(), 0.0F), new PointF(0.0F, (float) image.getHeight2())};
            matrix.transformPoints(dstPoints);

            int i;
            for (i = 0; i < dstPoints.length; ++i) {
                dstPoints[i].setX(dstPoints[i].getX() + 0.5F);
                dstPoints[i].setY(dstPoints[i].getY() + 0.5F);
            }

            return new Matrix(RectangleF.fromIntRect(new IntRect(0, 0, image.getWidth2(), image.getHeight2())), dstPoints);
        }
    }

    /**
     * Sizes the drawing from units and resolutions, snaps the corners to device pixels unless the
     * matrix has one of the type bits tested below, and then maps through drawImageMapped.
     * destinationRectangle serves as the source rectangle in that final call.
     */
    public void drawImageInRect(AbstractImage image, float locationX, float locationY, RectangleF destinationRectangle, int destinationUnit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else if (destinationUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        } else {
            // Width and height are read after the unit conversion but before the resolution
            // scaling below, so pointWidth and pointHeight are based on the unscaled size.
            RectangleF destRect = DpiProvider.convertRect(destinationUnit, 2, destinationRectangle);
            float x = locationX;
            float y = locationY;
            float width = destRect.getWidth();
            float height = destRect.getHeight();
            if (!DpiProvider.isDeviceUnit(destinationUnit)) {
                AffineTransform tempMatrix = AffineTransform.getScaleInstance(image.getHorizontalResolution() / DpiProvider.getDpiX(), image.getVerticalResolution() / DpiProvider.getDpiY());
                Shape transformPath = tempMatrix.createTransformedShape(RectangleF.toShape(destRect));
                destRect = new RectangleF(transformPath.getBounds2D());
            }

            float rcDestX = destRect.getX();
            float rcDestY = destRect.getY();
            float rcDestWidth = destRect.getWidth();
            float rcDestHeight = destRect.getHeight();
            float pointWidth;
            float pointHeight;
            // Three cases give the drawn size in page units. A device page with a device rectangle
            // uses context over image resolution, so width 100 with context 96 and image 192 gives
            // 50. A device rectangle on a non-device page converts through the image resolution,
            // and otherwise the provider's DPI takes its place.
            if (DpiProvider.isDeviceUnit(this.context.getPageUnit()) && DpiProvider.isDeviceUnit(destinationUnit)) {
                pointWidth = width * (this.context.getResolutionX() / image.getHorizontalResolution());
                pointHeight = height * (this.context.getResolutionY() / image.getVerticalResolution());
            } else if (DpiProvider.isDeviceUnit(destinationUnit)) {
                pointWidth = (float) DpiProvider.convertValue(2, this.context.getPageUnit(), width, image.getHorizontalResolution(), this.context.getResolutionX());
                pointHeight = (float) DpiProvider.convertValue(2, this.context.getPageUnit(), height, image.getVerticalResolution(), this.context.getResolutionY());
            } else {
                pointWidth = (float) DpiProvider.convertValue(2, this.context.getPageUnit(), width, DpiProvider.getDpiX(), this.context.getResolutionX());
                pointHeight = (float) DpiProvider.convertValue(2, this.context.getPageUnit(), height, DpiProvider.getDpiY(), this.context.getResolutionY());
            }

            // Page scale divides the size for every page unit except 1; with scale 2 a size of 50
            // becomes 25.
            if (this.context.getPageUnit() != 1) {
                pointWidth /= this.context.getPageScale();
                pointHeight /= this.context.getPageScale();
            }

            PointF[] destPoints = new PointF[]{new PointF(x, y), new PointF(x + pointWidth, y), new PointF(x, y + pointHeight)};
            // Identity-based form: it places page points on the device, which is what the offsets
            // below need.
            Matrix matrix = buildTransformMatrix(destPoints, destRect, false);
            buildTransformMatrix(destPoints, destRect, true);
            // When any of the tested type bits is set, the rounded values are still computed but
            // the unrounded rectangle and points are drawn.
            boolean hasReflection = (matrix.toAffineTransform().getType() & 24) != 0;
            float[] delta00 = getProperRoundedOffset(destPoints[0].getX(), destPoints[0].getY(), matrix);
            float poolOffset00X = delta00[0];
            float poolOffset00Y = delta00[1];
            float[] sc0 = getRoundedOffset(poolOffset00X, poolOffset00Y, image);
            float scaledOffset00X = sc0[0];
            float scaledOffset00Y = sc0[1];
            float[] delta01 = getProperRoundedOffset(destPoints[1].getX(), destPoints[1].getY(), matrix);
            // The second and third corner offsets are taken relative to the first, so after both
            // are added each edge still ends on its snapped corner.
            float poolOffset01X = delta01[0] - poolOffset00X;
            float poolOffset01Y = delta01[1] - poolOffset00Y;
            float[] delta02 = getProperRoundedOffset(destPoints[2].getX(), destPoints[2].getY(), matrix);
            float poolOffset02X = delta02[0] - poolOffset00X;
            float poolOffset02Y = delta02[1] - poolOffset00Y;
            // getRoundedOffset turns each page-space offset back into the rectangle's unit. The
            // source rectangle then grows in step with the destination: its origin moves by the
            // first offset, and its width and height by the relative offsets of the other two
            // corners.
            float[] sc1 = getRoundedOffset(poolOffset01X, poolOffset01Y, image);
            float scaledOffset01X = sc1[0];
            float scaledOffset01Y = sc1[1];
            float[] sc2 = getRoundedOffset(poolOffset02X, poolOffset02Y, image);
            float scaledOffset02X = sc2[0];
            float scaledOffset02Y = sc2[1];
            if (!hasReflection) {
                destRect = new RectangleF(rcDestX + scaledOffset00X, rcDestY + scaledOffset00Y, rcDestWidth + scaledOffset01X, rcDestHeight + scaledOffset02Y);
                // The first point moves by its own offset; the second and third move by that
                // amount plus their relative offset along their edge.
                destPoints = new PointF[]{new PointF(x + poolOffset00X, y + poolOffset00Y), new PointF(x + poolOffset00X + pointWidth + poolOffset01X, y + poolOffset00Y), new PointF(x + poolOffset00X, y + poolOffset00Y + pointHeight + poolOffset02Y)};
            }

            drawImageMapped(image, destPoints, destRect, 2, true);
        }
    }

    /**
     * Rounds the current clip outward to whole units before drawing, so a fractional clip edge
     * does not cut through a pixel; drawImageClipped restores the original clip afterwards.
     */
    private void drawTransformedImage(AbstractImage newImg, Matrix matrix) {
        Shape originalClip = this.context.getGraphics2().getClip();
        if (originalClip != null) {
            originalClip = roundArea(new Area(originalClip));
        }

        this.context.getGraphics2().setClip(originalClip);
        // A matrix with a NaN determinant cannot place anything, so a default-constructed Matrix
        // is used instead.
        if (Double.isNaN(matrix.toAffineTransform().getDeterminant())) {
            matrix = new Matrix();
        }

        // Vector images draw themselves onto the context. Rasters go through Graphics2D.drawImage,
        // and makeOpaque then runs on the context's own bitmap.
        if (newImg instanceof Drawable) {
            ((Drawable) newImg).drawTo(this.context, matrix.toAffineTransform());
        } else {
            this.context.getGraphics2().drawImage(newImg.getFrame().getNativeImage(), matrix.toAffineTransform(), null);
            this.makeOpaque(this.context.image);
        }

    }

    // Forces the alpha channel of every pixel to fully opaque.
    private void makeOpaque(Bitmap bitmap) {
        // Only bitmaps with that frame-count value are touched; all others are left as they are.
        if (bitmap.getFrameCount() == 139273) {
            BufferedImage bufferedImage = Bitmap.toBufferedImage(bitmap);
            if (bufferedImage.getType() == 1 || bufferedImage.getType() == 4) {
                // The cast to DataBufferInt depends on the image-type check above. Each int is one
                // packed pixel, and OR-ing in 0xff000000 sets its top eight bits without changing
                // the rest.
                int[] bufferRGB = ((DataBufferInt) bufferedImage.getRaster().getDataBuffer()).getData();
                int bufferRGB_length = bufferRGB.length;

                for (int pixelIndex = 0; pixelIndex < bufferRGB_length; ++pixelIndex) {
                    bufferRGB[pixelIndex] |= 0xff000000;
                }

            }
        }
    }

    /**
     * Reports whether applyEffects would do any work: a non-empty remap table, a non-zero gamma, a
     * threshold, an output channel, both colour keys set, or a colour matrix. applyEffects repeats
     * this test, so the two must change together. A null effects object or a missing layer 0 gives
     * false.
     */
    private boolean hasEffects(Effects effects) {
        if (effects == null) {
            return false;
        } else {
            Effects.EffectLayer layer = effects.getLayer(0);
            if (layer == null) {
                return false;
            } else {
                Effects.EffectLayer defaultEffects = effects.getLayer(0);
                // Each specialised layer falls back to the layer from a second getLayer(0) call
                // when the first one lacks that setting.
                Effects.EffectLayer peLayer = layer.colorRemapTable != null && layer.colorRemapTable.length > 0 ? layer : defaultEffects;
                Effects.EffectLayer alphaLayer = layer.gamma != 0.0F ? layer : defaultEffects;
                Effects.EffectLayer channelLayer = !layer.colorKeyHigh.isEmpty() && !layer.colorKeyLow.isEmpty() ? layer : defaultEffects;
                Effects.EffectLayer matrixLayer = layer.colorMatrix != null ? layer : defaultEffects;
                return peLayer.colorRemapTable != null && peLayer.colorRemapTable.length > 0 || alphaLayer.gamma != 0.0F || layer.thresholdEnabled || layer.outputChannelEnabled || !layer.colorKeyHigh.isEmpty() && !layer.colorKeyLow.isEmpty() || matrixLayer.colorMatrix != null
                        || !channelLayer.colorKeyLow.isEmpty() && !channelLayer.colorKeyHigh.isEmpty()
                        || matrixLayer.colorMatrix != null;
            }
        }
    }

    /**
     * Edits a converted copy of the source pixels as 4-byte groups in B, G, R, A order, row by row
     * using the stride. The stages run as colour remap, gamma, threshold, output channel, colour
     * key and then colour matrix, each seeing the previous stage's output. The holder receives the
     * encoded bytes only if some stage changed them.
     */
    private void applyEffects(Bitmap sourceImage, Holder<Guid2> out_colorData, Effects effects) {
        byte[] pixels = null;
        // A null source, holder or effects object leaves the holder untouched.
        if (sourceImage != null && out_colorData != null && effects != null) {
            BitmapData bitmapData = null;
            BitmapData bitmapRegion = null;
            Effects.EffectLayer layer = effects.getLayer(0);
            if (layer == null) {
                return;
            } else {
                Effects.EffectLayer defaultEffects = effects.getLayer(0);
                Effects.EffectLayer peLayer = layer.colorRemapTable != null && layer.colorRemapTable.length > 0 ? layer : defaultEffects;
                Effects.EffectLayer alphaLayer = layer.gamma != 0.0F ? layer : defaultEffects;
                Effects.EffectLayer channelLayer = !layer.colorKeyHigh.isEmpty() && !layer.colorKeyLow.isEmpty() ? layer : defaultEffects;
                Effects.EffectLayer matrixLayer = layer.colorMatrix != null ? layer : defaultEffects;
                boolean hasAnyEffect = peLayer.colorRemapTable != null && peLayer.colorRemapTable.length > 0 || alphaLayer.gamma != 0.0F || layer.thresholdEnabled || layer.outputChannelEnabled || !layer.colorKeyHigh.isEmpty() && !layer.colorKeyLow.isEmpty() || matrixLayer.colorMatrix != null;
                if (hasAnyEffect) {
                    IntRect rect = new IntRect(0, 0, sourceImage.getWidth2(), sourceImage.getHeight2());
                    bitmapRegion = sourceImage.lockBits(rect, 3, 2498570);
                    // The holder first gets the scan data of the source lock, and it is replaced
                    // at the end only if a stage sets modified.
                    out_colorData.value = bitmapRegion.getScan0();
                    // The bytes to edit belong to a new Bitmap built by ImageConverter from the
                    // source's native image. The source region is copied into it under the same
                    // lock parameters, and both locks are released before editing begins.
                    Bitmap bmp = new Bitmap(ImageConverter.convert(sourceImage.getFrame().getNativeImage(), sourceImage.getSourceInfo(), sourceImage.getFrameCount()));
                    bitmapData = bmp.lockBits(rect, 3, 2498570);
                    bitmapRegion.copyTo(bitmapData);
                    bmp.unlockRegion(bitmapData);
                    sourceImage.unlockRegion(bitmapRegion);
                }

                // The byte array behind the copy's scan data, or null when no effect was found.
                pixels = bitmapData != null ? (byte[]) bitmapData.getScan0().getValue().getTarget() : null;
                boolean modified = false;
                if (peLayer.colorRemapTable != null) {
                    int srcZeroStride = 0;
                    int[] color = new int[4];

                    for (int y = 0; y < bitmapData.getHeight(); ++y) {
                        int srcScanOffset = srcZeroStride;

                        for (int x = 0; x < bitmapData.getWidth(); ++x) {
                            color[0] = pixels[srcScanOffset];
                            color[1] = pixels[srcScanOffset + 1];
                            color[2] = pixels[srcScanOffset + 2];
                            color[3] = pixels[srcScanOffset + 3];

                            // Every entry is compared against the pixel's original bytes, read
                            // before this loop, so entries do not chain. With entries red to blue
                            // and blue to green, a red pixel ends blue, and when two entries share
                            // an old colour the later one wins.
                            for (int i = 0; i < peLayer.colorRemapTable.length; ++i) {
                                ArgbColor oldColor = peLayer.colorRemapTable[i].getOldColor();
                                ArgbColor newColor = peLayer.colorRemapTable[i].getNewColor();
                                if ((color[0] & 255) == (oldColor.getB() & 255) && (color[1] & 255) == (oldColor.getG() & 255) && (color[2] & 255) == (oldColor.getR() & 255) && (color[3] & 255) == (oldColor.getA() & 255)) {
                                    pixels[srcScanOffset] = newColor.getB();
                                    pixels[srcScanOffset + 1] = newColor.getG();
                                    pixels[srcScanOffset + 2] = newColor.getR();
                                    pixels[srcScanOffset + 3] = newColor.getA();
                                    modified = true;
                                }
                            }

                            srcScanOffset += 4;
                        }

                        srcZeroStride += bitmapData.getStride();
                    }
                }

                // Runs only for gamma above 0 and not equal to 1. hasEffects counts any non-zero
                // gamma, so a negative value triggers the copy but changes no bytes here. All four
                // bytes, alpha included, go through DpiProvider.applyGamma.
                if (alphaLayer != null && alphaLayer.gamma > 0.0F && alphaLayer.gamma != 1.0F) {
                    double opacity = (double) alphaLayer.gamma;
                    modified = true;
                    int srcZeroStride = 0;

                    for (int y = 0; y < bitmapData.getHeight(); ++y) {
                        int srcScanOffset = srcZeroStride;

                        for (int x = 0; x < bitmapData.getWidth(); ++x) {
                            pixels[srcScanOffset + 0] = (byte) DpiProvider.applyGamma(pixels[srcScanOffset + 0], opacity);
                            pixels[srcScanOffset + 1] = (byte) DpiProvider.applyGamma(pixels[srcScanOffset + 1], opacity);
                            pixels[srcScanOffset + 2] = (byte) DpiProvider.applyGamma(pixels[srcScanOffset + 2], opacity);
                            pixels[srcScanOffset + 3] = (byte) DpiProvider.applyGamma(pixels[srcScanOffset + 3], opacity);
                            srcScanOffset += 4;
                        }

                        srcZeroStride += bitmapData.getStride();
                    }
                }

                if (layer.thresholdEnabled) {
                    // Only the fractional part is used, wrapped into 0..1 and scaled to 0..255. A
                    // threshold of 0.5 gives 127.5, so a channel of 128 becomes 255 and 127
                    // becomes 0; -0.25 wraps to 0.75 and gives 191.25.
                    float threshold = layer.threshold - (float) ((int) layer.threshold);
                    if (threshold < 0.0F) {
                        threshold = 1.0F + threshold;
                    }

                    threshold *= 255.0F;
                    // A positive whole number would give 0 and turn every non-zero channel fully
                    // on, so it becomes 255 instead; with 1.0 every colour channel becomes 0. The
                    // alpha byte is not touched by this stage.
                    if (threshold == 0.0F && layer.threshold > 0.0F) {
                        threshold = 255.0F;
                    }

                    modified = true;
                    int srcZeroStride = 0;

                    for (int y = 0; y < bitmapData.getHeight(); ++y) {
                        int srcScanOffset = srcZeroStride;

                        for (int x = 0; x < bitmapData.getWidth(); ++x) {
                            pixels[srcScanOffset + 0] = (byte) ((pixels[srcScanOffset + 0] & 255) > threshold ? 255 : 0);
                            pixels[srcScanOffset + 1] = (byte) ((pixels[srcScanOffset + 1] & 255) > threshold ? 255 : 0);
                            pixels[srcScanOffset + 2] = (byte) ((pixels[srcScanOffset + 2] & 255) > threshold ? 255 : 0);
                            srcScanOffset += 4;
                        }

                        srcZeroStride += bitmapData.getStride();
                    }
                }

                if (layer.outputChannelEnabled) {
                    modified = true;
                    ByteArrayStream src = IccProfiles.getSrgbProfile().openStream();
                    ByteArrayStream dest = null;
                    // Converts from the sRGB profile to the file named by outputChannelProfile or,
                    // when that is null, to the profile from getSwopProfile. A given path must be
                    // an absolute path to an existing regular file, or NotSupportedException is
                    // thrown.
                    if (layer.outputChannelProfile != null) {
                        File file = new File(layer.outputChannelProfile);
                        if (file.isFile() && file.isAbsolute() && file.exists()) {
                            dest = new FileStream(layer.outputChannelProfile, 3);
                        } else {
                            throw new NotSupportedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                        }
                    } else {
                        dest = IccProfiles.getSwopProfile().openStream();
                    }

                    ColorTransform colorTransform = new ColorTransform(src, dest);
                    int srcZeroStride = 0;

                    for (int y = 0; y < bitmapData.getHeight(); ++y) {
                        int srcScanOffset = srcZeroStride;

                        for (int x = 0; x < bitmapData.getWidth(); ++x) {
                            // Arguments go in A, R, G, B order from bytes 3, 2, 1 and 0. The
                            // chosen ink becomes a gray of 255 times one minus the ink fraction,
                            // truncated: ink 0 gives 255 and ink 255 gives 0. An outputChannel
                            // outside 0..3 keeps ink at 0, so the pixel turns white with its alpha
                            // kept.
                            Pixel pixel = PixelConverter.convertToCmyk(pixels[srcScanOffset + 3] & 255, pixels[srcScanOffset + 2] & 255, pixels[srcScanOffset + 1] & 255, pixels[srcScanOffset + 0] & 255, colorTransform);
                            float color = 0.0F;
                            if (layer.outputChannel == 0) {
                                color = (float) (pixel.getCyan() & 255) / 255.0F;
                            } else if (layer.outputChannel == 1) {
                                color = (float) (pixel.getMagenta() & 255) / 255.0F;
                            } else if (layer.outputChannel == 2) {
                                color = (float) (pixel.getYellow() & 255) / 255.0F;
                            } else if (layer.outputChannel == 3) {
                                color = (float) (pixel.getBlack() & 255) / 255.0F;
                            }

                            byte grayscaleColor = (byte) ((int) ((1.0F - color) * 255.0F));
                            pixels[srcScanOffset + 0] = grayscaleColor;
                            pixels[srcScanOffset + 1] = grayscaleColor;
                            pixels[srcScanOffset + 2] = grayscaleColor;
                            srcScanOffset += 4;
                        }

                        srcZeroStride += bitmapData.getStride();
                    }
                }

                int[] color = new int[4];
                // Clears to all-zero bytes every pixel whose three values fall inside the
                // low-to-high bounds, inclusive at both ends. Reads go through getPixel, but
                // writes use (i * rectWidth + j) * 4, which assumes rows without padding, that is,
                // a stride of width times 4.
                if (!channelLayer.colorKeyLow.isEmpty() && !channelLayer.colorKeyHigh.isEmpty()) {
                    int searchB = channelLayer.colorKeyLow.getB() & 255;
                    int b = channelLayer.colorKeyHigh.getB() & 255;
                    int searchG = channelLayer.colorKeyLow.getG() & 255;
                    int g = channelLayer.colorKeyHigh.getG() & 255;
                    int searchR = channelLayer.colorKeyLow.getR() & 255;
                    int r = channelLayer.colorKeyHigh.getR() & 255;
                    int rectHeight = bitmapData.getHeight();
                    int rectWidth = bitmapData.getWidth();

                    for (int i = 0; i < rectHeight; ++i) {
                        for (int j = 0; j < rectWidth; ++j) {
                            bitmapData.getPixel(j, i, color);
                            int rr = color[0] & 255;
                            int gg = color[1] & 255;
                            int bb = color[2] & 255;
                            if (rr >= searchB && rr <= b && gg >= searchG && gg <= g && bb >= searchR && bb <= r) {
                                int colorOffset = (i * rectWidth + j) * 4;
                                pixels[colorOffset] = 0;
                                pixels[colorOffset + 1] = 0;
                                pixels[colorOffset + 2] = 0;
                                pixels[colorOffset + 3] = 0;
                            }
                        }
                    }

                    modified = true;
                }

                if (matrixLayer.colorMatrix != null) {
                    int srcZeroStride = 0;
                    // colorMatrixFlag 0 sends every pixel through colorMatrix. Any other value
                    // treats pixels with equal R, G and B as gray: flag 1 leaves them untouched
                    // and other flags send them through grayMatrix.
                    int colorMode = matrixLayer.colorMatrixFlag;

                    for (int y = 0; y < bitmapData.getHeight(); ++y) {
                        int srcScanOffset = srcZeroStride;

                        for (int x = 0; x < bitmapData.getWidth(); ++x) {
                            int b = pixels[srcScanOffset] & 255;
                            int g = pixels[srcScanOffset + 1] & 255;
                            int r = pixels[srcScanOffset + 2] & 255;
                            int a = pixels[srcScanOffset + 3] & 255;
                            if (a >= 0 && b >= 0 && r >= 0 && g >= 0) {
                                ColorMatrix colorMatrix;
                                if (colorMode != 0 && b == g && b == r) {
                                    if (colorMode == 1) {
                                        srcScanOffset += 4;
                                        continue;
                                    }

                                    colorMatrix = matrixLayer.grayMatrix;
                                } else {
                                    colorMatrix = matrixLayer.colorMatrix;
                                }

                                // The channels form the row vector (r, g, b, a, 255), multiplied
                                // by the 5×5 matrix, with column 3 giving alpha; with an identity
                                // matrix newA equals a. The int cast truncates toward zero before
                                // the clamp to 0..255.
                                int newA = (int) ((float) r * colorMatrix.getMatrix03() + (float) g * colorMatrix.getMatrix13() + (float) b * colorMatrix.getMatrix23() + (float) a * colorMatrix.getMatrix33() + 255.0F * colorMatrix.getMatrix43());
                                // A pixel whose new alpha is exactly 0 is cleared to all-zero
                                // bytes without computing its colour. A negative alpha takes the
                                // other branch, keeps its colour and is clamped to 0 there.
                                if (newA == 0) {
                                    pixels[srcScanOffset] = 0;
                                    pixels[srcScanOffset + 1] = 0;
                                    pixels[srcScanOffset + 2] = 0;
                                    pixels[srcScanOffset + 3] = 0;
                                    srcScanOffset += 4;
                                } else {
                                    int newR = (int) ((float) r * colorMatrix.getMatrix00() + (float) g * colorMatrix.getMatrix10() + (float) b * colorMatrix.getMatrix20() + (float) a * colorMatrix.getMatrix30() + 255.0F * colorMatrix.getMatrix40());
                                    int newG = (int) ((float) r * colorMatrix.getMatrix01() + (float) g * colorMatrix.getMatrix11() + (float) b * colorMatrix.getMatrix21() + (float) a * colorMatrix.getMatrix31() + 255.0F * colorMatrix.getMatrix41());
                                    int newB = (int) ((float) r * colorMatrix.getMatrix02() + (float) g * colorMatrix.getMatrix12() + (float) b * colorMatrix.getMatrix22() + (float) a * colorMatrix.getMatrix32() + 255.0F * colorMatrix.getMatrix42());
                                    newA = newA > 255 ? 255 : newA;
                                    newR = newR > 255 ? 255 : newR;
                                    newG = newG > 255 ? 255 : newG;
                                    newB = newB > 255 ? 255 : newB;
                                    newA = newA < 0 ? 0 : newA;
                                    newR = newR < 0 ? 0 : newR;
                                    newG = newG < 0 ? 0 : newG;
                                    newB = newB < 0 ? 0 : newB;
                                    pixels[srcScanOffset] = (byte) (newB & 255);
                                    pixels[srcScanOffset + 1] = (byte) (newG & 255);
                                    pixels[srcScanOffset + 2] = (byte) (newR & 255);
                                    pixels[srcScanOffset + 3] = (byte) (newA & 255);
                                    srcScanOffset += 4;
                                }
                            } else {
                                throw new ArgumentException("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
                            }
                        }

                        srcZeroStride += bitmapData.getStride();
                    }
                    modified = true;
                }

                if (modified) {
                    // Only a changed buffer is encoded back into the holder; otherwise the holder
                    // keeps the scan data stored when the source was locked.
                    out_colorData.value = new Guid2(Encoder.encode(pixels));
                }

            }
        }
    }

    /**
     * Acts only when the source rectangle's right or bottom edge goes past the image. Wrap mode 4
     * fills the in-image part of that rectangle, mapped to the device, with wrapColor and keeps
     * the image. Any other mode builds a tiled image covering the rectangle and returns it with
     * srcRect[0] reset to its full bounds.
     */
    private Bitmap fitImageToClip(Bitmap srcImg, PointF[] dstPoints, RectangleF[] srcRect, Effects effects) {
        if (effects == null) {
            return srcImg;
        } else {
            RectangleF clipRect = srcRect[0];
            Rectangle2D clipRectangle = RectangleF.toShape(clipRect).getBounds2D();
            if (clipRectangle.getX() + clipRectangle.getWidth() > (double) srcImg.getWidth2() || clipRectangle.getY() + clipRectangle.getHeight() > (double) srcImg.getHeight2()) {
                if (effects.wrapMode != 4) {
                    // An origin beyond the image is folded back with a remainder. For example, a
                    // width of 100 with x = 130 gives 130 % 100 = 30.
                    float sourceRectX = clipRect.getX() > (float) srcImg.getWidth2() ? clipRect.getX() % (float) srcImg.getWidth2() : clipRect.getX();
                    // The test is strictly greater, so an origin exactly equal to the size is not
                    // folded.
                    float sourceRectY = clipRect.getY() > (float) srcImg.getHeight2() ? clipRect.getY() % (float) srcImg.getHeight2() : clipRect.getY();
                    float sourceRectWidth = (float) srcImg.getWidth2() - sourceRectX;
                    float sourceRectHeight = (float) srcImg.getHeight2() - sourceRectY;
                    float sosc = 0.0F;
                    // Tiling starts at the folded row offset and spans the full width, so the
                    // brush repeats from the image's left edge.
                    RectangleF tRect = new RectangleF(sosc, sourceRectY, (float) srcImg.getWidth2(), sourceRectHeight);
                    TextureBrush wrapMode = new TextureBrush(srcImg, effects.wrapMode, tRect);
                    sourceRectWidth = srcRect[0].getWidth() + sourceRectX;
                    sourceRectHeight = srcRect[0].getHeight();
                    // Worked case: a 100 × 80 image and rectangle (130, 10, 150, 50) fold x to 30
                    // and keep y at 10. The tile region is (0, 10, 100, 70) and the canvas is 180
                    // × 50; cropping from x 30 leaves 150 × 50, which becomes the new rectangle at
                    // (0, 0).
                    Bitmap newImage = new Bitmap(Math.round(sourceRectWidth), Math.round(sourceRectHeight));
                    GraphicsCanvas g = GraphicsCanvas.fromImage(newImage);
                    g.fillRectangle(wrapMode, 0.0F, 0.0F, sourceRectWidth, sourceRectHeight);
                    srcImg = newImage.cloneRegion(new IntRect(Math.round(sourceRectX), 0, Math.round(srcRect[0].getWidth()), Math.round(srcRect[0].getHeight())));
                    srcRect[0] = new RectangleF(0.0F, 0.0F, (float) srcImg.getWidth2(), (float) srcImg.getHeight2());
                } else if (effects.wrapColor != null) {
                    // The rectangle is clipped to the image, moved to the device by the
                    // source-to-destination mapping, and filled directly on the context before the
                    // image itself is drawn.
                    Matrix tm = buildTransform(dstPoints, clipRect);
                    Region r = new Region(clipRect.copy());
                    r.intersect(new IntRect(0, 0, srcImg.getWidth2(), srcImg.getHeight2()));
                    r.transform(tm);
                    this.context.fillRegion(new SolidBrush(effects.wrapColor), r);
                }
            }

            return srcImg;
        }
    }

    // Offset that moves the transformed point up to the next whole device pixel, expressed in source space.
    private float[] getProperRoundedOffset(float x, float y, Matrix matrix) {
        // Works on a clone because invert changes the matrix in place, and callers reuse one
        // matrix for several points.
        Matrix myMatrix = matrix.deepClone();

        float newX;
        float newY;
        PointF[] pt = new PointF[]{new PointF(x, y)};
        myMatrix.transformPoints(pt);
        newX = pt[0].getX();
        newY = pt[0].getY();
        // Math.ceil rounds up, not to the nearest value: device 20.1 and 20.9 both go to 21, and
        // an exact 21.0 gives a zero offset.
        newX = (float) Math.ceil(newX);
        newY = (float) Math.ceil(newY);
        pt = new PointF[]{new PointF(newX, newY)};
        // Mapping the rounded device point back through the inverse gives the snapped position in
        // the input space, and the difference from the input is returned.
        myMatrix.invert();
        myMatrix.transformPoints(pt);
        newX = pt[0].getX();
        newY = pt[0].getY();
        return new float[]{newX - x, newY - y};
    }

    private float[] getRoundedOffset(float x, float y, AbstractImage image) {
        // Converts a page-space offset into unit 2, undoes the page-scale division done in
        // drawImageInRect, then shrinks the result for images below the provider's DPI. After
        // conversion, page scale 2 turns 0.5 into 1.0, and an image at half the DPI halves that
        // back to 0.5.
        x = (float) DpiProvider.convertValue(this.context.getPageUnit(), 2, x, this.context.getResolutionX(), DpiProvider.getDpiX());
        y = (float) DpiProvider.convertValue(this.context.getPageUnit(), 2, y, this.context.getResolutionY(), DpiProvider.getDpiY());
        if (this.context.getPageUnit() != 1) {
            x *= this.context.getPageScale();
            y *= this.context.getPageScale();
        }

        if (image.getHorizontalResolution() < DpiProvider.getDpiX()) {
            x *= image.getHorizontalResolution() / DpiProvider.getDpiX();
        }

        if (image.getVerticalResolution() < DpiProvider.getDpiX()) {
            y *= image.getVerticalResolution() / DpiProvider.getDpiX();
        }

        return new float[]{x, y};
    }

    /**
     * Redraws a raster at the origin of a new Bitmap one pixel wider and taller when smoothing is
     * on and the interpolation is not 2, 7 or 6; those three are left to rasterizeIfNeeded.
     * Drawables and draws without smoothing keep the original image.
     */
    private AbstractImage toRasterImage(AbstractImage rawImage) {
        if (rawImage instanceof Drawable) {
            return rawImage;
        } else if (!this.context.isSmoothing()) {
            return rawImage;
        } else {
            int interpolationMode = this.context.getInterpolation();
            if (interpolationMode != 2 && interpolationMode != 7 && interpolationMode != 6) {
                Bitmap bmp = new Bitmap(rawImage.getWidth2() + 1, rawImage.getHeight2() + 1);
                GraphicsCanvas rasterCanvas = GraphicsCanvas.fromImage(bmp);
                AffineTransform matrix = new AffineTransform();
                rasterCanvas.getGraphics2().drawImage(rawImage.getFrame().getNativeImage(), matrix, null);
                // The canvas is disposed before the bitmap is returned, so drawing into it is
                // finished.
                rasterCanvas.dispose2();
                return bmp;
            } else {
                return rawImage;
            }
        }
    }

    /**
     * Smooths only a Bitmap, only for interpolation 2, 7 or 6, and only when the transform shrinks
     * it on both axes. A factor of 1 or more on either axis keeps the original, so (0.5, 1.2)
     * draws unsmoothed while (0.5, 0.8) is smoothed.
     */
    private AbstractImage rasterizeIfNeeded(AbstractImage srcImage, Matrix transform) {
        AbstractImage res = srcImage;
        if (!(srcImage instanceof Bitmap)) {
            return res;
        } else {
            int interpolationMode = this.context.getInterpolation();
            if (interpolationMode != 2 && interpolationMode != 7 && interpolationMode != 6) {
                return res;
            } else {
                float[] scaledFactor = this.computeScaleFactors(srcImage, transform);
                return scaledFactor[0] >= 1.0F || scaledFactor[1] >= 1.0F ? res : this.applyScaleSmoothing((Bitmap) res, this.context.getInterpolation(), transform);
            }
        }
    }

    /**
     * Measures the transformed outline: the distance from the first to the second path point over
     * the width, and from the second to the third over the height. Distances ignore rotation. If
     * those points are adjacent corners, a 100 × 50 image scaled by 0.5 gives 50 / 100 and 25 /
     * 50, both 0.5.
     */
    private float[] computeScaleFactors(AbstractImage img, Matrix transform) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangle(new IntRect(0, 0, img.getWidth2(), img.getHeight2()));
        graphicsPath.transform(transform);
        PointF[] points = graphicsPath.getPathPoints();

        float widthFactor = (float) GeometryUtils.distance(points[0], points[1]);
        float heightFactor = (float) GeometryUtils.distance(points[1], points[2]);
        float xFactor = widthFactor / (float) img.getWidth2();
        float yFactor = heightFactor / (float) img.getHeight2();
        return new float[]{xFactor, yFactor};
    }

    /**
     * Picks the smoother for the same three interpolation values that rasterizeIfNeeded checks;
     * any other value returns source unchanged.
     */
    private Bitmap applyScaleSmoothing(Bitmap source, int interpolationMode, Matrix transform) {
        SmoothingScaler.SmootherAlgorithm scaleMethod = null;
        if (interpolationMode == 2 || interpolationMode == 7 || interpolationMode == 6) {
            scaleMethod = SmoothingScaler.SmootherAlgorithm.ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;
        }

        return scaleMethod == null ? source : (new SmoothingScaler()).smooth(source, transform, scaleMethod);
    }

    /**
     * Builds the destination parallelogram in base-matrix space. If a clip exists, the area is
     * mapped through the original transform and intersected with that clip as read under the page
     * transform. The Graphics2D transform is set back before returning.
     */
    private Area buildClipArea(PointF[] destPoints) {
        AffineTransform originalTransform = this.context.getGraphics2().getTransform();
        AffineTransform oldTransform = DpiProvider.getPageTransform(this.context);
        this.context.getGraphics2().setTransform(oldTransform);
        // getClip is read after the page transform is set, so Graphics2D reports the clip in that
        // space.
        Shape originalClip = this.context.getGraphics2().getClip();
        Area clipArea = new Area(this.buildParallelogramPath(destPoints)).createTransformedArea(this.context.getBaseMatrix().toAffineTransform());
        if (originalClip != null) {
            clipArea = clipArea.createTransformedArea(originalTransform);
            clipArea.intersect(new Area(originalClip));
        }

        this.context.getGraphics2().setTransform(originalTransform);
        return clipArea;
    }

    private GeneralPath buildParallelogramPath(PointF[] destPoints) {
        // The fourth corner is destPoints[1] + destPoints[2] − destPoints[0], which completes the
        // parallelogram: (0,0), (10,0) and (0,5) give (10,5). The outline runs from point 0 to 1,
        // then to the fourth corner, then to 2, so its edges do not cross.
        PointF their = new PointF(destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(), destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());
        Area myArea = new Area();
        GeneralPath path = new GeneralPath();
        path.moveTo(destPoints[0].getX(), destPoints[0].getY());
        path.lineTo(destPoints[1].getX(), destPoints[1].getY());
        path.lineTo(their.getX(), their.getY());
        path.lineTo(destPoints[2].getX(), destPoints[2].getY());
        path.closePath();
        return path;
    }
}
