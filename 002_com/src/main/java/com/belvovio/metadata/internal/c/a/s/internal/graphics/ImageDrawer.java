/*
 * Draws raster images and metafiles onto a wrapped GraphicsCanvas by mapping a source rectangle
 * onto a destination parallelogram given as three points: origin, top-right and bottom-left. The
 * public overloads turn points and rectangles into PointF arrays and hand off to
 * drawImageToPoints, drawImageScaled or drawImageWarpedEffects. Those methods move corners so they
 * land on whole device pixels, then call drawImageWarpedCore, which builds the
 * source-to-destination Matrix and either replays metafile records or calls drawImageClipped. With
 * ImageAttributes, a bitmap may first be tiled or clamped and then run through colour effects on a
 * copied 32-bit buffer. The canvas is the only shared state; its transform, page unit and scale,
 * DPI, smoothing mode and pixel snapping are read on every call, and the native transform and clip
 * are restored afterwards.
 */
package com.belvovio.metadata.internal.c.a.s.internal.graphics;

import com.belvovio.metadata.internal.core.imaging.engine.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.engine.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.engine.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.brush.SolidBrush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush;
import com.belvovio.metadata.internal.c.a.s.internal.np.ColorConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.core.imaging.engine.internal.interop.Watch;
import com.belvovio.metadata.internal.core.imaging.engine.internal.io.MemoryStream;
import com.belvovio.metadata.internal.core.imaging.engine.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.Record;
import com.belvovio.metadata.internal.core.imaging.engine.internal.rendering.ColorMatrix;
import com.belvovio.metadata.internal.core.imaging.engine.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.imaging.engine.internal.rendering.ImageAttributes;
import com.belvovio.metadata.internal.core.imaging.engine.internal.rendering.Metafile;
import com.belvovio.metadata.internal.core.imaging.engine.internal.rendering.PixelRegion;
import com.belvovio.metadata.internal.core.imaging.engine.internal.shapes.PathShape;
import com.belvovio.metadata.internal.imaging.smoothing.ImageSmoother;
import com.belvovio.metadata.internal.core.imaging.engine.internal.streams.AngleRange;
import com.belvovio.metadata.internal.c.a.s.internal.streams.IccProfiles;
import com.belvovio.metadata.internal.core.imaging.engine.internal.streams.ModuleContext;
import com.belvovio.metadata.internal.convert.ValueHolder;
import com.belvovio.metadata.internal.core.imaging.engine.ms.System.BufferRef;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

public class ImageDrawer {

    /**
     * Canvas that all drawing goes to. Its native graphics has its transform and clip changed for
     * a while during drawing; drawImageClipped and toTransformedArea put them back before
     * returning.
     */
    private final GraphicsCanvas graphics;

    /**
     * The canvas is not checked for null, so a null canvas only fails on the first draw call.
     */
    public ImageDrawer(GraphicsCanvas graphics) {
        this.graphics = graphics;
    }

    /**
     * Draws the whole image at its natural size with its top-left corner at the point, through
     * drawImage(image, float, float).
     */
    public void drawImage(AbstractImageWriter image, IntPoint point) {
        drawImage(image, point.getX(), point.getY());
    }

    /**
     * Same as the IntPoint overload, but keeps fractional coordinates.
     */
    public void drawImage(AbstractImageWriter image, PointF point) {
        drawImage(image, point.getX(), point.getY());
    }

    /**
     * Integer destination points become floats. The three-point rule of drawImageToPoints still
     * applies.
     */
    public void drawImage(AbstractImageWriter image, IntPoint[] destPoints) {
        drawImageWarped(image, PointF.fromPoints(destPoints));
    }

    /**
     * Draws the whole image into the parallelogram, with no attributes and no unit conversion of a
     * source rectangle.
     */
    public void drawImageWarped(AbstractImageWriter image, PointF[] destPoints) {
        drawImageToPoints(image, destPoints);
    }

