/*
 * Draws raster images and metafiles onto a RasterGraphics context's Java2D graphics. Each request
 * names a destination point, rectangle or three corners, and may add a source rectangle, a unit
 * and effect settings. Most public overloads reduce the request to three destination corners
 * (origin, end of the top edge, end of the left edge) and a source rectangle. They then go through
 * drawImage with a point array, drawImageWithOptions or drawImageInRect, which may nudge corners
 * and source edges onto whole device pixels, pad the bitmap and call drawImageRaw. drawImageRaw
 * clips to the destination parallelogram and hands a source-to-destination matrix to paintClipped,
 * which composes it with the context's base and canvas transforms, paints through paintWithClip
 * and then restores the graphics transform and clip. Metafiles skip this path and are replayed
 * record by record, while effect settings may first tile the bitmap and rewrite its pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.ClipState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CmykColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc.ProfileTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform3.SafeAffineTransformOp;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2.DataSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;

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
 * Holds no state of its own beyond the context; the draw paths read that context's page unit, page
 * scale, DPI and rendering settings, and set its Graphics2D transform and clip back before a call
 * returns normally.
 */
class ImageRenderer {

    /**
     * Target of every draw call, set once in the constructor; its canvas transform and the base
     * transform from ColorMath.createBaseTransform define the device space used for pixel snapping
     * and clipping.
     */
    private final RasterGraphics renderContext;

    ImageRenderer(RasterGraphics rasterGraphics) {
        this.renderContext = rasterGraphics;
    }

    /**
     * Draws at natural size with the top-left corner at the point, through drawImageAt, so the
     * full image bounds serve as the source rectangle.
     */
    public void drawImage(ImageBase image, IntPoint2 point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    public void drawImage(ImageBase image, FloatPoint point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    /**
     * Integer corners are widened to floats and drawn with antialiasing enabled, like the
     * FloatPoint[] overload below.
     */
    public void drawImage(ImageBase image, IntPoint2[] destPoints) {
        drawImage(image, FloatPoint.fromIntPoints(destPoints));
    }

    public void drawImage(ImageBase image, FloatPoint[] destPoints) {
        drawImage(image, destPoints, true);
    }

    /**
     * Corner 0 is the destination origin, corner 1 ends the top edge and corner 2 ends the left
     * edge; the fourth corner is implied. A four-element array passes the first length check but
     * is rejected by the second with NotImplementedException, so callers must supply exactly three
     * corners.
     */
    public void drawImage(ImageBase image, FloatPoint[] destPoints, boolean enableAntialiasing) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        // The source is the image's full bounds as reported for unit code 2, the same code passed
        // to drawImageRaw below, so no unit conversion is needed on this path.
        RectangleF2 sourceRect = image.getBoundsAndUnit(new int[] {2});
        float sourceRectX = sourceRect.getX();
        float sourceRectY = sourceRect.getY();
        float sourceRectWidth = sourceRect.getWidth();
        float sourceRectHeight = sourceRect.getHeight();
        // matrix takes destination coordinates to device space (identity before the canvas and
        // base transforms), while matrix2 first maps the source rectangle onto the three corners;
        // the first snaps destination corners, the second snaps source edges.
        Matrix2 matrix = this.createTransformSpace(destPoints, sourceRect, false);
        Matrix2 matrix2 = this.createTransformSpace(destPoints, sourceRect, true);
        // transformPoint returns how far a point must move, in its own coordinates, so that its
        // device position rounds up to a whole pixel. Example with a device scale of 2: x = 1.3
        // maps to 2.6, rounds up to 3, maps back to 1.5, giving an offset of 0.2.
        float[] coords = this.transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        float xDiff = coords[0];
        float yDiff = coords[1];
        coords = this.transformPoint(sourceRectX, sourceRectY, matrix2.copy());
        float widthDiff = coords[0];
        float heightDiff = coords[1];
        coords = this.transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        float rightDiff = coords[0];
        float topDiff = coords[1];
        coords = this.transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        float leftDiff = coords[0];
        float bottomDiff = coords[1];
        // Only the x offset of the top-right source corner and the y offset of the bottom-left one
        // are kept, because they move the right and bottom source edges.
        coords = this.transformPoint(sourceRectX + sourceRectWidth, sourceRectY, matrix2.copy());
        float rightDiff2 = coords[0];
        coords = this.transformPoint(sourceRectX, sourceRectY + sourceRectHeight, matrix2.copy());
        float bottomDiff2 = coords[1];
        // The source origin moves by its own offset and each size grows by the far edge's offset
        // minus the origin's. Example: x = 0, width = 100, origin offset 0.25 and right offset 0.5
        // give x = 0.25 and width = 100 - 0.25 + 0.5 = 100.25.
        sourceRect = new RectangleF2(
            (sourceRectX + widthDiff), 
            (sourceRectY + heightDiff), 
            (sourceRectWidth - widthDiff + rightDiff2), 
            (sourceRectHeight - heightDiff + bottomDiff2)
        );
        // Each destination corner moves by its own offset; corners are snapped independently, and
        // the fourth corner that buildQuadPath derives from these three follows their adjusted
        // positions.
        FloatPoint[] destPointsArray = new FloatPoint[] {
            new FloatPoint(
                destPoints[0].getX() + xDiff,
                destPoints[0].getY() + yDiff
            ),
            new FloatPoint(
                destPoints[1].getX() + rightDiff,
                destPoints[1].getY() + topDiff
            ),
            new FloatPoint(
                destPoints[2].getX() + leftDiff,
                destPoints[2].getY() + bottomDiff
            )
        };

        // padImage may return a copy one pixel wider and taller; sourceRect was computed before
        // padding and is not changed, so the added column and row lie outside it.
        image = this.padImage(image);
        this.drawImageRaw(
            image, 
            destPointsArray, 
            sourceRect, 
            2, 
            true, 
            enableAntialiasing
        );
    }

    /**
     * The rectangle becomes top-left, top-right and bottom-left corners with integer coordinates,
     * then takes the three-point path.
     */
    public void drawImage(ImageBase image, Rectangle2 destRect) {
        drawImage(image, new IntPoint2[] {
            new IntPoint2(destRect.getX(), destRect.getY()),
            new IntPoint2(destRect.getX() + destRect.getWidth(), destRect.getY()),
            new IntPoint2(destRect.getX(), destRect.getY() + destRect.getHeight())
        });
    }

    public void drawImage(ImageBase image, RectangleF2 destRect) {
        drawImage(image, new FloatPoint[] {
            new FloatPoint(destRect.getX(), destRect.getY()),
            new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
            new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
        });
    }

    public void drawImageAt(ImageBase image, int x, int y) {
        drawImageAt(image, (float)x, (float)y);
    }

    /**
     * Unlike the corner overloads, no destination size is given: drawImageInRect derives it from
     * the image bounds, the image resolution and the page unit and scale.
     */
    public void drawImageAt(ImageBase image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        RectangleF2 rect = image.getBoundsAndUnit(new int[] {2}).copy();
        drawImageInRect(image, x, y, rect, 2);
    }

    /**
     * Integer rectangles are converted to float ones and drawn through the float overload.
     */
    public void drawImageBetween(ImageBase image, Rectangle2 destRect, Rectangle2 srcRect, int unit) {
        drawImageBetween(
            image,
            RectangleF2.fromRectangle(destRect),
            RectangleF2.fromRectangle(srcRect),
            unit
        );
    }

    /**
     * Calls the seven-argument drawImageWithOptions directly with no effects, padding on and
     * antialiasing on, whereas the effect overloads go through the six-argument form, which turns
     * antialiasing off.
     */
    public void drawImageBetween(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int unit) {
        drawImageWithOptions(
            image,
            new FloatPoint[] {
                new FloatPoint(destRect.getX(), destRect.getY()),
                new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
            },
            srcRect,
            unit,
            null,
            true,
            true
        );
    }

    public void drawImageWarped(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int unit) {
        drawImageWarped(
            image,
            FloatPoint.fromIntPoints(destPoints),
            RectangleF2.fromRectangle(srcRect),
            unit
        );
    }

    /**
     * Same as the effect overload with a null BrushFactoryHandle, which skips both texture padding
     * and the pixel effect pass.
     */
    public void drawImageWarped(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit) {
        drawImageWarped(image, destPoints, srcRect, unit, null);
    }

    public void drawImageRect(ImageBase image, int x, int y, int width, int height) {
        drawImageRect(
            image,
            (float)x,
            (float)y,
            (float)width,
            (float)height
        );
    }

    /**
     * The image first goes through resampleImage for the target size, which returns either the
     * same image or a smoothed bitmap of the original size, and is then stretched onto the
     * rectangle's three corners with antialiasing enabled.
     */
    public void drawImageRect(ImageBase image, float x, float y, float width, float height) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        ImageBase srcImage = resampleImage(image, new SizeF2(width, height));

        drawImage(
            srcImage,
            new FloatPoint[] {
                new FloatPoint(x, y),
                new FloatPoint(x + width, y),
                new FloatPoint(x, y + height)
            },
            true
        );
    }

    public void drawImageWarped(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int unit, BrushFactoryHandle effects) {
        drawImageWarped(image, FloatPoint.fromIntPoints(destPoints), RectangleF2.fromRectangle(srcRect), unit, effects);
    }

    /**
     * Padding is on and, through the six-argument overload, antialiasing is off, so drawImageRaw
     * computes scale factors for a possible resample before painting.
     */
    public void drawImageWarped(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit, BrushFactoryHandle effects) {
        drawImageWithOptions(image, destPoints, srcRect, unit, effects, true);
    }

    /**
     * Forwards with enableAntialiasing set to false.
     */
    private void drawImageWithOptions(ImageBase image, FloatPoint[] destPoints,
                                      RectangleF2 srcRect, int unit, BrushFactoryHandle effects,
                                      boolean padImage) {
        drawImageWithOptions(image, destPoints, srcRect, unit, effects, padImage, false);
    }

    /**
     * Steps run in a fixed order: argument checks, metafile hand-off, source conversion to unit
     * code 2 and resolution scaling, effect padding and pixel pass, pixel snapping, padding, then
     * drawImageRaw. Snapping must follow the effect steps because fitWithPadding may replace both
     * the image and srcRect.
     */
    @SuppressWarnings("SameParameterValue")
    private void drawImageWithOptions(ImageBase image, FloatPoint[] destPoints,
                                      RectangleF2 srcRect, int unit, BrushFactoryHandle effects,
                                      boolean padImage, boolean enableAntialiasing) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        // Unit code 1 is refused for the source rectangle before anything is drawn; drawImageRaw
        // and drawImageInRect reject it the same way.
        if (unit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        // Metafiles skip unit conversion, effects, snapping and padding; the callback replays each
        // record it receives onto the supplied canvas and returns true for every record.
        if (image instanceof Metafile) {
            renderContext.drawMetafile(
                (Metafile)image,
                destPoints,
                srcRect,
                unit,
                new GraphicsCanvas.DeferredClipDrawOperation() {
                    @Override
                    public boolean acceptsClipOperand(Metafile image, MetafileRecord record, GraphicsCanvas canvas, ClipState clipState) {
                        image.playRecord(record.getType(), record, canvas);

                        return true;
                    }
                }
            );
            return;
        }

        srcRect = ColorMath.convertRect(unit, 2, srcRect);
        // For units that ColorMath.isPixelUnit rejects, the source rectangle is scaled by the
        // image resolution over the screen DPI and replaced by the bounds of the result. Example:
        // a 300 DPI image with a screen DPI of 96 turns a 96 by 96 rectangle into 300 by 300.
        if (!ColorMath.isPixelUnit(unit)) {
            AffineTransform dpiTransform = AffineTransform.getScaleInstance(
                image.getHorizontalResolution() / ColorMath.getScreenDpiX(),
                image.getVerticalResolution() / ColorMath.getScreenDpiY()
            );
            Rectangle2D newSrcRect = dpiTransform.createTransformedShape(srcRect.getBounds()).getBounds2D();
            srcRect = new RectangleF2(newSrcRect);
        }

        // Effects work on a Bitmap, so any other raster image is wrapped in a new Bitmap before
        // padding or pixel edits.
        if (effects != null) {
            if (!(image instanceof Bitmap)) {
                image = new Bitmap(image);
            }

            // fitWithPadding may swap in a tiled, cropped bitmap and rewrite the source rectangle;
            // the one-element array carries the new rectangle back.
            if (effects.needsPadding()) {
                RectangleF2[] srcRectControl = new RectangleF2[] {srcRect};
                image = fitWithPadding((Bitmap)image, destPoints, srcRectControl, effects);
                srcRect = srcRectControl[0];
            }

            // applyEffects stores its result in the holder; the image is replaced only when the
            // holder ends with a non-null, non-empty buffer, otherwise the bitmap is drawn
            // unchanged.
            if (needsEffectPass(effects)) {
                Holder<PixelBuffer> pixelBufferHolder = new Holder<PixelBuffer>(
                    new PixelBuffer(0L)
                );
                applyEffects((Bitmap)image, pixelBufferHolder, effects);

                if (pixelBufferHolder.value != null && !pixelBufferHolder.value.isEmpty()) {
                    // The new bitmap copies the size and resolution of the current image so the
                    // source rectangle and resolution scaling computed above still fit it.
                    Bitmap outImage = new Bitmap(
                        image.getWidth(),
                        image.getHeight()
                    );
                    outImage.setResolution(
                        image.getHorizontalResolution(),
                        image.getVerticalResolution()
                    );
                    // The whole bitmap is locked with mode code 3 and format code 2498570, the
                    // same codes applyEffects locks with; the effect buffer is attached, and
                    // unlockBits ends the lock before the bitmap replaces the image.
                    ColorPalette2 lockedBits = outImage.lockBitsInternal(
                        new Rectangle2(0, 0, outImage.getWidth(), outImage.getHeight()),
                        3,
                        2498570,
                        true
                    );
                    lockedBits.setPixelBuffer(pixelBufferHolder.value);
                    outImage.unlockBits(lockedBits);
                    image = outImage;
                }
            }
        }

        // Same snapping as the three-point drawImage overload, applied here to the converted,
        // scaled and possibly padded source rectangle.
        float sourceRectX = srcRect.getX();
        float sourceRectY = srcRect.getY();
        float sourceRectWidth = srcRect.getWidth();
        float sourceRectHeight = srcRect.getHeight();
        Matrix2 matrix = this.createTransformSpace(destPoints, srcRect, false);
        Matrix2 matrix2 = this.createTransformSpace(destPoints, srcRect, true);
        float[] coords = this.transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        float xDiff = coords[0];
        float yDiff = coords[1];
        coords = this.transformPoint(sourceRectX, sourceRectY, matrix2.copy());
        float widthDiff = coords[0];
        float heightDiff = coords[1];
        coords = this.transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        float rightDiff = coords[0];
        float topDiff = coords[1];
        coords = this.transformPoint(sourceRectX + sourceRectWidth, sourceRectY, matrix2.copy());
        float rightDiff2 = coords[0];
        coords = this.transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        float leftDiff = coords[0];
        float bottomDiff = coords[1];
        coords = this.transformPoint(sourceRectX, sourceRectY + sourceRectHeight, matrix2.copy());
        float bottomDiff2 = coords[1];
        srcRect = new RectangleF2(
            (sourceRectX + widthDiff), 
            (sourceRectY + heightDiff), 
            (sourceRectWidth - widthDiff + rightDiff2), 
            (sourceRectHeight - heightDiff + bottomDiff2)
        );
        destPoints = new FloatPoint[] {
            new FloatPoint(
                destPoints[0].getX() + xDiff,
                destPoints[0].getY() + yDiff
            ),
            new FloatPoint(
                destPoints[1].getX() + rightDiff,
                destPoints[1].getY() + topDiff
            ),
            new FloatPoint(
                destPoints[2].getX() + leftDiff,
                destPoints[2].getY() + bottomDiff
            )
        };

        image = padImage(image);
        // The padImage call above runs regardless, while the caller's padImage flag is passed on
        // so paintClipped can decide whether to apply the half-pixel shift of prepareTransform.
        this.drawImageRaw(
            image, 
            destPoints, 
            srcRect, 
            2, 
            padImage, 
            enableAntialiasing
        );
    }

    /**
     * Draws without pixel snapping or unit conversion, so callers snap and convert first; the
     * argument checks are repeated because the method is package-visible and can be called
     * directly.
     */
    void drawImageRaw(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit,
                      boolean padImage, @SuppressWarnings("SameParameterValue") boolean enableAntialiasing) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        int length = destPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (length > 3) {
            throw new NotImplementedException();
        }

        if (unit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        if (image instanceof Metafile) {
            renderContext.drawMetafile(
                (Metafile)image,
                destPoints,
                srcRect,
                unit,
                new GraphicsCanvas.DeferredClipDrawOperation() {
                    @Override
                    public boolean acceptsClipOperand(Metafile image, MetafileRecord record, GraphicsCanvas canvas, ClipState clipState) {
                        image.playRecord(record.getType(), record, canvas);

                        return true;
                    }
                }
            );

            return;
        }

        // scale stays null when antialiasing is on; paintClipped reads it only when antialiasing
        // is off.
        float[] scale = null;
        // The clip is the destination parallelogram in device space, intersected with any clip
        // already set on the graphics.
        Area clip = buildClipArea(destPoints);
        // Maps the source rectangle onto the three destination corners, the same construction
        // createTransformSpace uses when transformSrcRectToDest is true.
        Matrix2 m2 = new Matrix2(srcRect, destPoints);

        if (!enableAntialiasing) {
            // boundsOfPoints yields edge lengths rather than axis-aligned extents, which is what
            // computeScaleFactors takes for rotated or sheared destinations.
            RectangleF2 destRect = boundsOfPoints(destPoints);
            scale = computeScaleFactors(destPoints, destRect.getWidth(), destRect.getHeight(), srcRect);
        }

        paintClipped(image, clip, m2, padImage, enableAntialiasing, scale);
    }