    /**
     * Stretches the whole image bounds onto the parallelogram. Each destination corner and each
     * source corner gets a sub-pixel offset from snapToPixelOffset, so that after the canvas
     * transform it lands on a whole device pixel, and the shifted geometry goes to
     * drawImageWarpedCore.
     */
    public void drawImageToPoints(AbstractImageWriter image, PointF[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }
        int pointCount = destPoints.length;
        if (pointCount != 3 && pointCount != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
        // Four points get past the length check above but are refused here, so only three-point
        // parallelograms are ever drawn.
        if (pointCount > 3) throw new NotSupportedException();

        // Takes the bounds in unit 2, the unit that every later step in this method works in.
        RectF b = image.getBounds(new int[]{2});
        float sourceX = b.getX(), sourceY = b.getY(), sourceW = b.getWidth(), sourceH = b.getHeight();

        // originalMatrix is only the canvas mapping, from page to device, and is used for the
        // destination points, which are already in page space. roundedMatrix also contains the
        // source-to-destination mapping and is used for the source corners.
        Matrix originalMatrix = this.computeMatrix(destPoints, b, false);
        Matrix roundedMatrix = this.computeMatrix(destPoints, b, true);

        // Each call gets its own copy of the matrix. snapToPixelOffset also copies and then
        // inverts its copy, so neither matrix here changes.
        float[] e = snapToPixelOffset(destPoints[0].getX(), destPoints[0].getY(), originalMatrix.copy());
        float er0 = e[0];
        float el0 = e[1];
        e = snapToPixelOffset(destPoints[1].getX(), destPoints[1].getY(), originalMatrix.copy());
        float er1 = e[0];
        float el1 = e[1];
        e = snapToPixelOffset(destPoints[2].getX(), destPoints[2].getY(), originalMatrix.copy());
        float er2 = e[0];
        float el2 = e[1];

        e = snapToPixelOffset(sourceX, sourceY, roundedMatrix.copy());
        float sr0 = e[0];
        float sl0 = e[1];

        e = snapToPixelOffset(sourceX + sourceW, sourceY, roundedMatrix.copy());
        float sr1 = e[0];
        float sl1 = e[1];

        e = snapToPixelOffset(sourceX, sourceY + sourceH, roundedMatrix.copy());
        float sr2 = e[0];
        float sl2 = e[1];
        // The top-left source corner moves by (sr0, sl0). The width changes by the difference
        // between the right-edge and left-edge offsets, and the height by the difference between
        // the bottom and top offsets. Example: sourceW 100, sr0 0.2 and sr1 0.5 give a width of
        // 100.3.
        b = new RectF(sourceX + sr0, sourceY + sl0, sourceW - sr0 + sr1, sourceH - sl0 + sl2);
        // The snapped points are passed in unit 2, with whole-pixel fitting switched on.
        drawImageWarpedCore(image, new PointF[]{
                new PointF(destPoints[0].getX() + er0, destPoints[0].getY() + el0),
                new PointF(destPoints[1].getX() + er1, destPoints[1].getY() + el1),
                new PointF(destPoints[2].getX() + er2, destPoints[2].getY() + el2)
        }, b, 2, true);

    }

    /**
     * The rectangle becomes three corners: top-left, top-right and bottom-left. The fourth corner
     * follows from the parallelogram.
     */
    public void drawImageInRect(AbstractImageWriter image, Rectangle2 rect) {
        drawImage(image, new IntPoint[]{
                new IntPoint(rect.getX(), rect.getY()),
                new IntPoint(rect.getX() + rect.getWidth(), rect.getY()),
                new IntPoint(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

    /**
     * Float version of the rectangle overload. The whole image is stretched to fill rect.
     */
    public void drawImageInRect(AbstractImageWriter image, RectF rect) {
        drawImageWarped(image, new PointF[]{
                new PointF(rect.getX(), rect.getY()),
                new PointF(rect.getX() + rect.getWidth(), rect.getY()),
                new PointF(rect.getX(), rect.getY() + rect.getHeight())
        });
    }

    /**
     * Widens the coordinates to float so that all scaling goes through one path.
     */
    public void drawImage(AbstractImageWriter image, int x, int y) {
        drawImage(image, (float) x, (float) y);
    }

    /**
     * Uses the full image bounds as the source, so drawImageScaled sizes the output from the
     * image's own DPI and the canvas units.
     */
    public void drawImage(AbstractImageWriter image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        RectF b = image.getBounds(new int[]{2});
        drawImageScaled(image, x, y, b.copy(), 2);
    }

    /**
     * Converts both rectangles to float and keeps srcUnit for conversion further down.
     */
    public void drawImageBetween(AbstractImageWriter image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        drawImageBetween(image, RectF.fromRectangle(destRect), RectF.fromRectangle(srcRect), srcUnit);
    }

    /**
     * The destination rectangle becomes three corners and goes through drawImageWarpedEffects with
     * no attributes and whole-pixel fitting. Unlike drawImageToPoints, this draws only srcRect and
     * converts it from srcUnit.
     */
    public void drawImageBetween(AbstractImageWriter image, RectF destRect, RectF srcRect, int srcUnit) {
        drawImageWarpedEffects(image, new PointF[]{
                new PointF(destRect.getX(), destRect.getY()),
                new PointF(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF(destRect.getX(), destRect.getY() + destRect.getHeight())
        }, srcRect, srcUnit, null, true);
    }

    /**
     * Same as the five-argument overload, with no image attributes.
     */
    public void drawImageWarped(AbstractImageWriter image, PointF[] destPoints, RectF b, int srcUnit) {
        drawImageWarped(image, destPoints, b, srcUnit, null);
    }

    /**
     * Integer form; it widens to float and stretches the whole image into the box.
     */
    public void drawImage(AbstractImageWriter image, int x, int y, int width, int height) {
        drawImage(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * The box becomes three corners. drawImageToPoints then maps the whole image bounds onto them.
     */
    public void drawImage(AbstractImageWriter image, float x, float y, float width, float height) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        drawImageToPoints(image, new PointF[]{
                new PointF(x, y),
                new PointF(x + width, y),
                new PointF(x, y + height)
        });
    }

    /**
     * Converts integer points and the integer source rectangle to floats; the effects still apply.
     */
    public void drawImageWarped(AbstractImageWriter image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes imageAttributes) {
        drawImageWarped(image, PointF.fromPoints(destPoints), RectF.fromRectangle(srcRect), srcUnit, imageAttributes);
    }

    /**
     * Public entry for attributed drawing. Whole-pixel fitting is always requested here.
     */
    public void drawImageWarped(AbstractImageWriter image, PointF[] destPoints, RectF b, int srcUnit, ImageAttributes imageAttributes) {
        drawImageWarpedWithFlag(image, destPoints, b, srcUnit, imageAttributes, true);
    }

    /**
     * Passes the fitting flag through unchanged, so each attributed overload shares one path.
     */
    private void drawImageWarpedWithFlag(AbstractImageWriter image, PointF[] destPoints, RectF b, int srcUnit, ImageAttributes imageAttributes, boolean fitToWholePixels) {
        drawImageWarpedEffects(image, destPoints, b, srcUnit, imageAttributes, fitToWholePixels);
    }

    /**
     * Main attributed path. It checks its arguments, prepares the source bitmap (unit conversion,
     * padding, colour effects), snaps corners the same way as drawImageToPoints, and hands off to
     * drawImageWarpedCore. srcUnit 1 is refused.
     */
    private void drawImageWarpedEffects(AbstractImageWriter image, PointF[] destPoints, RectF b0, int srcUnit, ImageAttributes imageAttributes, boolean fitToWholePixels) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }
        int pointCount = destPoints.length;
        if (pointCount != 3 && pointCount != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
        if (pointCount > 3) throw new NotSupportedException();
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        // A metafile is not converted here. Its source rectangle and unit go straight to
        // drawMetafile, and the handler replays every record onto the canvas and returns true for
        // each one.
        if (image instanceof Metafile) {
            graphics.drawMetafile((Metafile) image, destPoints, b0, srcUnit, new Canvas.RenderHandler() {
                @Override
                public boolean render(Metafile metafile, Record record, Canvas canvas, DrawContext context) {
                    metafile.playRecord(record.getRecordType(), record, canvas);
                    return true;
                }
            });
        } else {
            // Converts the source rectangle from srcUnit to unit 2, the unit used for every later
            // calculation.
            RectF b = GraphicsUtils.convertRectangle(srcUnit, 2, b0);
            // For units that are not display units, the rectangle is scaled by the image DPI
            // divided by the default scale, and its bounding box is kept. Example: at twice the
            // default DPI, a 10×20 rectangle at (5,5) becomes 20×40 at (10,10).
            if (!GraphicsUtils.isDisplayUnit(srcUnit)) {
                // Transform image to new resolution.
                float sx = image.getHorizontalDpi() / GraphicsUtils.getDefaultScaleX();
                float sy = image.getVerticalDpi() / GraphicsUtils.getDefaultScaleY();
                AffineTransform resolution = AffineTransform.getScaleInstance(sx, sy);
                Rectangle2D ntoDestBox = resolution.createTransformedShape(RectF.toShape(b)).getBounds2D();
                b = new RectF(ntoDestBox);
            }

            // Padding and colour effects work on pixels, so any other writer is first wrapped in a
            // new Bitmap.
            if (imageAttributes != null) {
                if (!(image instanceof Bitmap)) {
                    image = new Bitmap(image);
                }
                // Tile or clamp the image when the source rectangle reaches past it.
                if (imageAttributes.isClampToDestination()) {
                    // padCanvas may replace the source rectangle, and the one-element array lets
                    // it return the new one.
                    RectF[] bounds = new RectF[]{b};
                    image = padCanvas((Bitmap) image, destPoints, bounds, imageAttributes);
                    b = bounds[0];
                }

                // imageSrc starts as a zero buffer. It is replaced only when applyColorEffects has
                // changed pixels.
                if (hasColorEffects(imageAttributes)) {
                    ValueHolder<BufferRef> imageSrc = new ValueHolder<BufferRef>(new BufferRef(0L));
                    this.applyColorEffects((Bitmap) image, imageSrc, imageAttributes);
                    if (imageSrc.value != null && !imageSrc.value.isZero()) {
                        // A new bitmap of the same size and resolution is locked with the same
                        // mode and pixel-format values that applyColorEffects used, so the
                        // adjusted buffer's layout matches. Its scan pointer is set to that buffer
                        // before unlocking, so the bitmap takes on the adjusted pixels.
                        final Bitmap bitmap = new Bitmap(image.getWidth(), image.getHeight());
                        bitmap.setResolution(image.getHorizontalDpi(), image.getVerticalDpi());
                        PixelRegion bitmapData = bitmap.lockRegionWith(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, 2498570, true);
                        bitmapData.setScan0(imageSrc.value);
                        bitmap.unlockRegion(bitmapData);
                        image = bitmap;
                    }
                }
            }

            // Reads the possibly padded and rescaled rectangle, so the snapping below uses the
            // final source geometry.
            float srcRX = b.getX(), srcRY = b.getY(), srcWidth = b.getWidth(), srcHeight = b.getHeight();

            // Same pair of matrices as in drawImageToPoints: canvas-only for destination points,
            // and source-to-device for source corners.
            Matrix originalMatrix = this.computeMatrix(destPoints, b, false);
            Matrix roundedMatrix = this.computeMatrix(destPoints, b, true);

            // The destination and source snaps are interleaved here, but each one depends only on
            // its own corner and matrix copy, so their order does not matter.
            float[] e = snapToPixelOffset(destPoints[0].getX(), destPoints[0].getY(), originalMatrix.copy());
            float er0 = e[0];
            float el0 = e[1];

            e = snapToPixelOffset(srcRX, srcRY, roundedMatrix.copy());
            float sr0 = e[0];
            float sl0 = e[1];

            e = snapToPixelOffset(destPoints[1].getX(), destPoints[1].getY(), originalMatrix.copy());
            float er1 = e[0];
            float el1 = e[1];

            e = snapToPixelOffset(srcRX + srcWidth, srcRY, roundedMatrix.copy());
            float sr1 = e[0];
            float sl1 = e[1];

            e = snapToPixelOffset(destPoints[2].getX(), destPoints[2].getY(), originalMatrix.copy());
            float er2 = e[0];
            float el2 = e[1];

            e = snapToPixelOffset(srcRX, srcRY + srcHeight, roundedMatrix.copy());
            float sr2 = e[0];
            float sl2 = e[1];

            // Calculate source rectangle rounded to the same matrix.
            RectF roundedSourceRect = new RectF(srcRX + sr0, srcRY + sl0, srcWidth - sr0 + sr1, srcHeight - sl0 + sl2);

            // Unlike drawImageToPoints, this passes the caller's fitting flag through unchanged.
            drawImageWarpedCore(image,
                    new PointF[]{
                            new PointF(destPoints[0].getX() + er0, destPoints[0].getY() + el0),
                            new PointF(destPoints[1].getX() + er1, destPoints[1].getY() + el1),
                            new PointF(destPoints[2].getX() + er2, destPoints[2].getY() + el2)
                    },
                    roundedSourceRect,
                    2,
                    fitToWholePixels);
        }
    }

    /**
     * Last common step for every warped draw, so it checks its arguments again. Metafiles are
     * replayed the same way as in drawImageWarpedEffects.
     */
    void drawImageWarpedCore(AbstractImageWriter image, PointF[] destPoints, RectF b, int srcUnit, boolean fitToWholePixels) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }
        int pointCount = destPoints.length;
        if (pointCount != 3 && pointCount != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
        if (pointCount > 3) throw new NotSupportedException();
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        if (image instanceof Metafile) {
            graphics.drawMetafile((Metafile) image, destPoints, b, srcUnit, new Canvas.RenderHandler() {
                @Override
                public boolean render(Metafile metafile, Record record, Canvas canvas, DrawContext context) {
                    metafile.playRecord(record.getRecordType(), record, canvas);
                    return true;
                }
            });
        } else {
            // Maps rectangle b onto the three points. toRasterSource may give a bitmap one pixel
            // larger, and toTransformedArea gives the device-space clip for the parallelogram.
            final Matrix m = new Matrix(b, destPoints);
            drawImageClipped(toRasterSource(image), toTransformedArea(destPoints), m, fitToWholePixels);
        }
    }

    /**
     * The caller supplies the full matrix, and there is no destination clip. A copy is passed
     * because drawImageClipped multiplies the matrix in place.
     */
    public void drawImageWithTransform(AbstractImageWriter image, Matrix m, boolean fitToWholePixels) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        drawImageClipped(image, null, m.copy(), fitToWholePixels);
    }

    /**
     * Builds the full device transform by applying the canvas matrix and then putting the unit
     * transform in front. It optionally pixel-fits and resamples, then draws. The native transform
     * and clip are saved first and restored in finally, so a failure cannot leave the canvas
     * changed.
     */
    private void drawImageClipped(AbstractImageWriter image, Area destRegion, Matrix m, boolean fitToWholePixels) {
        AffineTransform oldTransform = graphics.getNativeGraphics().getTransform();
        AffineTransform newTransform = GraphicsUtils.createUnitTransform(graphics);
        Shape oldClip = graphics.getNativeGraphics().getClip();
        graphics.getNativeGraphics().setTransform(newTransform);

        // A matrix that cannot be inverted would break the later fitting and inversion, so
        // identity is used instead.
        if (!m.isInvertible()) m = Matrix.IDENTITY.copy();

        try {
            m.multiply(graphics.getTransformMatrix(), 1);

            newTransform = GraphicsUtils.createUnitTransform(graphics);
            newTransform.concatenate(m.toAffineTransform());
            m = Matrix.fromAffineTransform(newTransform);

            // Fitting happens only when the caller asks for it and the canvas has pixel snapping
            // turned on.
            if (fitToWholePixels && graphics.isPixelSnapping()) {
                m = fitTransformToImage(image, m, true, true);
            }

            // Must run after the final matrix is known, because the decision to resample depends
            // on the scale this matrix gives.
            image = rasterizeIfNeeded(image, m);

            if (destRegion != null) {
                // The clip is set while the unit transform is still in place, so destRegion is
                // read in that space. Only after that is the old transform restored for drawing.
                graphics.getNativeGraphics().setClip(destRegion);
            }
            graphics.getNativeGraphics().setTransform(oldTransform);
            renderImage(image, m);

        } finally {
            graphics.getNativeGraphics().setTransform(oldTransform);
            graphics.getNativeGraphics().setClip(oldClip);
        }
    }


    /**
     * Returns an area whose vertices are rounded outward to whole pixels. Segment types are kept,
     * so curves keep their kind. An empty area is returned as it is.
     */
    public Area roundArea(Area area) {
        GraphicsPath gpDestRegion = GraphicsPath.fromObject(area);
        if (area.isEmpty())
            return area;

        PointF[] points = gpDestRegion.getPoints();
        byte[] types = gpDestRegion.getPointTypes();

        // Round each point to three decimals, then up to a whole pixel.
        PointF[] roundedPoints = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            float px = points[i].getX();
            float py = points[i].getY();
            // Rounding to three decimals first removes float noise before ceil. For example,
            // 10.0004 becomes 10.0 and stays 10, while 10.0006 becomes 10.001 and goes up to 11.
            px = Math.round(px * 1000.0f) / 1000.0f;
            py = Math.round(py * 1000.0f) / 1000.0f;

            px = (float) Math.ceil(px);
            py = (float) Math.ceil(py);

            roundedPoints[i] = new PointF(px, py);
        }

        gpDestRegion = new GraphicsPath(roundedPoints, types);

        PathShape data = gpDestRegion.getPathData();
        return new Area(data);
    }

    /**
     * Shorthand that includes the source-to-destination mapping.
     */
    private Matrix computeMatrix(PointF[] destPoints, RectF srcRect) {
        return this.computeMatrix(destPoints, srcRect, true);
    }

    /**
     * With withCenter set, the result maps srcRect through the destination points to device space.
     * Without it, the result starts from identity, so it is only the canvas mapping from page to
     * device. A non-invertible matrix is replaced by identity before the canvas transform is
     * applied.
     */
    private Matrix computeMatrix(PointF[] destPoints, RectF srcRect, boolean withCenter) {
        Matrix m = withCenter ? new Matrix(srcRect, destPoints) : Matrix.IDENTITY.copy();
        if (!m.isInvertible()) m = Matrix.IDENTITY.copy();

        m.multiply(graphics.getTransformMatrix(), 1);

        // The unit transform is put in front of the composed matrix, so the result goes all the
        // way to device pixels.
        AffineTransform newTransform = GraphicsUtils.createUnitTransform(graphics);
        newTransform.concatenate(m.toAffineTransform());
        m = Matrix.fromAffineTransform(newTransform);
        return m;
    }

    /**
     * Integer destination with a source rectangle. The output size comes from srcRect and the
     * units, not from a destination size.
     */
    public void drawImage(AbstractImageWriter image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        drawImageScaled(image, x, y, RectF.fromRectangle(srcRect), srcUnit);
    }

    /**
     * Draws srcRect at (x, y) in its natural size. dx1 and dx2 start as the source width and
     * height in unit 2 and are converted into the canvas page unit. The corner snapping is then
     * turned into source-unit offsets through scaleDimensions, so that source and destination stay
     * in step.
     */
    public void drawImageScaled(AbstractImageWriter image, float x, float y, RectF b0, int srcUnit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }
        RectF b = GraphicsUtils.convertRectangle(srcUnit, 2, b0);

        float dx1 = b.getWidth();
        float dx2 = b.getHeight();

        // Same rescaling for non-display units as in drawImageWarpedEffects.
        if (!GraphicsUtils.isDisplayUnit(srcUnit)) {
            // Transform image to new resolution.
            float sx = image.getHorizontalDpi() / GraphicsUtils.getDefaultScaleX();
            float sy = image.getVerticalDpi() / GraphicsUtils.getDefaultScaleY();
            AffineTransform resolution = AffineTransform.getScaleInstance(sx, sy);
            Rectangle2D ntoDestBox = resolution.createTransformedShape(RectF.toShape(b)).getBounds2D();
            b = new RectF(ntoDestBox);
        }

        float srcRX = b.getX(), srcRY = b.getY(), srcWidth = b.getWidth(), srcHeight = b.getHeight();

        // When both the page and source are in display units, the size scales by canvas DPI over
        // image DPI. For example, a width of 100 at image DPI 192 on a 96 DPI canvas becomes 50.
        if (GraphicsUtils.isDisplayUnit(graphics.getPageUnit()) && GraphicsUtils.isDisplayUnit(srcUnit)) {
            dx1 = ((dx1) * (graphics.getDpiX() / image.getHorizontalDpi()));
            dx2 = ((dx2) * (graphics.getDpiY() / image.getVerticalDpi()));
        } else if (GraphicsUtils.isDisplayUnit(srcUnit)) {
            dx1 = (float) GraphicsUtils.convertUnitsWithScale(2, graphics.getPageUnit(), dx1, image.getHorizontalDpi(), graphics.getDpiX());
            dx2 = (float) GraphicsUtils.convertUnitsWithScale(2, graphics.getPageUnit(), dx2, image.getVerticalDpi(), graphics.getDpiY());
        } else {
            dx1 = (float) GraphicsUtils.convertUnitsWithScale(2, graphics.getPageUnit(), dx1, GraphicsUtils.getDefaultScaleX(), graphics.getDpiX());
            dx2 = (float) GraphicsUtils.convertUnitsWithScale(2, graphics.getPageUnit(), dx2, GraphicsUtils.getDefaultScaleY(), graphics.getDpiY());
        }
        // Page scale 2 halves the page-space size, so that drawing under the scaled page shows the
        // same device size.
        if (graphics.getPageUnit() != 1) {
            dx1 = dx1 / graphics.getPageScale();
            dx2 = dx2 / graphics.getPageScale();
        }

        // The three corners of the destination box: origin, top-right and bottom-left.
        PointF[] or = new PointF[]{
                new PointF(x, y),
                new PointF(x + dx1, y),
                new PointF(x, y + dx2)
        };

        Matrix originalMatrix = computeMatrix(or, b, false);
        computeMatrix(or, b, true);

        // Any rotation in the canvas mapping turns off the snapping adjustment below, because
        // axis-wise offsets would not keep the edges aligned.
        boolean skewed = (originalMatrix.toAffineTransform().getType() &
                (AffineTransform.TYPE_QUADRANT_ROTATION
                        | AffineTransform.TYPE_GENERAL_ROTATION)) != 0;
        // Offset of the top-left corner in page units. scaleDimensions turns it into source units,
        // so the source rectangle can move by the same amount.
        float[] e = snapToPixelOffset(or[0].getX(), or[0].getY(), originalMatrix.copy());
        float dx0v = e[0];
        float dy0v = e[1];
        e = scaleDimensions(dx0v, dy0v, image);
        float dxr0 = e[0];
        float dxb0 = e[1];

        e = snapToPixelOffset(or[1].getX(), or[1].getY(), originalMatrix.copy());
        // dx1v and dy2v are the offsets of the right and bottom corners relative to the top-left
        // offset. They grow the destination size and, after conversion, the source size.
        float dx1v = e[0] - dx0v;
        float dy1v = e[1] - dy0v;
        e = snapToPixelOffset(or[2].getX(), or[2].getY(), originalMatrix.copy());
        float dx2v = e[0] - dx0v;
        float dy2v = e[1] - dy0v;
        e = scaleDimensions(dx1v, dy1v, image);
        float dxr1 = e[0];
        float dxb1 = e[1];
        e = scaleDimensions(dx2v, dy2v, image);
        float dxr2 = e[0];
        float dxb2 = e[1];

        // Example: with dx0v 0.3 and dx1v 0.4, the top-right corner moves to x + 0.3 + dx1 + 0.4,
        // and srcWidth grows by dxr1, which is the 0.4 converted into source units.
        if (!skewed) {
            // Calculate source rectangle and destination points rounded to the same matrix.
            b = new RectF(srcRX + dxr0, srcRY + dxb0, srcWidth + dxr1, srcHeight + dxb2);
            or = new PointF[]{
                    new PointF(x + dx0v, y + dy0v),
                    new PointF(x + dx0v + dx1 + dx1v, y + dy0v),
                    new PointF(x + dx0v, y + dy0v + dx2 + dy2v)
            };
        }

        drawImageWarpedCore(image, or, b, 2, true);
    }

    /**
     * A source rectangle given as separate values is routed through drawImageBetween, with no
     * attributes.
     */
    public void drawImage(AbstractImageWriter image, Rectangle2 destRect, float x, float y, float width, float height, int srcUnit) {
        drawImageBetween(image, RectF.fromRectangle(destRect), new RectF(x, y, width, height), srcUnit);
    }

    /**
     * Integer form of the attributed rectangle draw. The destination corners are built as
     * IntPoints and then widened.
     */
    public void drawImageWithEffects(AbstractImageWriter image, Rectangle2 destRect, int x, int y, int width, int height, int srcUnit, ImageAttributes imageAttributes) {
        drawImageWarpedWithFlag(image,
                PointF.fromPoints(new IntPoint[]{
                        new IntPoint(destRect.getX(), destRect.getY()),
                        new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
                }),
                new RectF(x, y, width, height), srcUnit, imageAttributes, true);
    }

    /**
     * Float source form; it goes through the public warped overload, which also fits to whole
     * pixels.
     */
    public void drawImageWithEffects(AbstractImageWriter image, Rectangle2 destRect, float x, float y, float width, float height, int srcUnit, ImageAttributes imageAttributes) {
        drawImageWarped(image, new PointF[]{
                        new PointF(destRect.getX(), destRect.getY()),
                        new PointF(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new PointF(destRect.getX(), destRect.getY() + destRect.getHeight())
                },
                new RectF(x, y, width, height), srcUnit, imageAttributes);
    }


    /**
     * Draws under the transform the native graphics currently holds, which drawImageClipped has
     * set back to the saved transform. The current clip is first rounded outward to whole pixels
     * by roundArea.
     */
    private void renderImage(AbstractImageWriter image, Matrix m) {
        Shape oldClip = graphics.getNativeGraphics().getClip();
        if (oldClip != null) {
            oldClip = roundArea(new Area(oldClip));
        }
        graphics.getNativeGraphics().setClip(oldClip);

        AffineTransform transform = m.toAffineTransform();
        // A NaN determinant means the matrix holds NaN entries, so a default-constructed Matrix is
        // used instead.
        if (Double.isNaN(transform.getDeterminant())) {
            m = new Matrix();
        }

        if (image instanceof Metafile) {
            Metafile metafile = (Metafile) image;
            metafile.drawTo(this.graphics, m.toAffineTransform());
        } else {
            // After drawing, the target bitmap of the canvas is passed to makeOpaque, not the
            // image that was drawn.
            graphics.getNativeGraphics().drawImage(image.getImage().getNativeImage(), m.toAffineTransform(), null);
            makeOpaque(graphics.targetBitmap);
        }
    }


    // Forces the alpha channel of 32bpp RGB targets to fully opaque.
    private void makeOpaque(Bitmap image) {
        // Acts only on pixel format 139273 when the image is backed by an int RGB or BGR buffer.
        // It sets the top byte of every int in the whole buffer, not only the area just drawn.
        if (image.getPixelFormat() == 139273) {
            BufferedImage jdk = Bitmap.imageOf(image);
            if (jdk.getType() == BufferedImage.TYPE_INT_RGB || jdk.getType() == BufferedImage.TYPE_INT_BGR) {
                int[] data = ((DataBufferInt) jdk.getRaster().getDataBuffer()).getData();
                int mask = 0xff000000;
                for (int p = 0; p < data.length; p++) {
                    data[p] |= mask;
                }
            }
        }
    }

    /**
     * Reports whether applyColorEffects would change anything: a non-empty remap table, non-zero
     * gamma, threshold, output channel, both colour keys set, or a colour matrix. Null attributes
     * or null adjustments count as no effect.
     */
    private boolean hasColorEffects(ImageAttributes imageAttributes) {
        if (imageAttributes == null)
            return false;

        ImageAttributes.ColorAdjustments combined = imageAttributes.getAdjustments(0);
        if (combined == null)
            return false;
        ImageAttributes.ColorAdjustments fromBitmap = imageAttributes.getAdjustments(0);

        // Each effect is read from combined when it is set there, and otherwise from fromBitmap.
        ImageAttributes.ColorAdjustments colorRemap =
                combined.colorRemapTable != null && combined.colorRemapTable.length > 0
                        ? combined
                        : fromBitmap;

        ImageAttributes.ColorAdjustments gamma = combined.gamma != 0
                ? combined
                : fromBitmap;

        ImageAttributes.ColorAdjustments chromaKey =
                (!combined.colorKeyHigh.isEmpty()
                        && !combined.colorKeyLow.isEmpty())
                        ? combined
                        : fromBitmap;

        ImageAttributes.ColorAdjustments colorTranslations = combined.colorMatrix != null
                ? combined
                : fromBitmap;

        if ((colorRemap.colorRemapTable != null && colorRemap.colorRemapTable.length > 0) ||
                gamma.gamma != 0 ||
                combined.thresholdEnabled ||
                combined.outputChannelEnabled ||
                (!combined.colorKeyHigh.isEmpty() &&
                        !combined.colorKeyLow.isEmpty())
                || colorTranslations.colorMatrix != null) {
            return true;
        } else {
            if (!chromaKey.colorKeyLow.isEmpty() && !chromaKey.colorKeyHigh.isEmpty()) {
                return true;
            } else if (colorTranslations.colorMatrix != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on a copy of the image. If any effect applies, sourceData first holds the source scan
     * pointer, and the source pixels are copied into a locked region of the new bitmap m. Effects
     * then run in a fixed order on that copy's bytes: remap, gamma, threshold, output channel,
     * colour key, colour matrix. Each pixel takes 4 bytes in B, G, R, A order, and rows advance by
     * the stride. If anything ran, sourceData is pointed at the changed bytes.
     */
    private void applyColorEffects(Bitmap image, ValueHolder<BufferRef> sourceData, ImageAttributes imageAttributes) {
        PixelRegion bitmapData = null;
        if (image == null || sourceData == null || imageAttributes == null)
            return;

        ImageAttributes.ColorAdjustments fromCombined = imageAttributes.getAdjustments(0);
        if (fromCombined == null) return;
        ImageAttributes.ColorAdjustments fromBitmap = imageAttributes.getAdjustments(0);

        ImageAttributes.ColorAdjustments adjColorRemap =
                fromCombined.colorRemapTable != null && fromCombined.colorRemapTable.length > 0
                        ? fromCombined
                        : fromBitmap;

        ImageAttributes.ColorAdjustments adjGamma = fromCombined.gamma != 0
                ? fromCombined
                : fromBitmap;

        ImageAttributes.ColorAdjustments adjChromaKey =
                (!fromCombined.colorKeyHigh.isEmpty()
                        && !fromCombined.colorKeyLow.isEmpty())
                        ? fromCombined
                        : fromBitmap;

        ImageAttributes.ColorAdjustments adjColorTranslations = fromCombined.colorMatrix != null
                ? fromCombined
                : fromBitmap;

        if ((adjColorRemap.colorRemapTable != null && adjColorRemap.colorRemapTable.length > 0) ||
                adjGamma.gamma != 0 ||
                fromCombined.thresholdEnabled ||
                fromCombined.outputChannelEnabled ||
                (!adjChromaKey.colorKeyHigh.isEmpty() &&
                        !adjChromaKey.colorKeyLow.isEmpty())
                || adjColorTranslations.colorMatrix != null) {
            // The source is locked only long enough to copy it. Both regions are unlocked before
            // any pixel is edited.
            Rectangle2 rect = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
            PixelRegion sdata = image.lockRegion(rect, 3, 2498570);
            sourceData.value = sdata.getScan0();
            Bitmap m = new Bitmap(ImageCopier.copy(image.getImage().getNativeImage(), image.getImageFormat(), image.getPixelFormat()));
            bitmapData = m.lockRegion(rect, 3, 2498570);
            sdata.copyTo(bitmapData);
            m.unlockRegion(bitmapData);
            image.unlockRegion(sdata);
        }
        boolean needUpdateSourceData = false;
        // pixels is null when no effect matched above. It is the byte array behind the copy's
        // region.
        byte[] pixels = bitmapData != null ? (byte[]) bitmapData.getScan0().getBuffer().getArray() : null;

        // Matching uses the original bytes kept in color, not the replaced ones. With entries A→B
        // and B→C, a pixel that is A ends up as B, not C. When two entries share the same old
        // colour, the later one wins.
        if (adjColorRemap.colorRemapTable != null) {
            int offset = 0;
            int[] color = new int[4];
            for (int y = 0; y < bitmapData.getHeight(); y++) {
                int offsetY = offset;
                for (int x = 0; x < bitmapData.getWidth(); x++) {
                    color[0] = pixels[offsetY];
                    color[1] = pixels[offsetY + 1];
                    color[2] = pixels[offsetY + 2];
                    color[3] = pixels[offsetY + 3];
                    for (int i = 0; i < adjColorRemap.colorRemapTable.length; i++) {
                        ColorValue from = adjColorRemap.colorRemapTable[i].getOldColor();
                        ColorValue to = adjColorRemap.colorRemapTable[i].getNewColor();
                        if ((color[0] & 255) == (from.getB() & 255) && (color[1] & 255) == (from.getG() & 255) && (color[2] & 255) == (from.getR() & 255) && (color[3] & 255) == (from.getA() & 255)) {
                            pixels[offsetY] = to.getB();
                            pixels[offsetY + 1] = to.getG();
                            pixels[offsetY + 2] = to.getR();
                            pixels[offsetY + 3] = to.getA();
                            needUpdateSourceData = true;
                        }
                    }
                    offsetY += 4;
                }
                offset += bitmapData.getStride();
            }
        }
        // Gamma 1 would change nothing and non-positive values are left alone. All four bytes,
        // including alpha, go through applyGamma.
        if (adjGamma != null && adjGamma.gamma > 0 && adjGamma.gamma != 1) {
            double gamma = adjGamma.gamma;
            needUpdateSourceData = true;
            int offset = 0;
            for (int y = 0; y < bitmapData.getHeight(); y++) {
                int offsetY = offset;
                for (int x = 0; x < bitmapData.getWidth(); x++) {
                    pixels[offsetY + 0] = (byte) GraphicsUtils.applyGamma(pixels[offsetY + 0], gamma);
                    pixels[offsetY + 1] = (byte) GraphicsUtils.applyGamma(pixels[offsetY + 1], gamma);
                    pixels[offsetY + 2] = (byte) GraphicsUtils.applyGamma(pixels[offsetY + 2], gamma);
                    pixels[offsetY + 3] = (byte) GraphicsUtils.applyGamma(pixels[offsetY + 3], gamma);
                    offsetY += 4;
                }
                offset += bitmapData.getStride();
            }
        }
        if (fromCombined.thresholdEnabled) {
            // Only the fractional part is kept. A negative part is wrapped into 0 to 1, and the
            // result is scaled to 0 to 255. Example: 0.5 gives 127.5, so a channel of 128 becomes
            // 255 and 127 becomes 0. -0.25 gives 191.25. A whole positive value such as 2.0 gives
            // 255, so every channel becomes 0. Alpha is not changed.
            float threshold = fromCombined.threshold - (int) fromCombined.threshold;
            if (threshold < 0) {
                threshold = 1 + threshold;
            }
            threshold = threshold * 255;
            if (threshold == 0 && fromCombined.threshold > 0) {
                threshold = 255;
            }
            needUpdateSourceData = true;
            int offset = 0;
            for (int y = 0; y < bitmapData.getHeight(); y++) {
                int offsetY = offset;
                for (int x = 0; x < bitmapData.getWidth(); x++) {
                    pixels[offsetY + 0] = (byte) (((pixels[offsetY + 0] & 0xff) > threshold) ? 255 : 0);
                    pixels[offsetY + 1] = (byte) (((pixels[offsetY + 1] & 0xff) > threshold) ? 255 : 0);
                    pixels[offsetY + 2] = (byte) (((pixels[offsetY + 2] & 0xff) > threshold) ? 255 : 0);
                    offsetY += 4;
                }
                offset += bitmapData.getStride();
            }
        }
        // Converts each pixel from the built-in RGB profile to CMYK, using either the given
        // profile file or the built-in CMYK profile. The profile path must be an absolute path to
        // an existing file; otherwise NotSupportedException is thrown before any pixel changes.
        if (fromCombined.outputChannelEnabled) {
            needUpdateSourceData = true;
            SeekableStream oo = IccProfiles.getRgbProfile().openStream();
            SeekableStream mm = null;
            if (fromCombined.outputChannelProfilePath != null) {
                File iccProfileFile = new File(fromCombined.outputChannelProfilePath);
                if (!iccProfileFile.isFile() || !iccProfileFile.isAbsolute() || !iccProfileFile.exists()) {
                    throw new NotSupportedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
                mm = new MemoryStream(fromCombined.outputChannelProfilePath, 3);
            } else {
                mm = IccProfiles.getCmykProfile().openStream();
            }
            ColorConverter converter = new ColorConverter(oo, mm);

            int offset = 0;
            for (int y = 0; y < bitmapData.getHeight(); y++) {
                int offsetY = offset;
                for (int x = 0; x < bitmapData.getWidth(); x++) {
                    // Bytes are passed in A, R, G, B order, read from offsets 3, 2, 1 and 0.
                    ModuleContext cmyk = AngleRange.toCmyk(
                            (pixels[offsetY + 3] & 0xFF),
                            (pixels[offsetY + 2] & 0xFF),
                            (pixels[offsetY + 1] & 0xFF),
                            (pixels[offsetY + 0] & 0xFF),
                            converter);
                    // outputChannel 0 to 3 picks cyan, magenta, yellow or black. Any other value
                    // leaves ch at 0, which makes the pixel white.
                    float ch = 0;
                    if (fromCombined.outputChannel == 0) {
                        ch = ((cmyk.getCyan() & 0xFF) / 255F);
                    } else if (fromCombined.outputChannel == 1) {
                        ch = ((cmyk.getMagenta() & 0xFF) / 255F);
                    } else if (fromCombined.outputChannel == 2) {
                        ch = ((cmyk.getYellow() & 0xFF) / 255F);
                    } else if (fromCombined.outputChannel == 3) {
                        ch = ((cmyk.getBlack() & 0xFF) / 255F);
                    }
                    // More ink gives a darker grey. A channel value of 0.5 gives 127. Alpha is
                    // kept.
                    int grey = (byte) ((1 - ch) * 255);
                    pixels[offsetY + 0] = (byte) grey; // B
                    pixels[offsetY + 1] = (byte) grey; // G
                    pixels[offsetY + 2] = (byte) grey; // R
                    offsetY += 4;
                }
                offset += bitmapData.getStride();
            }
        }
        // Remove all pixels in Color key range
        int[] pixel = new int[4];
        // Each bound is inclusive on R, G and B, and alpha is ignored. Example: low (0,200,0) and
        // high (50,255,50) clear a pure green pixel (0,255,0) to all zero bytes, which makes it
        // fully transparent.
        if (!adjChromaKey.colorKeyLow.isEmpty() && !adjChromaKey.colorKeyHigh.isEmpty()) {
            int lowLimitR = (adjChromaKey.colorKeyLow.getR() & 0xFF);
            int highLimitR = (adjChromaKey.colorKeyHigh.getR() & 0xFF);

            int lowLimitG = (adjChromaKey.colorKeyLow.getG() & 0xFF);
            int highLimitG = (adjChromaKey.colorKeyHigh.getG() & 0xFF);

            int lowLimitB = (adjChromaKey.colorKeyLow.getB() & 0xFF);
            int highLimitB = (adjChromaKey.colorKeyHigh.getB() & 0xFF);

            int height = bitmapData.getHeight();
            int width = bitmapData.getWidth();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    bitmapData.getPixel(x, y, pixel);

                    int r = pixel[0] & 0xFF;
                    int g = pixel[1] & 0xFF;
                    int b = pixel[2] & 0xFF;
                    if (r >= lowLimitR && r <= highLimitR && g >= lowLimitG && g <= highLimitG && b >= lowLimitB && b <= highLimitB) {
                        int index = (y * width + x) * 4;
                        pixels[index] = 0;
                        pixels[index + 1] = 0;
                        pixels[index + 2] = 0;
                        pixels[index + 3] = 0;
                    }
                }
            }
            needUpdateSourceData = true;
        }

        // Apply color matrix transform
        if (adjColorTranslations.colorMatrix != null) {
            int offset = 0;
            int flags = adjColorTranslations.colorMatrixFlags;
            for (int y = 0; y < bitmapData.getHeight(); y++) {
                int offsetY = offset;
                for (int x = 0; x < bitmapData.getWidth(); x++) {
                    int b = (pixels[offsetY + 0] & 0xFF);
                    int g = (pixels[offsetY + 1] & 0xFF);
                    int r = (pixels[offsetY + 2] & 0xFF);
                    int a = (pixels[offsetY + 3] & 0xFF);
                    if (a < 0 || b < 0 || r < 0 || g < 0) {
                        throw new ArgumentException("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
                    }
                    ColorMatrix matrixColorTyp;
                    // Grey pixels, where B, G and R are equal, follow the flags. Flag 1 leaves
                    // them unchanged, and other non-zero flags use grayMatrix.
                    if (flags != 0 && b == g && b == r) {
                        if (flags == 1) {
                            // gray pixels stay unchanged
                            offsetY += 4;
                            continue;
                        }
                        matrixColorTyp = adjColorTranslations.grayMatrix;
                    } else {
                        matrixColorTyp = adjColorTranslations.colorMatrix;
                    }

                    int an = (int) (r * matrixColorTyp.getMatrix03() + g * matrixColorTyp.getMatrix13() + b * matrixColorTyp.getMatrix23() + a * matrixColorTyp.getMatrix33() + (255 * matrixColorTyp.getMatrix43()));
                    // A resulting alpha of 0 clears all four bytes and skips the colour rows.
                    if (an == 0) {
                        pixels[offsetY + 0] = (byte) 0;
                        pixels[offsetY + 1] = (byte) 0;
                        pixels[offsetY + 2] = (byte) 0;
                        pixels[offsetY + 3] = (byte) 0;
                        offsetY += 4;
                        continue;
                    }
                    int rn = (int) (r * matrixColorTyp.getMatrix00() + g * matrixColorTyp.getMatrix10() + b * matrixColorTyp.getMatrix20() + a * matrixColorTyp.getMatrix30() + (255 * matrixColorTyp.getMatrix40()));
                    int gn = (int) (r * matrixColorTyp.getMatrix01() + g * matrixColorTyp.getMatrix11() + b * matrixColorTyp.getMatrix21() + a * matrixColorTyp.getMatrix31() + (255 * matrixColorTyp.getMatrix41()));
                    int bn = (int) (r * matrixColorTyp.getMatrix02() + g * matrixColorTyp.getMatrix12() + b * matrixColorTyp.getMatrix22() + a * matrixColorTyp.getMatrix32() + (255 * matrixColorTyp.getMatrix42()));

                    // Each result is clamped to 0 to 255 before being stored, so large weights
                    // saturate instead of wrapping.
                    rn = rn > 255 ? 255 : rn;
                    gn = gn > 255 ? 255 : gn;
                    bn = bn > 255 ? 255 : bn;
                    an = an > 255 ? 255 : an;

                    rn = rn < 0 ? 0 : rn;
                    gn = gn < 0 ? 0 : gn;
                    bn = bn < 0 ? 0 : bn;
                    an = an < 0 ? 0 : an;
                    pixels[offsetY + 0] = (byte) (bn & 0xFF); // B
                    pixels[offsetY + 1] = (byte) (gn & 0xFF); // G
                    pixels[offsetY + 2] = (byte) (rn & 0xFF); // R
                    pixels[offsetY + 3] = (byte) (an & 0xFF); // A
                    offsetY += 4;
                }
                offset += bitmapData.getStride();
            }
            needUpdateSourceData = true;
        }
        // drawImageWarpedEffects treats a non-zero buffer as the signal to rebuild the bitmap from
        // these pixels.
        if (needUpdateSourceData) {
            sourceData.value = new BufferRef(Watch.toHandle(pixels));
        }
    }

    /**
     * Acts only when the source rectangle reaches past the right or bottom edge of the image.
     * Otherwise the image and tl are returned unchanged.
     */
    private Bitmap padCanvas(Bitmap image, PointF[] destPoints, RectF[] tl, ImageAttributes imageAttributes) {
        if (imageAttributes == null) return image;
        RectF rect = tl[0];
        Rectangle2D boundsDestImage = RectF.toShape(rect).getBounds2D();

        if (boundsDestImage.getX() + boundsDestImage.getWidth() > image.getWidth()
                || boundsDestImage.getY() + boundsDestImage.getHeight() > image.getHeight()) {
            if (imageAttributes.wrapMode == 4) {
                // Clamp: fill the destination outside the image with the clamp color.
                if (imageAttributes.clampColor != null) {

                    // The path holds both the source rectangle and the image rectangle. It is
                    // mapped to device space and filled on the canvas straight away, before the
                    // image is drawn over it. The image and tl are not changed.
                    Matrix m = computeMatrix(destPoints, rect);

                    PathData p = new PathData(rect.copy());
                    p.addRectangle(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
                    SolidBrush brush = new SolidBrush(imageAttributes.clampColor);
                    p.transform(m);
                    graphics.fillPath(brush, p);
                }
            } else {
                // Tile modes: build a tiled copy that covers the source rectangle.
                float px = rect.getX() > image.getWidth() ? rect.getX() % image.getWidth() : rect.getX();
                float py = rect.getY() > image.getHeight() ? rect.getY() % image.getHeight() : rect.getY();

                float px2 = image.getWidth() - px;
                float py2 = image.getHeight() - py;

                RectF infiniteBounds = new RectF(0, py, image.getWidth(), py2);
                TextureBrush textureBrush = new TextureBrush(image, imageAttributes.wrapMode, infiniteBounds);
                // The tiled bitmap is px wider than the rectangle, so cropping from px leaves
                // exactly the rectangle's size. For example, x 250 and width 300 give a 350-wide
                // fill that is cropped from 50, 300 wide.
                float gw = tl[0].getWidth() + px;
                float gh = tl[0].getHeight();
                image = new Bitmap(Math.round(gw), Math.round(gh));
                Canvas canvas = Canvas.fromImage(image);
                canvas.fillRectangle(textureBrush, 0, 0, gw, gh);
                image = image.cloneRegion(new Rectangle2(Math.round(px), 0, Math.round(tl[0].getWidth()), Math.round(tl[0].getHeight())));
                // The caller's source rectangle now covers the whole tiled copy, starting at the
                // origin.
                tl[0] = new RectF(0, 0, image.getWidth(), image.getHeight());
            }
        }
        return image;
    }

    /**
     * Returns the parallelogram in device space, intersected with the current clip. The native
     * transform is set to the unit transform while the clip is read, then restored. With no clip,
     * the region only has the canvas matrix applied.
     */
    private Area toTransformedArea(PointF[] destPoints) {
        AffineTransform oldTransform = graphics.getNativeGraphics().getTransform();
        graphics.getNativeGraphics().setTransform(GraphicsUtils.createUnitTransform(graphics));
        Shape oldClip = graphics.getNativeGraphics().getClip();

        Area destRegion = new Area(this.toParallelogramPath(destPoints))
                .createTransformedArea(graphics.getTransformMatrix().toAffineTransform());

        if (oldClip != null) {
            destRegion = destRegion.createTransformedArea(oldTransform);
            destRegion.intersect(new Area(oldClip));
        }

        graphics.getNativeGraphics().setTransform(oldTransform);
        return destRegion;
    }

    private GeneralPath toParallelogramPath(PointF[] destPoints) {
        // The fourth corner is p1 + p2 - p0. For example, p0 (0,0), p1 (10,0) and p2 (0,5) give
        // (10,5). The path goes round p0, p1, the fourth corner, then p2.
        PointF d3 = new PointF(destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(), destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());
        new Area();
        GeneralPath path = new GeneralPath();
        path.moveTo(destPoints[0].getX(), destPoints[0].getY());
        path.lineTo(destPoints[1].getX(), destPoints[1].getY());
        path.lineTo(d3.getX(), d3.getY());
        path.lineTo(destPoints[2].getX(), destPoints[2].getY());
        path.closePath();
        return path;
    }

    /**
     * Identity is returned as it is. Otherwise the matrix is moved back by half of one transformed
     * pixel, and then rebuilt so that the image corners land on pixel centres.
     */
    private static Matrix fitTransformToImage(AbstractImageWriter image, Matrix m, boolean centerTransformX, boolean centerTransformY) {
        if (m.isIdentity())
            return m;

        // Shift back by half of a transformed pixel.
        if (centerTransformX || centerTransformY) {
            // With a pure scale of 2 and no shear, the move is -1 on each axis.
            m.translate(centerTransformX ? -(float) (m.toAffineTransform().getScaleX() + m.toAffineTransform().getShearX()) / 2 : 0,
                    centerTransformY ? -(float) (m.toAffineTransform().getScaleY() + m.toAffineTransform().getShearY()) / 2 : 0, 1);
        }

        // Map the image corners and move them to pixel centers.
        PointF[] points = new PointF[]{
                new PointF(0, 0),
                new PointF(image.getWidth(), 0),
                new PointF(0, image.getHeight())
        };
        m.transformPoints(points);

        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        // The new matrix is built from three points, so both the half-pixel move and the +0.5
        // shift are kept in it.
        return new Matrix(RectF.fromRectangle(new Rectangle2(0, 0, image.getWidth(), image.getHeight())), points);
    }

    // Returns the offset by which (x, y) must move so that its transformed point lands on a whole pixel.
    private float[] snapToPixelOffset(float x, float y, Matrix matrix) {
        // Works on a copy, because invert changes the matrix in place. ceil always pushes toward
        // larger device coordinates, and a point already on a whole pixel gets offset 0. Example
        // with scale 2: x 10.2 maps to 20.4, goes up to 21, maps back to 10.5, giving an offset of
        // 0.3.
        Matrix offset = matrix.copy();
        float ox = 0;
        float oy = 0;

        PointF[] vx = new PointF[]{new PointF(x, y)};
        offset.transformPoints(vx);
        float tx = vx[0].getX();
        float ty = vx[0].getY();

        tx = (float) Math.ceil(tx);
        ty = (float) Math.ceil(ty);

        vx = new PointF[]{new PointF(tx, ty)};
        offset.invert();
        offset.transformPoints(vx);
        float offsetX = vx[0].getX();
        float offsetY = vx[0].getY();

        float offX = offsetX - x;
        float offY = offsetY - y;

        return new float[]{offX, offY};
    }

    /**
     * Converts a page-unit offset into unit 2 using the canvas DPI and the default scale, then
     * multiplies by the page scale when the page unit is not 1. For images whose DPI is below the
     * default scale, it is also reduced by their DPI over that scale.
     */
    private float[] scaleDimensions(float dxv, float dyv, AbstractImageWriter image) {
        float dxr0 = 0;
        float dxb0 = 0;
        dxr0 = (float) GraphicsUtils.convertUnitsWithScale(graphics.getPageUnit(), 2, dxv, graphics.getDpiX(), GraphicsUtils.getDefaultScaleX());
        dxb0 = (float) GraphicsUtils.convertUnitsWithScale(graphics.getPageUnit(), 2, dyv, graphics.getDpiY(), GraphicsUtils.getDefaultScaleY());
        if (graphics.getPageUnit() != 1) {
            dxr0 = dxr0 * graphics.getPageScale();
            dxb0 = dxb0 * graphics.getPageScale();
        }
        if (image.getHorizontalDpi() < GraphicsUtils.getDefaultScaleX()) {
            dxr0 = dxr0 * (image.getHorizontalDpi() / GraphicsUtils.getDefaultScaleX());
        }
        if (image.getVerticalDpi() < GraphicsUtils.getDefaultScaleX()) {
            dxb0 = dxb0 * (image.getVerticalDpi() / GraphicsUtils.getDefaultScaleX());
        }
        return new float[]{dxr0, dxb0};
    }

    /**
     * Metafiles are returned as they are. Raster images are copied only when the canvas snaps to
     * pixels and the smoothing mode is not 2, 7 or 6.
     */
    private AbstractImageWriter toRasterSource(AbstractImageWriter image) {
        if (image instanceof Metafile) return image;
        {
            if (!graphics.isPixelSnapping()) {
                return image;
            }

            final int fs = graphics.getSmoothingMode();
            if (fs == 2
                    || fs == 7
                    || fs == 6) {
                return image;
            }

            // Copy into a bitmap one pixel larger in each direction.
            int imageWidth = image.getWidth() + 1;
            int imageHeight = image.getHeight() + 1;

            Bitmap i = new Bitmap(imageWidth, imageHeight);

            Canvas canvas = Canvas.fromImage(i);
            canvas.getNativeGraphics().drawImage(image.getImage().getNativeImage(), new AffineTransform(), null);
            canvas.dispose();
            return i;
        }

    }

    /**
     * Only bitmaps, and only under smoothing modes 2, 7 or 6, are resampled, and then only when
     * both axes shrink. Example: a 200-wide image drawn 100 wide has scale 0.5.
     */
    private AbstractImageWriter rasterizeIfNeeded(AbstractImageWriter image, Matrix m) {
        if (!(image instanceof Bitmap)) {
            return image;
        }

        final int fs = graphics.getSmoothingMode();
        if (fs == 2
                || fs == 7
                || fs == 6) {
            float[] scale = measureScale(image, m);
            boolean bigCouldBeScale = scale[0] < 1 && scale[1] < 1;
            if (bigCouldBeScale) {
                image = this.resampleImage((Bitmap) image, graphics.getSmoothingMode(), m);
            }
        }

        return image;
    }

    /**
     * Transforms the closed image rectangle. It divides the distance from the first to the second
     * path point by the width, and from the second to the third by the height.
     */
    private float[] measureScale(AbstractImageWriter image, Matrix m) {
        final GraphicsPath gp = new GraphicsPath();
        gp.addRectangleClosedI(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
        gp.transform(m);

        final PointF[] pointFs = gp.getPoints();
        float px = (float) GeometryUtils.distanceBetween(pointFs[0], pointFs[1]);
        float py = (float) GeometryUtils.distanceBetween(pointFs[1], pointFs[2]);

        float dx = (px / image.getWidth());
        float dy = (py / image.getHeight());
        return new float[]{dx, dy};
    }

    /**
     * Those smoothing modes select the area-averaging smoother. Any other mode returns the bitmap
     * unchanged.
     */
    private Bitmap resampleImage(Bitmap image, int dfs, Matrix m) {
        ImageSmoother.SmootherAlgo s = null;
        if (dfs == 2
                || dfs == 7
                || dfs == 6) {
            s = ImageSmoother.SmootherAlgo.ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;
        }

        if (s == null)
            return image;
        ImageSmoother s2 = new ImageSmoother();
        return s2.smooth(image, m, s);
    }
}