    /**
     * Draws with an explicit matrix, no clip and antialiasing on, so no scale correction runs. A
     * copy is passed because paintClipped calls setFromCanvas on the matrix it gets without using
     * a return value, so that call works on a private matrix.
     */
    @SuppressWarnings("SameParameterValue")
    void drawImageWithTransform(ImageBase image, Matrix2 matrix, boolean padImage) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        paintClipped(image, null, matrix.copy(), padImage, true, null);
    }

    private void paintClipped(ImageBase image, Area applyClip, Matrix2 transform,
                              boolean padImage, @SuppressWarnings("SameParameterValue") boolean enableAntialiasing, float[] scale) {
        // Order matters: the current transform and clip are saved, the base transform is installed
        // while the composite and clip are prepared, and the saved transform goes back before
        // painting; the finally block restores both saved values even if painting throws.
        final AffineTransform originalTransform = renderContext.getGraphics().getTransform();
        final AffineTransform coord_transform = ColorMath.createBaseTransform(renderContext);
        final Shape originalClip = renderContext.getGraphics().getClip();

        // Graphics2D.setClip interprets shapes in the current user space, so the clip set below is
        // read under the base transform, the same space buildClipArea built it in.
        renderContext.getGraphics().setTransform(coord_transform);
        // A matrix that fails isValid is replaced by the identity, so the image is still drawn,
        // untransformed, rather than rejected.
        if (!transform.isValid()) {
            transform = Matrix2.IDENTITY.copy();
        }

        try {
            transform.setFromCanvas(renderContext.getCanvas(), 1);

            // composite is the base transform followed by the image matrix with the canvas
            // applied, taking image pixels to device space.
            AffineTransform temp = ColorMath.createBaseTransform(renderContext);
            temp.concatenate(transform.getTransform());
            Matrix2 composite = Matrix2.fromTransform(temp);

            // The half-pixel shift of prepareTransform runs only when the caller asked for padding
            // and the context requires a non-zero offset.
            if (padImage && renderContext.requiresNonZeroOffset()) {
                composite = prepareTransform(image, composite, true, true);
            }

            if (!enableAntialiasing) {
                // scale is set here when the call came from drawImageRaw with antialiasing off;
                // drawImageWithTransform passes true, so it skips this branch and its null scale
                // is not read.
                image = applyScaleCorrection(image, scale, composite);
            }

            if (applyClip != null) {
                renderContext.getGraphics().setClip(applyClip);    // pass clip into graphics...
            }

            // The saved transform goes back before painting because composite already contains the
            // base transform; painting under the base transform would apply it twice. The clip set
            // above stays where it is in device space.
            renderContext.getGraphics().setTransform(originalTransform);
            paintWithClip(image, composite);
        }
        finally {
            renderContext.getGraphics().setTransform(originalTransform);
            renderContext.getGraphics().setClip(originalClip);
        }
    }

    /**
     * Each path vertex, control points included, is rounded to three decimals and then up to the
     * next whole number; the three-decimal step stops float noise from pushing a point a whole
     * pixel. Example: 10.0004 becomes 10.000 and stays 10, while 10.2 becomes 11. An empty area is
     * returned as given.
     */
    public Area roundArea(Area area) {
        GraphicsPath graphicsPath = GraphicsPath.fromShape(area);
        if (area.isEmpty()) {
            return area;
        }

        FloatPoint[] points = graphicsPath.getPoints();
        byte[] pointTypes = graphicsPath.getPointTypes();
        FloatPoint[] mappedPoints = new FloatPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            float px = points[i].getX();
            float py = points[i].getY();

            px = Math.round(px * 1000f) / 1000f;
            py = Math.round(py * 1000f) / 1000f;

            float x = (float)Math.ceil(px);
            float y = (float)Math.ceil(py);

            mappedPoints[i] = new FloatPoint(x, y);
        }

        // Point types are reused unchanged, so lines and curves keep their structure and only
        // coordinates move.
        PathData pathData = (
            new GraphicsPath(mappedPoints, pointTypes)
        ).getPath();

        return new Area(pathData);
    }

    /**
     * The two-argument form maps the source rectangle onto the destination corners.
     */
    private Matrix2 createTransformSpace(FloatPoint[] destPoints, RectangleF2 srcRect) {
        return createTransformSpace(destPoints, srcRect, true);
    }

    /**
     * The result is the base transform followed by either the source-to-destination map or the
     * identity, with the canvas applied: with false it takes destination coordinates to device
     * space, with true source coordinates. An invalid source map falls back to the identity.
     */
    private Matrix2 createTransformSpace(FloatPoint[] destPoints, RectangleF2 srcRect, boolean transformSrcRectToDest) {
        Matrix2 matrix = transformSrcRectToDest
            ? new Matrix2(srcRect, destPoints)
            : Matrix2.IDENTITY.copy();

        if (!matrix.isValid()) {
            matrix = Matrix2.IDENTITY.copy();
        }

        matrix.setFromCanvas(renderContext.getCanvas(), 1);

        AffineTransform tempTransform = ColorMath.createBaseTransform(renderContext);
        tempTransform.concatenate(matrix.getTransform());
        return Matrix2.fromTransform(tempTransform);
    }

    /**
     * Origin is corner 0; width is the length of the top edge (corner 0 to 1) and height the
     * length of the left edge (corner 0 to 2). Example: corners (0,0), (3,4) and (-4,3) give width
     * 5 and height 5.
     */
    private RectangleF2 boundsOfPoints(FloatPoint[] destPoints) {
        RectangleF2 destRect = new RectangleF2();
        destRect.setX(destPoints[0].getX());
        destRect.setY(destPoints[0].getY());
        destRect.setWidth(PointGeometry.distance(destPoints[1], destPoints[0]));
        destRect.setHeight(PointGeometry.distance(destPoints[2], destPoints[0]));
        return destRect;
    }

    /**
     * Heron's formula over sides fullWidth, fullHeight and the diagonal base gives the triangle's
     * area, and twice that over fullWidth is the distance from corner 2 to the top edge. Example:
     * a 100 by 50 rectangle has base 111.80 and area 2500, so height is 50; with a 200 by 100
     * source both factors are 0.5. Shear lowers the height below fullHeight.
     */
    private float[] computeScaleFactors(FloatPoint[] destPoints, float fullWidth, float fullHeight,
                                        RectangleF2 srcRect) {
        float[] scaleF = { 1f,1f};
        // calculate the area of the destination triangle - we are interested in its height only
        float base = PointGeometry.distance(destPoints[1], destPoints[2]);
        float semiPerimeter = (fullWidth + fullHeight + base) / 2;
        float area = (float)Math.pow((semiPerimeter * (semiPerimeter - fullWidth) *
            (semiPerimeter - fullHeight) * (semiPerimeter - base)), 0.5);
        float height = 2 * area / fullWidth;

        // The horizontal factor uses the top edge length and the vertical factor the perpendicular
        // height, each over the source size; values below 1 mean the image is drawn smaller than
        // its source.
        scaleF[0] = fullWidth / srcRect.getWidth();
        scaleF[1] = height / srcRect.getHeight();
        return scaleF;
    }

    /**
     * Metafiles and interpolation hints 2, 6 and 7 keep the image as is; otherwise the current
     * frame is drawn at the origin of a new bitmap one pixel wider and taller, so 100 by 50
     * becomes 101 by 51, and the extra right column and bottom row keep the new bitmap's initial
     * content.
     */
    private ImageBase padImage(ImageBase image) {
        if (image instanceof Metafile) {
            // no padding necessary for vector images
            return image;
        }

        if (renderContext.interpolationHint.intValue() == 2 || renderContext.interpolationHint.intValue() == 7
            || renderContext.interpolationHint.intValue() == 6) {
            // no padding needed...
            return image;
        }

        Bitmap paddedImage = new Bitmap(image.getWidth() + 1, image.getHeight() + 1);
        GraphicsCanvas canvas = GraphicsCanvas.forSurface(paddedImage);
        canvas.getGraphics2D().drawImage(
            image.getCurrentFrame().getImage(),
            new AffineTransform(),
            null
        );
        canvas.dispose();
        return paddedImage;
    }

    /**
     * Downsamples with Image.getScaledInstance and SCALE_SMOOTH, then stretches the result back
     * into a bitmap of the original size with format code 2498570, so the output keeps the
     * original width and height but carries only the detail of the smaller copy. Example: 400 by
     * 300 scaled to 100 by 300 returns a 400 by 300 bitmap smoothed horizontally.
     */
    private static Bitmap scaleImage(ImageBase img, int newW, int newH) {
        Image srcImage = img.getCurrentFrame().getImage();
        Image scaledImage = srcImage.getScaledInstance(
            newW, newH, Image.SCALE_SMOOTH
        );

        Bitmap scaledBitmap = new Bitmap(img.getWidth(), img.getHeight(), 2498570);
        Graphics2D expGraph = scaledBitmap.getFrameDimensions().createGraphics();
        expGraph.drawImage(scaledImage, 0, 0, img.getWidth(), img.getHeight(), null);
        expGraph.dispose();

        // Ratios of the requested size to the original size; a value below 1 on either axis means
        // the image shrank.
        double scaleX = (double)newW / img.getWidth();
        double scaleY = (double)newH / img.getHeight();

        // the format is only converted when the image shrinks
        if (ImageBase.isReadOnly(img.getPixelFormat()) && (scaleX < 1 || scaleY < 1)) {
            scaledBitmap = ColorMath.toCompatibleFormat(scaledBitmap);
        }

        return scaledBitmap;
    }

    /**
     * Maps the point with the transform, rounds it up to whole pixels, maps it back
     * and returns how far the point has moved.
     */
    private float[] transformPoint(float x, float y, Matrix2 transform) {
        // Copied so the inversion below leaves the caller's matrix untouched.
        Matrix2 m = transform.copy();
        FloatPoint[] destPoints = new FloatPoint[] {
            new FloatPoint(x, y)
        };
        m.transformPoints(destPoints);
        // Math.ceil rounds toward positive infinity, so the device position moves forward by 0 up
        // to less than one pixel; a whole-number position stays put and gives a zero offset.
        float ceilX = (float)Math.ceil(destPoints[0].getX());
        float ceilY = (float)Math.ceil(destPoints[0].getY());
        destPoints = new FloatPoint[] {
            new FloatPoint(ceilX, ceilY)
        };
        // The inverse takes the snapped device point back to the input space, where the offset is
        // measured.
        m.invert();
        m.transformPoints(destPoints);
        float mappedX = destPoints[0].getX();
        float mappedY = destPoints[0].getY();

        return new float[] { mappedX - x, mappedY - y };
    }

    /**
     * Integer destination point and source rectangle, forwarded to drawImageInRect.
     */
    public void drawImageAt(ImageBase image, int x, int y, Rectangle2 srcRect, int unit) {
        drawImageInRect(
            image,
            x,
            y,
            RectangleF2.fromRectangle(srcRect),
            unit
        );
    }

    /**
     * Draws the source rectangle at natural size with its top-left at (x, y): the destination
     * width and height come from the source size, resolutions, page unit and page scale, and are
     * snapped to device pixels unless the device transform rotates.
     */
    public void drawImageInRect(ImageBase image, float x, float y, RectangleF2 srcRect, int unit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (unit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        srcRect = ColorMath.convertRect(unit, 2, srcRect);

        // destWidth and destHeight hold the destination x and y, not sizes.
        float destWidth = x;
        float destHeight = y;
        // padWidth and padHeight keep the converted source size from before the resolution scaling
        // below, and the destination size is computed from them.
        float padWidth = srcRect.getWidth();
        float padHeight = srcRect.getHeight();
        if (!ColorMath.isPixelUnit(unit)) {
            AffineTransform dpiTransform = AffineTransform.getScaleInstance(
                image.getHorizontalResolution() / ColorMath.getScreenDpiX(),
                image.getVerticalResolution() / ColorMath.getScreenDpiY()
            );
            Rectangle2D newSrcRect = dpiTransform.createTransformedShape(srcRect.getBounds()).getBounds2D();
            srcRect = new RectangleF2(newSrcRect);
        }

        float srcRectX = srcRect.getX();
        float srcRectY = srcRect.getY();
        float srcRectWidth = srcRect.getWidth();
        float srcRectHeight = srcRect.getHeight();
        float w;
        float h;
        // When both units pass isPixelUnit, size is multiplied by context DPI over image DPI: 200
        // units of a 300 DPI image at 96 context DPI give 200 * 96 / 300 = 64. Otherwise
        // convertUnits goes from unit code 2 to the page unit, using the image resolution when the
        // source unit passes isPixelUnit and the screen DPI when it does not.
        if (ColorMath.isPixelUnit(renderContext.getPageUnit()) && ColorMath.isPixelUnit(unit)) {
            w = padWidth * (renderContext.getDpiX() / image.getHorizontalResolution());
            h = padHeight * (renderContext.getDpiY() / image.getVerticalResolution());
        }
        else if (ColorMath.isPixelUnit(unit)) {
            w = (float)ColorMath.convertUnits(2, renderContext.getPageUnit(),
                padWidth, image.getHorizontalResolution(), renderContext.getDpiX());
            h = (float)ColorMath.convertUnits(2, renderContext.getPageUnit(),
                padHeight, image.getVerticalResolution(), renderContext.getDpiY());
        }
        else {
            w = (float)ColorMath.convertUnits(2, renderContext.getPageUnit(),
                padWidth, ColorMath.getScreenDpiX(), renderContext.getDpiX());
            h = (float)ColorMath.convertUnits(2, renderContext.getPageUnit(),
                padHeight, ColorMath.getScreenDpiY(), renderContext.getDpiY());
        }

        // For page units other than code 1 the size is divided by the page scale, so with scale 2
        // the 64 above becomes 32.
        if (renderContext.getPageUnit() != 1) {
            w /= renderContext.getPageScale();
            h /= renderContext.getPageScale();
        }

        FloatPoint[] destPoints = new FloatPoint[] {
            new FloatPoint(destWidth, destHeight),
            new FloatPoint(destWidth + w, destHeight),
            new FloatPoint(destWidth, destHeight + h)
        };

        // With false the matrix takes destination coordinates to device space; its rotation bits
        // decide below whether snapping is applied.
        Matrix2 matrix = createTransformSpace(destPoints, srcRect, false);
        boolean hasRotation = !((matrix.getTransform().getType() & AffineTransform.TYPE_MASK_ROTATION) == 0);

        // scaleSize converts the origin's snap offset from page units back to unit code 2, so the
        // source origin moves with the destination origin.
        float[] coords = this.transformPoint(destPoints[0].getX(), destPoints[0].getY(), matrix.copy());
        float diffX = coords[0];
        float diffY = coords[1];
        float finalW = this.scaleSize(diffX, diffY, image)[0];
        float finalH = this.scaleSize(diffX, diffY, image)[1];

        // The width change is the top-right offset minus the origin offset; only its x part
        // adjusts the source width, and below only the y part of the bottom-left change adjusts
        // the height.
        coords = this.transformPoint(destPoints[1].getX(), destPoints[1].getY(), matrix.copy());
        float widthDistX = coords[0] - diffX;
        float widthDistY = coords[1] - diffY;
        float widthShear = this.scaleSize(widthDistX, widthDistY, image)[0];

        coords = this.transformPoint(destPoints[2].getX(), destPoints[2].getY(), matrix.copy());
        float distX = coords[0] - diffX;
        float distY = coords[1] - diffY;
        float heightShear = this.scaleSize(distX, distY, image)[1];

        // When the device transform rotates, the snap values are computed but not applied: srcRect
        // and destPoints keep their unsnapped values.
        if (!hasRotation) {
            srcRect = new RectangleF2(
                (srcRectX + finalW),
                (srcRectY + finalH),
                (srcRectWidth + widthShear),
                (srcRectHeight + heightShear)
            );
            // The top-right corner keeps the origin's y and the bottom-left keeps its x, so the
            // destination stays an axis-aligned rectangle. Example with an identity device
            // transform: x = 10.4 and w = 50 give offsets of 0.6 at both ends, so the corners land
            // at x = 11 and 61.
            destPoints = new FloatPoint[] {
                new FloatPoint(
                    destWidth + diffX, 
                    destHeight + diffY
                ), 
                new FloatPoint(
                    destWidth + diffX + w + widthDistX, 
                    destHeight + diffY
                ), 
                new FloatPoint(
                    destWidth + diffX, 
                    destHeight + diffY + h + distY
                )
            };
        }

        image = padImage(image);
        // Antialiasing is off here, so drawImageRaw computes scale factors and paintClipped may
        // resample a shrinking bitmap.
        this.drawImageRaw(
            image, 
            destPoints, 
            srcRect, 
            2, 
            true, 
            false
        );
    }

    /**
     * Crop overloads without effects forward to drawImageBetween with the source values wrapped in
     * a rectangle.
     */
    public void drawImageCropped(ImageBase image, Rectangle2 destRect,
                                 int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        drawImageBetween(
            image,
            destRect.copy(),
            new Rectangle2(
                srcX, srcY, srcWidth, srcHeight
            ),
            srcUnit
        );
    }

    public void drawImageCropped(ImageBase image, Rectangle2 destRect,
                                 float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        drawImageBetween(
            image,
            RectangleF2.fromRectangle(destRect),
            new RectangleF2(
                srcX, srcY, srcWidth, srcHeight
            ),
            srcUnit
        );
    }

    /**
     * The destination rectangle becomes integer corners, then drawImageWithOptions runs with the
     * effects, padding on and antialiasing off.
     */
    public void drawImageCropped(ImageBase image, Rectangle2 destRect,
                                 int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, BrushFactoryHandle effects) {
        drawImageWithOptions(
            image,
            FloatPoint.fromIntPoints(
                new IntPoint2[] {
                    new IntPoint2(destRect.getX(), destRect.getY()),
                    new IntPoint2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                    new IntPoint2(destRect.getX(), destRect.getY() + destRect.getHeight())
                }
            ),
            new RectangleF2(
                srcX, srcY, srcWidth, srcHeight
            ),
            srcUnit,
            effects,
            true
        );
    }

    /**
     * Float crop with effects; it reaches the same drawImageWithOptions path through
     * drawImageWarped.
     */
    public void drawImageCropped(ImageBase image, Rectangle2 destRect,
                                 float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, BrushFactoryHandle effects) {
        this.drawImageWarped(
            image,
            new FloatPoint[] {
                new FloatPoint(destRect.getX(), destRect.getY()),
                new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
            },
            new RectangleF2(
                srcX, srcY, srcWidth, srcHeight
            ),
            srcUnit,
            effects
        );
    }

    public void drawImageNotSupported(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int unit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation) {
        throw new NotImplementedException();
    }

    public void drawImageNotSupported(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation) {
        throw new NotImplementedException();
    }

    public void drawImageNotSupported(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int unit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation, int destUnit) {
        throw new NotImplementedException();
    }

    public void drawImageNotSupported(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int unit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation, int destUnit) {
        throw new NotImplementedException();
    }

    public void drawImageNotSupported(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation) {
        throw new NotImplementedException();
    }

    public void drawImageNotSupported(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation) {
        throw new NotImplementedException();
    }

    public void drawImageNotSupported(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation, PixelBuffer buffer) {
        throw new NotImplementedException();
    }

    public void drawImageNotSupported(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
                                      BrushFactoryHandle effects, GraphicsCanvas.DeferredDrawOperation operation, PixelBuffer buffer) {
        throw new NotImplementedException();
    }

    //region Private methods

    private void paintWithClip(ImageBase image, Matrix2 m2) {
        // The existing clip is snapped outward to whole pixels by roundArea; a null clip stays
        // null, and Graphics2D.setClip(null) then leaves drawing unclipped.
        Shape clip = renderContext.getGraphics().getClip();
        if (clip != null) {
            clip = roundArea(new Area(clip));
        }

        renderContext.getGraphics().setClip(clip);    // pass clip into graphics...
        // Metafiles are played straight onto the context with the composite transform; raster
        // images take one of the two paths below.
        if (image instanceof Metafile) {
            ((Metafile)image).playMetafile(renderContext, m2.getTransform());
        }
        else {
            // A matrix whose determinant is NaN is replaced by a new Matrix2 before any raster
            // drawing.
            if (Double.isNaN(m2.getTransform().getDeterminant())) {
                m2 = new Matrix2();
            }

            // When the context bitmap's pixel format passes ImageBase.isCaching, Graphics2D draws
            // the frame with the transform. Otherwise SafeAffineTransformOp with code 3 filters
            // the frame into a new BufferedImage in device space, which is drawn at the origin.
            if (ImageBase.isCaching(renderContext.bitmap.getPixelFormat())) {
                renderContext.getGraphics().drawImage(
                    image.getImageState()
                         .getCurrentFrame().getImage(), 
                         m2.getTransform(), 
                         null
                );
            }
            else {
                SafeAffineTransformOp op = new SafeAffineTransformOp(
                    m2.getTransform(),
                    3
                );
                
                // This branch casts to Bitmap, so a raster image of another ImageBase type fails
                // here with ClassCastException.
                BufferedImage dstImage = op.filter(((Bitmap)image).getFrameDimensions(), null);
                renderContext
                    .getGraphics()
                    .drawImage(dstImage, null, 0, 0);
            }
        }
    }

    /**
     * Same corner order as the other helpers: origin, end of the top edge, end of the left edge.
     */
    private static FloatPoint[] cornersOf(RectangleF2 rect) {
        return new FloatPoint[] {
            new FloatPoint(rect.getX(), rect.getY()),
            new FloatPoint(rect.getX() + rect.getWidth(), rect.getY()),
            new FloatPoint(rect.getX(), rect.getY() + rect.getHeight())
        };
    }

    /**
     * Layer 1 holds the main settings and layer 0 the fallback: each effect kind is taken from
     * layer 1 when set there, otherwise from layer 0, mirroring the selection in applyEffects.
     * Returns false for null effects or a missing layer 1, and true when any effect kind is set.
     */
    private boolean needsEffectPass(BrushFactoryHandle effects) {
        if (effects == null) {
            return false;
        }

        BrushFactoryHandle.EffectSettings transparentEffect = effects.getLayer(1);
        if (transparentEffect == null) {
            return false;
        }

        BrushFactoryHandle.EffectSettings noEffect = effects.getLayer(0);
        BrushFactoryHandle.EffectSettings colorEffect;
        BrushFactoryHandle.EffectSettings gammaEffect;
        BrushFactoryHandle.EffectSettings minmaxEffect;
        BrushFactoryHandle.EffectSettings matrixEffect;
        if (transparentEffect.colorPairs != null && transparentEffect.colorPairs.length > 0) {
            colorEffect = transparentEffect;
        }
        else {
            colorEffect = noEffect;
        }
        if (transparentEffect.gamma != 0) {
            gammaEffect = transparentEffect;
        }
        else {
            gammaEffect = noEffect;
        }
        if (!transparentEffect.max.isEmpty() && !transparentEffect.min.isEmpty()) {
            minmaxEffect = transparentEffect;
        }
        else {
            minmaxEffect = noEffect;
        }
        if (transparentEffect.matrix != null) {
            matrixEffect = transparentEffect;
        }
        else {
            matrixEffect = noEffect;
        }

        // Threshold and invert are read from layer 1 only; the other effect kinds use the layer
        // chosen above.
        boolean requiresPass1 = (colorEffect.colorPairs != null && colorEffect.colorPairs.length > 0 ||
            gammaEffect.gamma != 0 ||
            transparentEffect.thresholdEnabled ||
            transparentEffect.invert ||
            !transparentEffect.max.isEmpty() && !transparentEffect.min.isEmpty() ||
            matrixEffect.matrix != null);
        if (requiresPass1) {
            return true;
        }

        if (!minmaxEffect.min.isEmpty() && !minmaxEffect.max.isEmpty()) {
            return true;
        }

        if (matrixEffect.matrix != null) {
            return true;
        }

        return false;
    }

    /**
     * Effects run on a byte copy in a fixed order: color replacement, gamma, threshold, CMYK
     * channel grayscale, min-max keying, then the color matrix, each seeing the previous output.
     * Pixels are four bytes, ordered as the gamma comments mark, with getStride bytes per row.
     * outputBuffer first gets the locked bitmap's buffer and, if any effect ran, a buffer wrapping
     * the edited bytes.
     */
    private void applyEffects(Bitmap bitmap, Holder<PixelBuffer> outputBuffer, BrushFactoryHandle effects) {
        ColorPalette2 originalData = null;

        // Color2.DEFAULT is initialized before the argument checks, so it happens even when the
        // method returns early.
        Color2.DEFAULT.initialize();

        if (bitmap == null) {
            return;
        }

        if (outputBuffer == null) {
            return;
        }

        if (effects == null) {
            return;
        }

        BrushFactoryHandle.EffectSettings transparentEffect = effects.getLayer(1);
        if (transparentEffect == null) {
            return;
        }

        BrushFactoryHandle.EffectSettings noEffect = effects.getLayer(0);
        BrushFactoryHandle.EffectSettings colorEffect;
        BrushFactoryHandle.EffectSettings gammaEffect;
        BrushFactoryHandle.EffectSettings minmaxEffect;
        BrushFactoryHandle.EffectSettings matrixEffect;
        if (transparentEffect.colorPairs != null && transparentEffect.colorPairs.length > 0) {
            colorEffect = transparentEffect;
        }
        else {
            colorEffect = noEffect;
        }
        if (transparentEffect.gamma != 0) {
            gammaEffect = transparentEffect;
        }
        else {
            gammaEffect = noEffect;
        }
        if (!transparentEffect.max.isEmpty() && !transparentEffect.min.isEmpty()) {
            minmaxEffect = transparentEffect;
        }
        else {
            minmaxEffect = noEffect;
        }
        if (transparentEffect.matrix != null) {
            matrixEffect = transparentEffect;
        }
        else {
            matrixEffect = noEffect;
        }

        boolean requiresPass1 = (colorEffect.colorPairs != null && colorEffect.colorPairs.length > 0 ||
            gammaEffect.gamma != 0 ||
            transparentEffect.thresholdEnabled ||
            transparentEffect.invert ||
            !minmaxEffect.max.isEmpty() && !minmaxEffect.min.isEmpty() ||
            matrixEffect.matrix != null);
        // The bitmap is locked and its buffer becomes the provisional output; a clone built from
        // the current frame is locked and copied from, so the clone's bytes are what the effects
        // below edit, and both locks end before editing starts.
        if (requiresPass1) {
            Rectangle2 rectangle = new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight());
            ColorPalette2 originalUnlockedBitmapData = bitmap.lockBits(
                rectangle,
                3,
                2498570
            );
            outputBuffer.value = originalUnlockedBitmapData.getPixelBuffer();

            // copy of the original image whose pixels are edited
            Bitmap clonedBitmap = new Bitmap(
                ImageBase.createFromImage(
                    bitmap.getCurrentFrame().getImage(),
                    bitmap.getImageType(),
                    bitmap.getPixelFormat()
                )
            );
            originalData = clonedBitmap.lockBits(
                rectangle,
                3,
                2498570
            );
            originalUnlockedBitmapData.copyFrom(originalData);
            clonedBitmap.unlockBits(originalData);
            bitmap.unlockBits(originalUnlockedBitmapData);
        }

        boolean pixelsChanged = false;
        // data is the clone's backing array, or null when no effect needed the copy.
        byte[] data = (originalData != null)
            ? (byte[])originalData.getPixelBuffer().getSegment().getSource()
            : null;

        // Color replace
        if (colorEffect.colorPairs != null) {
            // Every pixel is compared byte for byte with each pair's source color and a match
            // takes the target color. Matching uses the pixel as read before any pair ran, so when
            // several pairs share a source color the last one wins.
            int pointer = 0;
            int[] pixel = new int[4];
            for (int y = 0; y < originalData.getRows(); y++) {
                int bmpPtr = pointer;
                for (int x = 0; x < originalData.getColumns(); x++) {
                    pixel[0] = data[bmpPtr];
                    pixel[1] = data[bmpPtr + 1];
                    pixel[2] = data[bmpPtr + 2];
                    pixel[3] = data[bmpPtr + 3];
                    for (int i = 0; i < colorEffect.colorPairs.length; i++) {
                        Color2 from = colorEffect.colorPairs[i].getSource();
                        Color2 to = colorEffect.colorPairs[i].getTarget();
                        if ((pixel[0] & 0xFF) == (from.getComponent0() & 0xFF) &&
                            (pixel[1] & 0xFF) == (from.getComponent1() & 0xFF) &&
                            (pixel[2] & 0xFF) == (from.getComponent2() & 0xFF) &&
                            (pixel[3] & 0xFF) == (from.getComponent3() & 0xFF)
                            ) {
                            data[bmpPtr] = to.getComponent0();
                            data[bmpPtr + 1] = to.getComponent1();
                            data[bmpPtr + 2] = to.getComponent2();
                            data[bmpPtr + 3] = to.getComponent3();
                            pixelsChanged = true;
                        }
                    }
                    bmpPtr += 4;
                }
                pointer += originalData.getStride();
            }
        }

        // Gamma runs only for values above 0 other than 1, on all four bytes including alpha,
        // through ColorMath.applyGamma.
        if (gammaEffect != null && gammaEffect.gamma > 0 && gammaEffect.gamma != 1) {
            double gamma = gammaEffect.gamma;
            pixelsChanged = true;

            int pointer = 0;
            for (int y = 0; y < originalData.getRows(); y++) {
                int p = pointer;
                for (int x = 0; x < originalData.getColumns(); x++) {
                    data[p] = (byte)ColorMath.applyGamma(data[p], gamma);     //B
                    data[p + 1] = (byte)ColorMath.applyGamma(data[p + 1], gamma); //G
                    data[p + 2] = (byte)ColorMath.applyGamma(data[p + 2], gamma); //R
                    data[p + 3] = (byte)ColorMath.applyGamma(data[p + 3], gamma); //A
                    p += 4;
                }
                pointer += originalData.getStride();
            }
        }

        if (transparentEffect.thresholdEnabled) {
            // The cut-off is the threshold's fractional part scaled to 0..255, with a negative
            // fraction wrapped into 0..1 first. Example: 0.5 gives 127.5, -0.25 gives 0.75 * 255 =
            // 191.25, and a positive whole number gives 255 so no byte exceeds it. Bytes 0 to 2
            // become 255 above the cut-off and 0 otherwise; alpha is kept.
            float fraction = transparentEffect.threshold - (int)transparentEffect.threshold;
            float thresholdValue =
                (fraction < 0 ? 1 + fraction : fraction) * 255;

            if (fraction == 0 && transparentEffect.threshold > 0) {
                thresholdValue = 255f;
            }

            pixelsChanged = true;

            int pointer = 0;
            for (int y = 0; y < originalData.getRows(); y++) {
                int p = pointer;
                for (int x = 0; x < originalData.getColumns(); x++) {
                    data[p] = (byte)((data[p] & 0xFF) > thresholdValue ? 255 : 0);
                    data[p + 1] = (byte)((data[p + 1] & 0xFF) > thresholdValue ? 255 : 0);
                    data[p + 2] = (byte)((data[p + 2] & 0xFF) > thresholdValue ? 255 : 0);
                    p += 4;
                }
                pointer += originalData.getStride();
            }
        }

        if (transparentEffect.invert) {
            pixelsChanged = true;

            // The sRGB profile is the source of the transform; the CMYK profile comes from
            // profilePath, which must name an existing absolute file or NotImplementedException is
            // thrown, or from IccProfiles.loadSwopProfile when no path is set.
            DataStream sRgb = IccProfiles.loadSrgbProfile().getStream();
            DataStream cmyk;
            if (transparentEffect.profilePath != null) {
                File cmykFilePath = new File(transparentEffect.profilePath);
                if (!cmykFilePath.isFile() || !cmykFilePath.isAbsolute() || !cmykFilePath.exists()) {
                    throw new NotImplementedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }
                cmyk = new FileStream2(
                    transparentEffect.profilePath,
                    3
                );
            }
            else {
                cmyk = IccProfiles.loadSwopProfile().getStream();
            }
            ProfileTransform profileTransform = new ProfileTransform(sRgb, cmyk);

            int pointer = 0;
            // width holds the row count and height the column count; the loops still visit rows,
            // then columns.
            int width = originalData.getRows();
            int height = originalData.getColumns();
            for (int y = 0; y < width; y++) {
                int p = pointer;
                for (int x = 0; x < height; x++) {
                    // Bytes 3, 2, 1 and 0 are passed in that order to the converter together with
                    // the profile transform.
                    CmykColor cmykColor = ColorConverter.toCmykWithTransform(
                        data[p + 3] & 0xFF,
                        data[p + 2] & 0xFF,
                        data[p + 1] & 0xFF,
                        data[p] & 0xFF,
                        profileTransform
                    );
                    // channel 0 to 3 picks cyan, magenta, yellow or black; any other value leaves
                    // 0 and turns the pixel white. The chosen ink level becomes an inverted gray:
                    // 51 gives 0.2 and gray (1 - 0.2) * 255 = 204. Alpha is kept.
                    float percentOfChannel = 0f;
                    if (transparentEffect.channel == 0) {
                        percentOfChannel = (float)(cmykColor.getCyan() & 0xFF) / 255;
                    } else if (transparentEffect.channel == 1) {
                        percentOfChannel = (float)(cmykColor.getMagenta() & 0xFF) / 255;
                    } else if (transparentEffect.channel == 2) {
                        percentOfChannel = (float)(cmykColor.getYellow() & 0xFF) / 255;
                    } else if (transparentEffect.channel == 3) {
                        percentOfChannel = (float)(cmykColor.getBlack() & 0xFF) / 255;
                    }
                    int grayscaled = (byte)((1f - percentOfChannel) * 255f);
                    data[p] = (byte)grayscaled;
                    data[p + 1] = (byte)grayscaled;
                    data[p + 2] = (byte)grayscaled;
                    p += 4;
                }
                pointer += originalData.getStride();
            }
        }

        int[] pixel = new int[4];

        // Pixels whose bytes 0, 1 and 2, read through readPixel, each lie inclusively between the
        // min and max components get alpha 0; the write index is (row * columns + column) * 4,
        // rows laid end to end.
        if (!minmaxEffect.min.isEmpty() && !minmaxEffect.max.isEmpty()) {
            int red1 = minmaxEffect.min.getComponent0() & 0xFF;
            int red2 = minmaxEffect.max.getComponent0() & 0xFF;
            int green1 = minmaxEffect.min.getComponent1() & 0xFF;
            int green2 = minmaxEffect.max.getComponent1() & 0xFF;
            int blue1 = minmaxEffect.min.getComponent2() & 0xFF;
            int blue2 = minmaxEffect.max.getComponent2() & 0xFF;
            int d0 = originalData.getRows();
            int d1 = originalData.getColumns();
            for (int range1 = 0; range1 < d0; range1++) {
                for (int range2 = 0; range2 < d1; range2++) {
                    originalData.readPixel(range2, range1, pixel);
                    int r = pixel[0] & 0xFF;
                    int g = pixel[1] & 0xFF;
                    int b = pixel[2] & 0xFF;
                    if (r >= red1 && r <= red2) {
                        if (g >= green1 && g <= green2) {
                            if (b >= blue1 && b <= blue2) {
                                int p = (range1 * d1 + range2) * 4;
                                // BGRA
                                data[p + 3] = 0; //A
                            }
                        }
                    }
                }
            }

            pixelsChanged = true;
        }

        // Matrix transformation
        if (matrixEffect.matrix != null) {
            // Mode 0, or a pixel whose first three bytes differ, uses matrix; for equal bytes,
            // mode 1 leaves the pixel unchanged and any other mode uses alternateMatrix.
            // Coefficient 0 multiplies b (byte 2), 1 multiplies g (byte 1), 2 multiplies r (byte
            // 0), 3 multiplies l (byte 3) and 4 the constant 255.
            int index = 0;
            int matrixModeFlags = matrixEffect.matrixMode;
            int width = originalData.getRows();
            int height = originalData.getColumns();
            for (int y = 0; y < width; y++) {
                int p = index;
                for (int x = 0; x < height; x++) {
                    int r = (int)(data[p] & 0xFF);
                    int g = (int)(data[p + 1] & 0xFF);
                    int b = (int)(data[p + 2] & 0xFF);
                    int l = (int)(data[p + 3] & 0xFF);
                    ColorMatrix grayScaleColors;
                    if (matrixModeFlags == 0 || r != g || r != b) {
                        grayScaleColors = matrixEffect.matrix;
                    }
                    else if (matrixModeFlags == 1) {
                        /*unchanged colors*/
                        p += 4;
                        continue;
                    }
                    else {
                        grayScaleColors = matrixEffect.alternateMatrix;
                    }

                    int i = (int)(b * grayScaleColors.getD0() +
                        g * grayScaleColors.getD1() +
                        r * grayScaleColors.getD2() +
                        l * grayScaleColors.getD3() +
                        255 * grayScaleColors.getD4());
                    // Row D gives the new byte 3; if it truncates to exactly 0 the whole pixel is
                    // cleared. This test runs before clamping, so a negative sum such as -5 still
                    // computes the color bytes and only ends with byte 3 clamped to 0.
                    if (i == 0) {
                        data[p] = 0;
                        data[p + 1] = 0;
                        data[p + 2] = 0;
                        data[p + 3] = 0;
                    }
                    else {
                        // Rows A, B and C give the new bytes 2, 1 and 0; each sum is truncated
                        // toward zero and then clamped to 0..255, so 300.7 becomes 300 and then
                        // 255.
                        int r_2 = (int)(b * grayScaleColors.getA0() +
                            g * grayScaleColors.getA1() +
                            r * grayScaleColors.getA2() +
                            l * grayScaleColors.getA3() +
                            255 * grayScaleColors.getA4());
                        int g_2 = (int)(b * grayScaleColors.getB0() +
                            g * grayScaleColors.getB1() +
                            r * grayScaleColors.getB2() +
                            l * grayScaleColors.getB3() +
                            255 * grayScaleColors.getB4());
                        int b_2 = (int)(b * grayScaleColors.getC0() +
                            g * grayScaleColors.getC1() +
                            r * grayScaleColors.getC2() +
                            l * grayScaleColors.getC3() +
                            255 * grayScaleColors.getC4());
                        if (r_2 > 255) {
                            r_2 = 255;
                        }
                        if (g_2 > 255) {
                            g_2 = 255;
                        }
                        if (b_2 > 255) {
                            b_2 = 255;
                        }
                        if (i > 255) {
                            i = 255;
                        }
                        if (r_2 < 0) {
                            r_2 = 0;
                        }
                        if (g_2 < 0) {
                            g_2 = 0;
                        }
                        if (b_2 < 0) {
                            b_2 = 0;
                        }
                        if (i < 0) {
                            i = 0;
                        }

                        data[p] = (byte)b_2;
                        data[p + 1] = (byte)g_2;
                        data[p + 2] = (byte)r_2;
                        data[p + 3] = (byte)i;
                    }
                    p += 4;
                }

                index += originalData.getStride();
            }
            pixelsChanged = true;
        }

        // Without changes the output keeps the locked bitmap's buffer, or the caller's initial
        // value when nothing was locked.
        if (pixelsChanged) {
            outputBuffer.value = new PixelBuffer(DataSegment.forObject(data));
        }
    }

    /**
     * Acts only when the source rectangle's bounds reach past the image's right or bottom edge.
     * With wrapMode other than 4 the image is tiled by a TextureBrush and cropped to the source
     * size, and the source rectangle becomes the whole new bitmap. With wrapMode 4 and a color
     * set, the in-image part of the source region is filled with that color on the context and the
     * image is returned unchanged.
     */
    private Bitmap fitWithPadding(Bitmap image, FloatPoint[] destPoints, RectangleF2[] sourceRect,
                                  BrushFactoryHandle effects) {
        if (effects == null) {
            return image;
        }

        RectangleF2 sourceRectF2 = sourceRect[0];
        Rectangle2D sourceRectNet = sourceRectF2.getBounds().getBounds2D();
        if (sourceRectNet.getX() + sourceRectNet.getWidth() > image.getWidth() ||
            sourceRectNet.getY() + sourceRectNet.getHeight() > image.getHeight()) {
            if (effects.wrapMode != 4) {
                float outX = sourceRectF2.getX();
                if (sourceRectF2.getX() > image.getWidth()) {
                    // An origin beyond the image is folded back with a remainder. For example,
                    // width 100 with x = 250 gives 250 % 100 = 50.
                    outX = sourceRectF2.getX() % image.getWidth();
                }
                // outX and outY fold only origins strictly beyond the image; an origin equal to
                // the width or height is kept.
                float outY = sourceRectF2.getY();
                if (sourceRectF2.getY() > image.getHeight()) {
                    outY = sourceRectF2.getY() % image.getHeight();
                }
                // The texture starts at column 0 and row outY and covers the rest of the image;
                // the canvas is outX wider than the source so the crop at outX lines up with the
                // tiled columns. Example: a 100 by 80 image with source (30, 20, 150, 60) gives
                // texture (0, 20, 100, 60), a 180 by 60 canvas and a 150 by 60 crop at x = 30.
                float tileSizeX = image.getWidth();
                float tileSizeY = image.getHeight() - outY;
                RectangleF2 textureSourceRect = new RectangleF2(
                    0,
                    outY,
                    tileSizeX,
                    tileSizeY
                );
                TextureBrush textureBrush = new TextureBrush(
                    image,
                    effects.wrapMode,
                    textureSourceRect
                );

                float outWidth = sourceRect[0].getWidth() + outX;
                float outHeight = sourceRect[0].getHeight();
                Bitmap canvasFrame = new Bitmap(
                    Math.round(outWidth),
                    Math.round(outHeight)
                );
                GraphicsCanvas graphicsCanvas = GraphicsCanvas.forSurface(canvasFrame);
                graphicsCanvas.fillRectFloatOn(
                    textureBrush,
                    0,
                    0,
                    outWidth,
                    outHeight
                );
                image = canvasFrame.crop(
                    new Rectangle2(
                        Math.round(outX),
                        0,
                        Math.round(sourceRect[0].getWidth()),
                        Math.round(sourceRect[0].getHeight())
                    )
                );

                // The cropped bitmap is now the whole source, so the rectangle resets to its full
                // size, 150 by 60 in the example above.
                sourceRect[0] = new RectangleF2(
                    0,
                    0,
                    image.getWidth(),
                    image.getHeight()
                );
            }
            else {
                if (effects.color != null) {
                    // The region is the source rectangle clipped to the image, mapped to device
                    // space by the source-to-destination transform, and filled on the context
                    // before the image itself is drawn.
                    Matrix2 transform = createTransformSpace(destPoints, sourceRectF2);
                    ClipRegion clip = new ClipRegion(sourceRectF2.copy());
                    clip.intersect(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
                    clip.transform(transform);
                    renderContext.fillRegion(new SolidBrush(effects.color), clip);
                }
            }
        }

        return image;
    }

    /**
     * The base transform is installed while the current clip is read, because Graphics2D.getClip
     * reports it in the current user space. The parallelogram is mapped by the canvas transform;
     * when a clip exists it is also mapped by the saved graphics transform and intersected with
     * that clip. The saved transform is restored before returning.
     */
    private Area buildClipArea(FloatPoint[] destPoints) {
        AffineTransform temp = renderContext.getGraphics().getTransform();
        renderContext.getGraphics().setTransform(ColorMath.createBaseTransform(renderContext));
        Shape originalClip = renderContext.getGraphics().getClip();

        GraphicsPath gp = buildQuadPath(destPoints);
        Shape gps = gp
            .getPath()
            .toShape();
        Area clip = new Area(gps);

        clip = clip.createTransformedArea(renderContext.getCanvas().getTransform());
        if (originalClip != null) {
            clip = clip.createTransformedArea(temp);
            clip.intersect(new Area(originalClip));
        }

        renderContext.getGraphics().setTransform(temp);
        return clip;
    }

    private GraphicsPath buildQuadPath(FloatPoint[] original) {
        // The fourth corner completes the parallelogram as p1 + p2 - p0: (0,0), (10,0) and (0,5)
        // give (10,5). Listing corners 0, 1, p4, 2 walks the outline without crossing itself.
        FloatPoint p4 = new FloatPoint(
            original[1].getX() + original[2].getX() - original[0].getX(),
            original[1].getY() + original[2].getY() - original[0].getY()
        );

        GraphicsPath gp = new GraphicsPath();
        gp.addPolyline(
            new FloatPoint[] {
                original[0],
                original[1],
                p4,
                original[2]
            }
        );
        gp.closeLastFigure();
        return gp;
    }

    /**
     * Identity matrices come back untouched. Otherwise the matrix is shifted by minus half of
     * scale plus shear on each axis that is enabled (for a pure scale of 2, -1 each), the image
     * corners are mapped and moved half a pixel right and down, and a new matrix is built from the
     * image rectangle to those corners.
     */
    private static Matrix2 prepareTransform(ImageBase image, Matrix2 composite, boolean offsetX, boolean offsetY) {
        if (composite.isIdentity()) {
            // do nothing if no matrix is in place...
            return composite;
        }

        if (offsetX || offsetY) {
            composite.translate(
                offsetX ? -0.5f * (float)(composite.getTransform().getScaleX() + composite.getTransform().getShearX()) : 0f,
                offsetY ? -0.5f * (float)(composite.getTransform().getScaleY() + composite.getTransform().getShearY()) : 0f,
                1
            );
        }

        FloatPoint[] destPoints = new FloatPoint[] {
            new FloatPoint(0, 0),
            new FloatPoint(image.getWidth(), 0),
            new FloatPoint(0, image.getHeight())
        };
        composite.transformPoints(destPoints);

        // shift the mapped corners by half a pixel
        for (int i = 0; i < destPoints.length; i++) {
            destPoints[i].setX(destPoints[i].getX() + 0.5f);
            destPoints[i].setY(destPoints[i].getY() + 0.5f);
        }

        composite = new Matrix2(
            RectangleF2.fromRectangle(
                new Rectangle2(0, 0, image.getWidth(), image.getHeight())
            ),
            destPoints
        );
        return composite;
    }

    /**
     * Converts a page-space size back to unit code 2 using the context DPI and screen DPI,
     * multiplies by the page scale for page units other than 1 (the reverse of the division in
     * drawImageInRect), and for images below the screen DPI multiplies by that ratio, so 72 over
     * 96 gives 0.75.
     */
    private float[] scaleSize(float oldWidthF, float oldHeightF, ImageBase image) {
        float newWidth = (float)ColorMath.convertUnits(renderContext.getPageUnit(), 2,
            oldWidthF, renderContext.getDpiX(), ColorMath.getScreenDpiX());
        float newHeight = (float)ColorMath.convertUnits(renderContext.getPageUnit(), 2,
            oldHeightF, renderContext.getDpiY(), ColorMath.getScreenDpiY());

        if (renderContext.getPageUnit() != 1) {
            newWidth *= renderContext.getPageScale();
            newHeight *= renderContext.getPageScale();
        }

        if (image.getHorizontalResolution() < ColorMath.getScreenDpiX()) {
            newWidth *= image.getHorizontalResolution() / ColorMath.getScreenDpiX();
        }

        if (image.getVerticalResolution() < ColorMath.getScreenDpiX()) {
            newHeight *= image.getVerticalResolution() / ColorMath.getScreenDpiX();
        }

        return new float[] { newWidth, newHeight };
    }

    /**
     * Resamples a bitmap that is drawn scaled down when the smoothing mode is 2, 6 or 7.
     */
    private ImageBase applyScaleCorrection(ImageBase image, float[] scale, Matrix2 composite) {
        boolean forceResample = false;
        // scale comes from computeScaleFactors: a shrink on either axis, such as [0.5, 1], with a
        // Bitmap and smoothing 2, 6 or 7 resamples by the composite's x and y scale, while [1, 2]
        // keeps the image.
        if (forceResample || (scale[0] < 1f || scale[1] < 1f)
            && image instanceof Bitmap
            && (this.renderContext.getSmoothing() == 2
            || this.renderContext.getSmoothing() == 7
            || this.renderContext.getSmoothing() == 6)) {
            image = RasterGraphics.resampleImage(
                (Bitmap)image,
                (float)composite.getTransform().getScaleX(),
                (float)composite.getTransform().getScaleY()
            );
        }

        return image;
    }

    /**
     * Pre-scales a bitmap that is drawn smaller than its own size, depending on the rendering settings.
     */
    private ImageBase resampleImage(ImageBase image, SizeF2 destArea) {
        // Ratios of the requested size to the current frame's pixel size, which may be negative;
        // their absolute values drive the resample below.
        int from_width = image.getCurrentFrame().getImage().getWidth(null);
        int from_height = image.getCurrentFrame().getImage().getHeight(null);
        double scale_x = (double)destArea.getWidth() / from_width;
        double scale_y = (double)destArea.getHeight() / from_height;
        int scaling_w = ColorMath.scaleToInt(scale_x, 1);
        int scaling_h = ColorMath.scaleToInt(scale_y, 1);

        // flag_0 is true unless the interpolation hint is nearest neighbour; a missing hint also
        // counts as true.
        boolean flag_0 = renderContext
            .getGraphics()
            .getRenderingHints()
            .get(RenderingHints.KEY_INTERPOLATION
            ) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
        double scaling_x = Math.abs(scale_x);
        double scaling_y = Math.abs(scale_y);
        boolean flag_1 = renderContext.interpolationHint.intValue() == 1
            && renderContext.getOffsetMode() == 3
            && renderContext.getQuality() == 0;

        // keepImage holds for non-Bitmap images, when scaleToInt gives something other than -1 on
        // both axes, for the flag_1 setting combination, or when the offset mode, quality and
        // smoothing match the listed cases; otherwise resampling is forced below.
        boolean keepImage = flag_1
            || !(image instanceof Bitmap)
            || scaling_w != -1 && scaling_h != -1
            || (!flag_0 || renderContext.getOffsetMode() == 3 || renderContext.getOffsetMode() == -1
                || renderContext.getQuality() == -1)
            && (!flag_0 || renderContext.getQuality() == 0 || renderContext.getQuality() == -1)
            && (renderContext.getSmoothing() != 3 || renderContext.getOffsetMode() != 3
                || renderContext.getQuality() != 0);
        boolean resampleImageArgs = !keepImage;

        // Interpolation hint 3 with render mode 3 or 0 and quality 0 returns the image before any
        // resampling check.
        if (renderContext.interpolationHint.intValue() == 3
            && (renderContext.getRenderMode() == 3 || renderContext.getRenderMode() == 0)
            && renderContext.getQuality() == 0) {
            return image;
        }

        if (resampleImageArgs
            || (scaling_w == -1 || scaling_h == -1)
            && image instanceof Bitmap
            && (scaling_x < 1d || scaling_y < 1d)
            && renderContext.getSmoothing() != 5
            && (renderContext.getSmoothing() == 2
            || renderContext.getSmoothing() == 7
            || renderContext.getSmoothing() == 6)) {
            // Only shrinking axes take the new, truncated size and the others keep the frame size;
            // a truncated size of 0 skips resampling. Example: a 400 by 300 frame drawn at 100 by
            // 600 calls scaleImage with 100 by 300.
            int transformed_w = (int)(from_width * scaling_x);
            int transformed_h = (int)(from_height * scaling_y);
            if (transformed_w > 0 && transformed_h > 0) {
                image = scaleImage(
                    image,
                    scaling_x < 1d
                        ? transformed_w
                        : from_width,
                    scaling_y < 1d
                        ? transformed_h
                        : from_height
                );
            }
        }

        return image;
    }

    //endregion Private methods
}
