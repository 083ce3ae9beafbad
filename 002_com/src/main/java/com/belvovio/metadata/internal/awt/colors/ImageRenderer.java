/*
 * Draws bitmaps and metafile images onto the Graphics2D surface held by a RenderContext. Every
 * public entry point reduces its arguments to a source rectangle in pixels plus three destination
 * corners (upper-left, upper-right, lower-left of a parallelogram) and ends in drawMappedImage. On
 * the way, each corner is nudged by transformPoint so that it falls on a whole device pixel. When
 * ImageAttributes are given, the canvas may be tiled out by wrap mode, and colour effects may be
 * applied to a pixel copy. applyClipAndDraw then swaps the Graphics2D transform and clip, composes
 * the image matrix with the view and device transforms, draws, and restores both in a finally
 * block. EmfPlusImage inputs skip rasterization and are played record by record through the
 * context.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.imaging.lib.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.lib.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.engine.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.lib.engine.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.lib.engine.system.io.FileStream;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.geometry.PathShape;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.geometry.PointUtils;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.support.ColorSupport;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.colors.ColorComponents;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.colors.ColorConverter;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.colors.ColorSpaces;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.memory.Handle;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.resampling.Resampler;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.buffers.ByteBuffers;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.refs.FloatArrayBox;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.imagedata.ColorMatrix;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.imagedata.DecodeResult;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.imagedata.EmfPlusImage;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.imagedata.ImageAttributes;
import com.belvovio.metadata.internal.imaging.lib.engine.internal.imagedata.RegionAccessor;
import com.belvovio.metadata.internal.icc.ColorTransformChain;
import com.belvovio.metadata.internal.metafile.render.MetafileRecord;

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
 * Draws bitmaps and metafile images on the surface of a {@link RenderContext}.
 */
class ImageRenderer {

    /**
     * Source of the Graphics2D, view matrix, page unit, page scale, DPI scale and
     * quality/smoothing/compositing modes. The draw methods change its Graphics2D transform and
     * clip only for the length of one call.
     */
    private final RenderContext context;

    /**
     * The context is stored as given and is read on every draw, so later changes to its state
     * affect later draws.
     */
    ImageRenderer(final RenderContext context) {
        this.context = context;
    }

    /**
     * @param image     Instance of {@link Bitmap} class that represented the image.
     * @param destPoint Point of image to draw.
     */
    public void drawImageAtPoint(Bitmap image, IntPoint destPoint) {
        // Delegates through the int overload, which widens to float; the image is drawn at its own
        // pixel size.
        drawImageAt(image, destPoint.getX(), destPoint.getY());
    }

    /**
     * Draws the specified Image at the specified location and with the
     * specified shape.
     *
     * @param image      Instance of {@link Bitmap} class that represented the image.
     * @param destPoints An array of 3 elements that define a parallelogram.
     */
    public void drawImageSkewed(Bitmap image, FloatPoint[] destPoints, boolean useHighQuality) {
        // Unlike drawImageToQuadFull, this path takes no source rectangle or attributes: it draws
        // the image's whole pixel region, snaps the three corners to device pixels, and always
        // clips.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        // Three or four points pass this check, but the next line rejects four, so in effect
        // exactly three are accepted.
        if (destPoints.length != 3 && destPoints.length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (destPoints.length > 3)
            throw new NotSupportedException(); // four points (perspective) are not supported

        // 2 = pixel unit
        RectangleD srcRect = image.getRegion(new int[]{2});
        // Unpacked so the source edges can be offset one by one below.
        float srcX = srcRect.getX();
        float srcY = srcRect.getY();
        float srcWidth = srcRect.getWidth();
        float srcHeight = srcRect.getHeight();

        // offsets that snap the corners to whole device pixels
        var normalCenter = computeTransformWithFlip(destPoints, srcRect, false);
        // With flip false the matrix starts at identity, so normalCenter maps destination (world)
        // points to device space; with flip true it starts from the source-to-destination mapping,
        // so flippedCenter maps source pixels to device space.
        var flippedCenter = computeTransformWithFlip(destPoints, srcRect, true);

        // Each transformPoint call returns the offset, in the coordinates of the point passed in,
        // that moves the point's device image up to the next whole device pixel; each call gets a
        // fresh copy of the matrix.
        float[] p1 = transformPoint(destPoints[0].getX(),
                destPoints[0].getY(), normalCenter.copy());
        float ddx1 = p1[0];
        float ddy1 = p1[1];
        // Source corners are snapped through flippedCenter so they line up with the same device
        // grid as the destination corners.
        float[] p2 = transformPoint(srcX, srcY, flippedCenter.copy());
        float ddx2 = p2[0];
        float ddy2 = p2[1];
        float[] p3 = transformPoint(destPoints[1].getX(),
                destPoints[1].getY(), normalCenter.copy());
        float ddx3 = p3[0];
        float ddy3 = p3[1];
        float[] p4 = transformPoint(srcX + srcWidth, srcY,
                flippedCenter.copy());
        float ddx4 = p4[0];
        float ddy4 = p4[1];
        float[] p5 = transformPoint(destPoints[2].getX(),
                destPoints[2].getY(), normalCenter.copy());
        float ddx5 = p5[0];
        float ddy5 = p5[1];
        float[] p6 = transformPoint(srcX, srcY + srcHeight,
                flippedCenter.copy());
        float ddx6 = p6[0];
        float ddy6 = p6[1];


        // Only the x offsets of the top corners and the y offsets of the left corners shape the
        // source rectangle. Example: srcX 0, width 100, ddx2 0.2, ddx4 0.5 gives x 0.2 and width
        // 100.3.
        srcRect = new RectangleD(srcX + ddx2, srcY + ddy2, srcWidth - ddx2 + ddx4,
                srcHeight - ddy2 + ddy6);

        // Each destination corner is shifted by its own snapping offset, so the parallelogram may
        // stop being exact when offsets differ.
        destPoints = new FloatPoint[]
                {
                        new FloatPoint(destPoints[0].getX() + ddx1, destPoints[0].getY() + ddy1),
                        new FloatPoint(destPoints[1].getX() + ddx3, destPoints[1].getY() + ddy3),
                        new FloatPoint(destPoints[2].getX() + ddx5, destPoints[2].getY() + ddy5)
                };

        // May replace the bitmap with a copy one pixel larger in each direction, depending on the
        // context's rendering intent.
        image = ensureRasterized(image);

        // The snapped rectangle is in pixels, hence unit 2; clipping is on and the caller's
        // quality flag is passed through.
        drawMappedImage(image, destPoints, srcRect, 2, true, useHighQuality);
    }

    /**
     * Draws the specified Image at its own size at the specified location.
     *
     * @param image Instance of {@link Bitmap} class that represented the image.
     * @param x     The x-coordinate of the upper-left corner of the drawn image.
     * @param y     The y-coordinate of the upper-left corner of the drawn image.
     */
    public void drawImageAt(Bitmap image, int x, int y) {
        // Plain int-to-float widening; no rounding happens here.
        drawImageAtFloat(image, (float) x, (float) y);
    }

    /**
     * Draws the specified Image at its own size at the specified location.
     *
     * @param image Instance of {@link Bitmap} class that represented the image.
     * @param x     The x-coordinate of the upper-left corner of the drawn image.
     * @param y     The y-coordinate of the upper-left corner of the drawn image.
     */
    public void drawImageAtFloat(Bitmap image, float x, float y) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // The whole image region in pixels becomes the source rectangle; a copy is passed so the
        // image's own rectangle object is not handed on.
        var srcRect = image.getRegion(new int[]{2}).copy();

        // drawImageWithUnit turns the pixel size into page units before building the destination
        // parallelogram.
        drawImageWithUnit(image, x, y, srcRect, 2);
    }

    /**
     * Draws the specified portion of the specified Image into the specified rectangle.
     *
     * @param image    Instance of {@link Bitmap} class that represented the image.
     * @param destRect RectangleD structure that specifies the location and size of the drawn
     *                 image. The image is scaled to fit the rectangle.
     * @param srcRect  RectangleD structure that specifies the portion of the Image object
     *                 to draw.
     * @param srcUnit  Member of the GraphicsUnit enumeration that specifies the units of measure used
     *                 to determine srcRect.
     */
    public void drawImageInRect(Bitmap image, RectangleD destRect, RectangleD srcRect, int srcUnit) {
        // An axis-aligned rectangle becomes upper-left, upper-right and lower-left corners.
        // Example: (10, 20, 30, 40) gives (10, 20), (40, 20) and (10, 60).
        FloatPoint[] destPoints = new FloatPoint[]
                {
                        new FloatPoint(destRect.getX(), destRect.getY()),
                        new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
                };

        // Rectangle draws use no attributes, always clip and ask for high quality, which skips the
        // downscaling step in applyClipAndDraw.
        drawImageToQuadFull(image, destPoints, srcRect, srcUnit, null, true, true);
    }

    /**
     * Draws the specified portion of the Image into the parallelogram given by the
     * destination points.
     *
     * @param image      Instance of {@link Bitmap} class that represented the image.
     * @param destPoints Destination point array that specifies the destination bounds.
     *                   The array elements represent the corners of the destination bounds:
     *                   <ul>
     *                   <li>The first array element represents the upper-left corner.</li>
     *                   <li>The second array element represents the upper-right corner.</li>
     *                   <li>The third array element represents the lower-left corner.</li>
     *                   </ul>
     * @param destRect   RectangleD structure that specifies the portion of the Image to be drawn.
     */
    public void drawImageToQuad(Bitmap image, FloatPoint[] destPoints, RectangleD destRect, int srcUnit) {
        // Attribute-free form of the parallelogram draw; quality is off on this path.
        drawImageToQuadWithEffects(image, destPoints, destRect, srcUnit, null);
    }

    /**
     * Draws the specified Image scaled to the specified size at the specified location.
     *
     * @param image     Instance of {@link Bitmap} class that represented the image.
     * @param srcX      The x-coordinate of the upper-left corner of the drawn image.
     * @param srcY      The y-coordinate of the upper-left corner of the drawn image.
     * @param srcWidth  Width to which to scale the image.
     * @param srcHeight Height to which to scale the image.
     */
    public void drawImageScaled(Bitmap image, int srcX, int srcY, int srcWidth, int srcHeight) {
        // Widened to float; width and height are the target size, not a source region.
        drawImageScaledFloat(image, (float) srcX, (float) srcY,
                (float) srcWidth, (float) srcHeight);
    }

    /**
     * Draws the specified Image scaled to the specified size at the specified location.
     *
     * @param image     Instance of {@link Bitmap} class that represented the image.
     * @param srcX      The x-coordinate of the upper-left corner of the drawn image.
     * @param srcY      The y-coordinate of the upper-left corner of the drawn image.
     * @param srcWidth  Width to which to scale the image.
     * @param srcHeight Height to which to scale the image.
     */
    public void drawImageScaledFloat(Bitmap image, float srcX, float srcY,
                                     float srcWidth, float srcHeight) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // May pre-smooth a PixelBitmap that is being shrunk; the result keeps the image's pixel
        // dimensions, so the source region used below is unchanged.
        image = scaleImageToFit(image, new SizeF(srcWidth, srcHeight));

        FloatPoint[] destPoints = new FloatPoint[]
                {
                        new FloatPoint(srcX, srcY),
                        new FloatPoint(srcX + srcWidth, srcY),
                        new FloatPoint(srcX, srcY + srcHeight)
                };

        // High quality is requested because any shrinking has already been handled by
        // scaleImageToFit.
        drawImageSkewed(image, destPoints, true);
    }

    /**
     * Draws the specified Image within the specified bounds, using the specified
     * attribute values to determine a possibly adjusted image.
     *
     * @param image      Instance of {@link Bitmap} class that represented the image.
     * @param destPoints Destination point array that specifies the destination bounds.
     *                   The array elements represent the corners of the destination bounds:
     *                   <ul>
     *                   <li>The first array element represents the upper-left corner.</li>
     *                   <li>The second array element represents the upper-right corner.</li>
     *                   <li>The third array element represents the lower-left corner.</li>
     *                   </ul>
     * @param destRect   RectangleD structure that specifies the portion of the Image to be drawn.
     * @param imageAttr  Attributes that adjust the image before drawing; may be null.
     */
    public void drawImageToQuadWithEffects(Bitmap image, FloatPoint[] destPoints, RectangleD destRect,
                                           int srcUnit, ImageAttributes imageAttr) {

        // Clipping is always on for public callers of this overload.
        drawImageToQuadClipped(image, destPoints, destRect, srcUnit, imageAttr, true);
    }

    /**
     * Fixes useHighQuality to false, so drawMappedImage computes scale factors and may downscale
     * the bitmap.
     */
    private void drawImageToQuadClipped(Bitmap image, FloatPoint[] destPoints, RectangleD destRect,
                                        int srcUnit, ImageAttributes imageAttr, boolean useClipping) {


        drawImageToQuadFull(image, destPoints, destRect, srcUnit, imageAttr, useClipping, false);
    }

    /**
     * Main pipeline: validate, hand metafiles to the context, convert the source rectangle to
     * pixels, apply attribute effects, snap corners to device pixels, rasterize, then draw via
     * drawMappedImage.
     */
    private void drawImageToQuadFull(Bitmap image, FloatPoint[] destPoints, RectangleD destRect,
                                     int srcUnit, ImageAttributes imageAttr, boolean useClipping,
                                     boolean useHighQuality) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (destPoints.length != 3 && destPoints.length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (destPoints.length > 3)
            throw new NotSupportedException(); // four points (perspective) are not supported

        // 1 = display unit
        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // Metafiles are drawn by the context; the handler plays each record on the supplied
        // Graphics and returns true for every record. The early return skips unit conversion,
        // effects and pixel snapping.
        if (image instanceof EmfPlusImage) {
            context.renderMetafile((EmfPlusImage) image,
                    destPoints, destRect, srcUnit,
                    new Graphics.RecordHandler() {
                        @Override
                        public boolean handle(EmfPlusImage meta,
                                              MetafileRecord record,
                                              Graphics graphics,
                                              DecodeResult result) {
                            meta.playRecord(record.getType(), record, graphics);

                            return true;
                        }
                    });
            return;
        }

        // Converts the requested source rectangle from srcUnit into pixels (unit 2).
        RectangleD boundingRect = ColorSupport.convertBounds(srcUnit, 2, destRect);

        // For non-pixel units the converted rectangle is further scaled by the image DPI relative
        // to the default DPI, and the box around the scaled shape is kept. Example: image DPI
        // twice the default turns (0, 0, 10, 10) into (0, 0, 20, 20).
        if (!ColorSupport.isPixelUnit(srcUnit)) {
            double sx = image.getDpiX() / ColorSupport.getDefaultDpiX();
            double sy = image.getDpiY() / ColorSupport.getDefaultDpiY();

            AffineTransform tx = AffineTransform.getScaleInstance(sx, sy);

            Shape path = boundingRect.toShape();
            Shape scaledPath = tx.createTransformedShape(path);

            Rectangle2D bounds = scaledPath.getBounds2D();

            boundingRect = new RectangleD(bounds);
        }

        // Effects work on raw pixel rows, so any other bitmap kind is wrapped as a PixelBitmap
        // first; later casts depend on this.
        if (imageAttr != null) {
            if (!(image instanceof PixelBitmap))
                image = new PixelBitmap(image);

            // The one-element array lets expandCanvas hand back a replaced source rectangle
            // alongside the new bitmap.
            if (imageAttr.needsCanvasExpansion()) {
                RectangleD[] expandeds = new RectangleD[]{boundingRect};
                image = expandCanvas((PixelBitmap) image, destPoints, expandeds, imageAttr);
                boundingRect = expandeds[0];
            }

            // The box starts with a Handle built from 0L; applyColorEffects replaces it with the
            // locked pixel handle and then, if anything changed, with the edited pixel bytes.
            if (needsEffects(imageAttr)) {
                FloatArrayBox<Handle> data = new FloatArrayBox<>(new Handle(0L));
                applyColorEffects((PixelBitmap) image, data, imageAttr);
                // A fresh bitmap of the same size and resolution receives the edited bytes, so the
                // caller's bitmap is not modified.
                if (data.value != null && !data.value.isEmpty()) {
                    PixelBitmap newImage = new PixelBitmap(image.getWidth(), image.getHeight());
                    newImage.setResolution(image.getDpiX(), image.getDpiY());
                    RegionAccessor ra = newImage.lockRegionAccess(new IntRect(0, 0, newImage.getWidth(), newImage.getHeight()),
                            3, 2498570, true);
                    ra.setData(data.value);
                    newImage.releaseLock(ra);
                    image = newImage;
                }
            }
        }

        // From here the steps match drawImageSkewed, but on the possibly expanded and converted
        // bounds.
        float srcX = boundingRect.getX();
        float srcY = boundingRect.getY();
        float srcWidth = boundingRect.getWidth();
        float srcHeight = boundingRect.getHeight();

        // offsets that snap the corners to whole device pixels
        var normalCenter = computeTransformWithFlip(destPoints, boundingRect, false);
        // normalCenter maps world points and flippedCenter maps source pixels to device space, as
        // in drawImageSkewed.
        var flippedCenter = computeTransformWithFlip(destPoints, boundingRect, true);

        // Each result is an offset that moves the point to the next whole device pixel, expressed
        // in the point's own coordinates.
        float[] p2 = transformPoint(destPoints[0].getX(),
                destPoints[0].getY(), normalCenter.copy());
        float ddx1 = p2[0];
        float ddy1 = p2[1];
        float[] p3 = transformPoint(srcX, srcY, flippedCenter.copy());
        float ddx2 = p3[0];
        float ddy2 = p3[1];
        float[] p4 = transformPoint(destPoints[1].getX(),
                destPoints[1].getY(), normalCenter.copy());
        float ddx3 = p4[0];
        float ddy3 = p4[1];
        float[] p5 = transformPoint(srcX + srcWidth, srcY, flippedCenter.copy());
        float ddx4 = p5[0];
        float ddy4 = p5[1];
        float[] p6 = transformPoint(destPoints[2].getX(),
                destPoints[2].getY(), normalCenter.copy());
        float ddx5 = p6[0];
        float ddy5 = p6[1];
        float[] p7 = transformPoint(srcX, srcY + srcHeight, flippedCenter.copy());
        float ddx6 = p7[0];
        float ddy6 = p7[1];


        // The left and top edges move by the upper-left offset; width and height grow by the
        // right-edge and bottom-edge offsets minus it.
        boundingRect = new RectangleD(srcX + ddx2, srcY + ddy2, srcWidth - ddx2 + ddx4,
                srcHeight - ddy2 + ddy6);

        FloatPoint point1 = new FloatPoint(destPoints[0].getX() + ddx1, destPoints[0].getY() + ddy1);
        FloatPoint point2 = new FloatPoint(destPoints[1].getX() + ddx3, destPoints[1].getY() + ddy3);
        FloatPoint point3 = new FloatPoint(destPoints[2].getX() + ddx5, destPoints[2].getY() + ddy5);

        // Replaces the caller's array reference locally; the caller's array itself is not written.
        destPoints = new FloatPoint[]{point1, point2, point3};

        // Rasterization happens after effects, so the extra row and column it may add are not
        // touched by colour effects.
        image = ensureRasterized(image);

        // Source is passed in pixels (2) because the bounds were converted above.
        drawMappedImage(image, destPoints, boundingRect, 2, useClipping, useHighQuality);
    }

    /**
     * Final step shared by all paths: validates again because it is package-visible, sends
     * metafiles to the context, and otherwise builds a clip from the parallelogram and a
     * source-to-destination matrix for applyClipAndDraw.
     */
    void drawMappedImage(Bitmap image, FloatPoint[] destPoints, RectangleD boundingRect, int srcUnit, boolean useClipping, boolean useHighQuality) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (destPoints.length != 3 && destPoints.length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        if (destPoints.length > 3)
            throw new NotSupportedException(); // four points (perspective) are not supported

        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        if (image instanceof EmfPlusImage) {
            context.renderMetafile((EmfPlusImage) image,
                    destPoints, boundingRect, srcUnit,
                    new Graphics.RecordHandler() {
                        @Override
                        public boolean handle(EmfPlusImage meta,
                                              MetafileRecord record,
                                              Graphics graphics,
                                              DecodeResult result) {
                            meta.playRecord(record.getType(), record, graphics);

                            return true;
                        }
                    });
        } else {
            // Clip is the destination parallelogram in device space, intersected with any clip
            // already set on the Graphics2D.
            Area clipArea = computeClipArea(destPoints);

            // Maps the source bounds onto the three destination corners; applyClipAndDraw falls
            // back to identity when this matrix is not valid.
            AffineMatrix matrix = new AffineMatrix(boundingRect, destPoints);

            float[] scale = null;
            // Scale factors are needed only on the lower-quality path, where applyInterpolation
            // reads them; with high quality scale stays null.
            if (!useHighQuality) {
                // calculate the scaling product
                RectangleD parallelBounds = createBoundsFromPoints(destPoints);
                // Width is the top side's length and height the left side's length;
                // computeScaleFactors turns these into destination-to-source ratios.
                scale = computeScaleFactors(destPoints,
                        parallelBounds.getWidth(),
                        parallelBounds.getHeight(), boundingRect);
            }

            applyClipAndDraw(image, clipArea, matrix, useClipping, useHighQuality, scale);
        }
    }

    /**
     * Draws through an explicit matrix with no clip area; the matrix is copied because
     * applyClipAndDraw multiplies it in place, and high quality is fixed so the null scale is
     * never read.
     */
    void drawImageWithRegion(Bitmap image, AffineMatrix matrix, boolean useClipping) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        applyClipAndDraw(image, null, matrix.copy(), useClipping, true, null);
    }

    /**
     * scale may be null only when useHighQuality is true, since applyInterpolation indexes it. The
     * caller's Graphics2D transform and clip are restored even if drawing throws.
     */
    private void applyClipAndDraw(Bitmap image, Area clipArea, AffineMatrix matrix, boolean useClipping, boolean useHighQuality, float[] scale) {
        // Save Graphics' state

        AffineTransform savedWorld = context.getGraphics2D().getTransform();

        // Device transform from ColorSupport; it is installed first so that the clip set below is
        // read in device space, since Graphics2D takes a clip in the current user space.
        AffineTransform pixelTx = ColorSupport.createTransform(context);

        Shape savedClip = context.getGraphics2D().getClip();

        context.getGraphics2D().setTransform(pixelTx);

        // An invalid image matrix is drawn as identity rather than failing.
        if (!matrix.isValid()) {
            matrix = AffineMatrix.IDENTITY.copy();
        }

        try {
            // 1 = append order
            matrix.multiply(context.getViewMatrix(), 1);

            // Composes device transform, image matrix and view matrix into one AffineTransform,
            // then back into an AffineMatrix for the steps below.
            AffineTransform tx = ColorSupport.createTransform(context);

            tx.concatenate(matrix.getTransform());

            matrix = AffineMatrix.fromTransform(tx);

            // When the context is rasterizing, the composed matrix is nudged by adjustTransform so
            // that image corners sit on pixel centres.
            if (useClipping && context.isRasterizing()) {
                matrix = adjustTransform(image, matrix, true, true);
            }

            // Lower-quality draws may replace the bitmap with a downscaled one sized from the
            // final matrix.
            if (!useHighQuality) {
                image = applyInterpolation(image, scale, matrix);
            }

            // A null clip area, as from drawImageWithRegion, leaves the existing clip in place.
            if (clipArea != null) {
                context.getGraphics2D().setClip(clipArea);
            }

            // The world transform is restored before drawing because drawImageDirect passes the
            // full composed matrix to drawImage, which applies it on top of the current transform.
            context.getGraphics2D().setTransform(savedWorld);

            drawImageDirect(image, matrix);
        } finally {
            // Runs on success and on exception, so a failed draw never leaves the device transform
            // or the parallelogram clip behind.
            context.getGraphics2D().setTransform(savedWorld);
            context.getGraphics2D().setClip(savedClip);
        }
    }

    /**
     * Snaps every vertex of an area up to whole pixels, keeping the path's segment types, so
     * curves stay curves with moved control points. An empty area is returned as the same object.
     */
    public Area toPixelAlignedArea(Area area) {
        var originalPath = GraphicsPath.fromShape(area);

        if (area.isEmpty()) {
            return area;
        }

        FloatPoint[] sourcePoints = originalPath.getPoints();
        byte[] types = originalPath.getPointTypes();

        FloatPoint[] points = new FloatPoint[sourcePoints.length];

        for (int i = 0; i < sourcePoints.length; i++) {
            float x = sourcePoints[i].getX();
            float y = sourcePoints[i].getY();

            // round to 3 decimal digits first so that float noise does not push ceil() up by a whole pixel
            x = (float) Math.round(x * 1e3f) / 1e3f;
            y = (float) Math.round(y * 1e3f) / 1e3f;

            x = (float) Math.ceil(x);
            y = (float) Math.ceil(y);

            points[i] = new FloatPoint(x, y);
        }

        // Rebuilds the path from the snapped points and the original type bytes, so the point
        // count and order match the source path.
        PathShape path = new GraphicsPath(points, types).getPath();

        return new Area(path);
    }

    /**
     * Source-pixel-to-device form, used by expandCanvas to map the fill region.
     */
    private AffineMatrix computeTransform(FloatPoint[] destPoints, RectangleD srcRect) {
        return computeTransformWithFlip(destPoints, srcRect, true);
    }

    /**
     * flip chooses the starting matrix: false starts from identity (world to device), true from
     * the source-rectangle-to-points mapping (source pixels to device). Both are then composed
     * with the view matrix and device transform.
     */
    private AffineMatrix computeTransformWithFlip(FloatPoint[] destPoints, RectangleD srcRect, boolean flip) {
        AffineMatrix matrix =
                flip ? new AffineMatrix(srcRect, destPoints) : AffineMatrix.IDENTITY.copy();

        // A source mapping that isValid rejects falls back to identity, making the flip-true
        // result equal to the flip-false one.
        if (!matrix.isValid()) {
            matrix = AffineMatrix.IDENTITY.copy();
        }

        // multiply changes the matrix in place, which is why the identity is copied above rather
        // than used directly.
        matrix.multiply(context.getViewMatrix(), 1);

        AffineTransform tx = ColorSupport.createTransform(context);

        tx.concatenate(matrix.getTransform());

        matrix = AffineMatrix.fromTransform(tx);

        return matrix;
    }


    /**
     * Despite the type, this is not a bounding box: x and y come from the first corner, width is
     * the top side's length and height the left side's length. Example: (0, 0), (3, 4), (0, 5)
     * give width 5 and height 5.
     */
    private RectangleD createBoundsFromPoints(FloatPoint[] destPoints) {
        RectangleD parallelBounds = new RectangleD();
        parallelBounds.setX(destPoints[0].getX());
        parallelBounds.setY(destPoints[0].getY());
        parallelBounds.setWidth(PointUtils.distance(destPoints[1], destPoints[0]));
        parallelBounds.setHeight(PointUtils.distance(destPoints[2], destPoints[0]));
        return parallelBounds;
    }


    /**
     * Downscales a PixelBitmap when either scale factor is below 1 and the context quality is 2, 7
     * or 6, using the scale terms of the final device matrix; otherwise returns the image
     * unchanged. scale must not be null.
     */
    private Bitmap applyInterpolation(Bitmap image, float[] scale, AffineMatrix matrix) {
        boolean highQuality = context.getGraphics2D().getRenderingHints().get(RenderingHints.KEY_INTERPOLATION)
                != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // evaluated, but the scaling decision below does not depend on it
        boolean useCompositingFallback =
                !(context.renderingIntent.intValue() == 1
                        && context.getSmoothingMode() == 3
                        && context.getCompositingMode() == 0)
                        && (image instanceof PixelBitmap)
                        && (scale[0] < 1 || scale[1] < 1)
                        && ((highQuality
                        && context.getSmoothingMode() != 3
                        && context.getSmoothingMode() != -1
                        && context.getCompositingMode() != -1)
                        || (highQuality
                        && context.getCompositingMode() != 0
                        && context.getCompositingMode() != -1)
                        || (context.getQuality() == 3
                        && context.getSmoothingMode() == 3
                        && context.getCompositingMode() == 0));

        if ((scale[0] < 1 || scale[1] < 1)
                && (image instanceof PixelBitmap)
                && (context.getQuality() == 2
                || context.getQuality() == 7
                || context.getQuality() == 6)) {

            // The scale terms of the composed matrix give the shrink ratio per axis;
            // RenderContext.scaleBitmap produces the replacement bitmap.
            image = RenderContext.scaleBitmap((PixelBitmap) image,
                    (float) matrix.getTransform().getScaleX(),
                    (float) matrix.getTransform().getScaleY());
        }
        return image;
    }

    /**
     * Smooths a bitmap by resampling it to width by height with SCALE_SMOOTH and drawing that back
     * stretched to the original size. The result keeps the original pixel dimensions but holds
     * only the detail of the smaller size.
     */
    private static PixelBitmap scaleImage(Bitmap image, int width, int height) {

        Image scaledImage = image.getSource().getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);

        // The result has the source's dimensions, not width by height, so callers' source
        // rectangles stay valid.
        PixelBitmap result = new PixelBitmap(image.getWidth(), image.getHeight(), 2498570);

        Graphics2D g = result.getImage().createGraphics();

        g.drawImage(scaledImage, 0, 0, image.getWidth(), image.getHeight(), null);

        g.dispose();

        // Example: a 100-pixel-wide image reduced to 50 gives hFactor 0.5, which with the
        // smoothable flag triggers prepareBitmap.
        double hFactor = (double) width / image.getWidth();
        double vFactor = (double) height / image.getHeight();

        boolean needsFilling = Bitmap.isSmoothable(image.getFlags()) && (hFactor < 1 || vFactor < 1);

        if (needsFilling) {
            result = ColorSupport.prepareBitmap(result);
        }

        return result;
    }


    /**
     * Returns destination-to-source ratios: scale[0] is the top side's length over the source
     * width, scale[1] the parallelogram's height over the source height. A zero-length top side
     * divides by zero, giving NaN or infinity under float rules.
     */
    private float[] computeScaleFactors(FloatPoint[] destPoints, float dx, float dy, RectangleD destRect) {
        float[] scale = new float[]{1.0f, 1.0f};

        // dz is the diagonal from upper-right to lower-left; with dx and dy it closes a triangle
        // holding half the parallelogram.
        float dz = PointUtils.distance(destPoints[1], destPoints[2]);

        // Semi-perimeter for Heron's formula.
        float s = (dx + dy + dz) / 2;

        // height of the parallelogram over side dx (Heron's formula)
        float nearestAltitude =
                2 * ((float) Math.pow(s * (s - dx) * (s - dy) * (s - dz), 0.5)) / dx;

        // Continuing the example, an 8 by 6 source gives scale 0.5 and 0.5.
        scale[0] = dx / destRect.getWidth();
        scale[1] = nearestAltitude / destRect.getHeight();

        return scale;
    }

    /**
     * Draws the specified Image at the specified location.
     *
     * @param x       The x coordinate of the upper-left corner of the drawn image.
     * @param y       The y coordinate of the upper-left corner of the drawn image.
     * @param size    A rectangle (x, y, width, height) that specifies the portion of the image to draw.
     * @param srcUnit Member of the GraphicsUnit enumeration that specifies the units of
     *                measure of size.
     */
    public void drawImageWithUnit(Bitmap image, float x, float y, RectangleD size, int srcUnit) {
        // Places the image at (x, y) with a size derived from size and srcUnit converted into the
        // context's page unit, snaps the corner offsets through scalePoint, and draws without high
        // quality.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (srcUnit == 1)
            throw new ArgumentException("Invalid parameter", "srcUnit");

        // Size converted to pixels; width and height seed the drawn size, and the rectangle seeds
        // the source bounds.
        RectangleD boundingRect = ColorSupport.convertBounds(srcUnit, 2, size);

        float srcX = x;
        float srcY = y;
        float srcWidth = boundingRect.getWidth();
        float srcHeight = boundingRect.getHeight();

        // Non-pixel source units are stretched by the image DPI over the default DPI, as in
        // drawImageToQuadFull.
        if (!ColorSupport.isPixelUnit(srcUnit)) {
            double sx = image.getDpiX() / ColorSupport.getDefaultDpiX();
            double sy = image.getDpiY() / ColorSupport.getDefaultDpiY();

            AffineTransform tr = AffineTransform.getScaleInstance(sx, sy);

            Shape path = boundingRect.toShape();
            Shape scaledPath = tr.createTransformedShape(path);

            Rectangle2D bounds = scaledPath.getBounds2D();

            boundingRect = new RectangleD(bounds);
        }

        // Source bounds after DPI scaling; srcWidth and srcHeight are about to be reused for the
        // destination size.
        float srcX2 = boundingRect.getX(), srcY2 = boundingRect.getY();
        float srcWidth2 = boundingRect.getWidth(), srcHeight2 = boundingRect.getHeight();

        // size of the drawn image in the page unit
        if (ColorSupport.isPixelUnit(context.getUnit()) && ColorSupport.isPixelUnit(srcUnit)) {
            // Pixel source on a pixel page: width 100 with page scale P and image DPI D becomes
            // 100 * P / D.
            srcWidth = srcWidth * (context.getPageWidth() / image.getDpiX());
            srcHeight = srcHeight * (context.getPageHeight() / image.getDpiY());
        } else if (ColorSupport.isPixelUnit(srcUnit)) {
            // Pixel source on a non-pixel page: converts from pixels (2) into the page unit using
            // the image's own DPI.
            srcWidth = (float) ColorSupport.convertLength(2,
                    context.getUnit(), srcWidth, image.getDpiX(), context.getPageWidth());
            srcHeight = (float) ColorSupport.convertLength(2,
                    context.getUnit(), srcHeight, image.getDpiY(), context.getPageHeight());
        } else {
            // Non-pixel source: the same conversion but with the default DPI, since the image DPI
            // was already applied above.
            srcWidth = (float) ColorSupport.convertLength(2,
                    context.getUnit(), srcWidth, ColorSupport.getDefaultDpiX(), context.getPageWidth());
            srcHeight = (float) ColorSupport.convertLength(2,
                    context.getUnit(), srcHeight, ColorSupport.getDefaultDpiY(), context.getPageHeight());
        }

        // Unit 1 is excluded from DPI-scale division here and from multiplication in scalePoint.
        if (context.getUnit() != 1) {
            srcWidth /= context.getDpiScale();
            srcHeight /= context.getDpiScale();
        }

        FloatPoint[] destPoints = new FloatPoint[]
                {
                        new FloatPoint(srcX, srcY),
                        new FloatPoint(srcX + srcWidth, srcY),
                        new FloatPoint(srcX, srcY + srcHeight)
                };

        boolean shouldInvert = false;

        // World-to-device matrix used both to detect rotation and to find the snapping offsets
        // below.
        AffineMatrix matrix = computeTransformWithFlip(destPoints, boundingRect, false);
        computeTransformWithFlip(destPoints, boundingRect, true);

        // rotated output keeps the unsnapped geometry
        if ((matrix.getTransform().getType() &
                (AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_ROTATION)) != 0) {
            // With rotation, the snapped values below are computed but not applied, and the
            // original parallelogram and bounds are drawn.
            shouldInvert = true;
        }

        float[] point1 = transformPoint(destPoints[0].getX(),
                destPoints[0].getY(), matrix.copy());
        float destX1 = point1[0];
        float destY1 = point1[1];

        // Converts the upper-left offset from page units into pixels for moving the source origin.
        float[] res = scalePoint(destX1, destY1, image);
        float scaledX1 = res[0];
        float scaledY1 = res[1];

        float[] point2 = transformPoint(destPoints[1].getX(),
                destPoints[1].getY(), matrix.copy());
        float destX2 = point2[0];
        float destY2 = point2[1];

        // Offsets of the other two corners are made relative to the upper-left offset, so a
        // uniform shift does not change the size.
        destX2 = destX2 - destX1;
        destY2 = destY2 - destY1;

        float[] point3 = transformPoint(destPoints[2].getX(),
                destPoints[2].getY(), matrix.copy());
        float destX3 = point3[0];
        float destY3 = point3[1];

        destX3 = destX3 - destX1;
        destY3 = destY3 - destY1;

        // Only the x part of the upper-right offset and the y part of the lower-left offset are
        // needed, matching width and height.
        float[] res2 = scalePoint(destX2, destY2, image);
        float scaledX2 = res2[0];

        float[] res3 = scalePoint(destX3, destY3, image);
        float scaledY3 = res3[1];

        if (!shouldInvert) {
            // The source grows by the scaled relative offsets, while the destination moves by the
            // unscaled offsets and keeps the converted size plus the relative growth.
            boundingRect = new RectangleD(srcX2 + scaledX1, srcY2 + scaledY1,
                    srcWidth2 + scaledX2, srcHeight2 + scaledY3);

            destPoints = new FloatPoint[]
                    {
                            new FloatPoint(x + destX1, y + destY1),
                            new FloatPoint(x + destX1 + srcWidth + destX2, y + destY1),
                            new FloatPoint(x + destX1, y + destY1 + srcHeight + destY3)
                    };

        }

        // Rasterized after snapping, so the source bounds above refer to the original pixel grid.
        image = ensureRasterized(image);

        // Quality is off here, so drawMappedImage computes scale factors and may downscale.
        drawMappedImage(image, destPoints, boundingRect, 2, true, false);
    }

    /**
     * Performs the actual Graphics2D draw using the fully composed matrix, after snapping the
     * current clip outward to whole pixels.
     */
    private void drawImageDirect(Bitmap image, AffineMatrix matrix) {
        Shape clip = context.getGraphics2D().getClip();

        // getClip returns the clip in current user space; it is snapped and put back so clip edges
        // fall on pixel boundaries.
        if (clip != null) {
            Area area = toPixelAlignedArea(new Area(clip));
            clip = area;
        }

        context.getGraphics2D().setClip(clip);

        if (image instanceof EmfPlusImage) {
            ((EmfPlusImage) image).draw(context, matrix.getTransform());
        } else {
            // A NaN determinant means the matrix holds NaN entries; a new default AffineMatrix is
            // used instead so drawImage is not given NaN values.
            if (Double.isNaN(matrix.getTransform().getDeterminant())) {
                matrix = new AffineMatrix();
            }

            // Pixel formats flagged for direct drawing let Graphics2D apply the transform;
            // otherwise the bitmap is resampled ahead of time and drawn untransformed at the
            // origin.
            if (Bitmap.isDirectDraw(context.pixelFormat.getFlags())) {
                context.getGraphics2D().drawImage(
                        image.getDrawable().getRaster().getImage(),
                        matrix.getTransform(),
                        null);
            } else {
                // The resampler bakes the transform into a new BufferedImage; this branch casts to
                // PixelBitmap, so non-direct pixel formats need PixelBitmap input.
                BufferedImage bufferedImage = new Resampler(matrix.getTransform(),
                        3).resample(
                        ((PixelBitmap) image).getImage(), null);

                context.getGraphics2D().drawImage(bufferedImage, null, 0, 0);
            }
        }
    }

    /**
     * Same test as applyEffects in applyColorEffects; when this returns false the pixel pass and
     * the copied bitmap are skipped entirely.
     */
    private boolean needsEffects(ImageAttributes ia) {
        if (ia == null)
            return false;

        // Only the attribute set at index 0 is consulted; without it no effects apply.
        var adjusted = ia.getAttribute(0);
        if (adjusted == null)
            return false;

        var defaultAdjustment = ia.getAttribute(0);

        var applyColorKeys = adjusted.colorKeys != null && adjusted.colorKeys.length > 0
                ? adjusted : defaultAdjustment;

        var applyGamma = adjusted.gamma != 0
                ? adjusted : defaultAdjustment;

        var setThreshold = !adjusted.highColor.isEmpty()
                && !adjusted.lowColor.isEmpty()
                ? adjusted : defaultAdjustment;

        var useColorMatrix = adjusted.colorMatrix != null
                ? adjusted : defaultAdjustment;

        // Any one configured effect is enough: colour keys, non-zero gamma, threshold, colour
        // profile, a low/high colour pair or a colour matrix.
        if (applyColorKeys.colorKeys != null && applyColorKeys.colorKeys.length > 0
                || applyGamma.gamma != 0
                || adjusted.hasThreshold
                || adjusted.useColorProfile
                || (!adjusted.highColor.isEmpty() && !adjusted.lowColor.isEmpty())
                || useColorMatrix.colorMatrix != null) {
            return true;
        }

        if (!setThreshold.lowColor.isEmpty() && !setThreshold.highColor.isEmpty()) {
            return true;
        }

        return useColorMatrix.colorMatrix != null;
    }

    /**
     * Applies the attribute effects to a copy of the image's 32-bit pixels in blue, green, red,
     * alpha byte order, rows stride bytes apart. Effects run in a fixed order, each on the
     * previous one's output: colour keys, gamma, threshold, colour profile, colour-range
     * transparency, colour matrix. The result reaches the caller only through data.value.
     */
    private void applyColorEffects(PixelBitmap image, FloatArrayBox<Handle> data, ImageAttributes ia) {
        RegionAccessor ra = null;
        RegionAccessor ra2 = null;
        byte[] origPixels = null;
        Color2 destColor = Color2.DEFAULT.createConverter();
        ColorTransformChain imageColorTx;
        boolean changesApplied;

        // Early returns leave data.value as the caller set it.
        if (image == null || data == null) return;

        if (ia == null) return;

        var adjusted = ia.getAttribute(0);
        if (adjusted == null) return;

        var defaultAdjustment = ia.getAttribute(0);

        var applyColorKeys = adjusted.colorKeys != null && adjusted.colorKeys.length > 0
                ? adjusted : defaultAdjustment;

        var applyGamma = adjusted.gamma != 0
                ? adjusted : defaultAdjustment;

        var setThreshold = !adjusted.highColor.isEmpty()
                && !adjusted.lowColor.isEmpty()
                ? adjusted : defaultAdjustment;

        var useColorMatrix = adjusted.colorMatrix != null
                ? adjusted : defaultAdjustment;

        // do we need convert bitmap pixels ?
        boolean applyEffects =
                applyColorKeys.colorKeys != null && applyColorKeys.colorKeys.length > 0
                        || applyGamma.gamma != 0
                        || adjusted.hasThreshold
                        || adjusted.useColorProfile
                        || (!setThreshold.highColor.isEmpty() && !setThreshold.lowColor.isEmpty())
                        || useColorMatrix.colorMatrix != null;

        if (applyEffects) {
            // The whole image is locked; effects are never limited to a sub-rectangle.
            IntRect r = new IntRect(0, 0, image.getWidth(), image.getHeight());

            ra = image.lockRegion(r, 3, 2498570);
            // Published before editing, so data.value holds the source handle if no effect ends up
            // changing anything.
            data.value = ra.getHandle();

            // work on a copy of the pixels so that the source bitmap keeps the original ones
            Bitmap bmp = Bitmap.createBitmap(image.getSource().getImage(),
                    image.getRasterType(), image.getFlags());
            // The copy is locked and released like the source; its handle's byte array is what the
            // loops below edit.
            PixelBitmap copyBitmap = new PixelBitmap(bmp);

            ra2 = copyBitmap.lockRegion(r, 3, 2498570);
            ra.attach(ra2);
            copyBitmap.releaseLock(ra2);

            // Both locks are released before the loops, which then read and write only origPixels
            // and ra2's row and column counts.
            image.releaseLock(ra);
        }

        changesApplied = false;

        // work with the pixels
        if (ra2 != null)
            origPixels = (byte[]) ra2.getHandle().getBuffer().getArray();

        // apply color keys: every pixel equal to a key's "from" color gets its "to" color
        if (applyColorKeys.colorKeys != null) {
            // key holds the pixel's original bytes and is not refreshed after a match, so keys
            // never chain: with red-to-green and green-to-blue, a red pixel ends green. If two
            // keys share a from colour, the later one's to colour wins.
            int off = 0;
            int[] key = new int[4];
            for (int y = 0; y < ra2.getRows(); y++) {
                int trueOffset = off;
                for (int x = 0; x < ra2.getColumns(); x++) {
                    key[0] = origPixels[trueOffset];
                    key[1] = origPixels[trueOffset + 1];
                    key[2] = origPixels[trueOffset + 2];
                    key[3] = origPixels[trueOffset + 3];
                    for (int k = 0; k < applyColorKeys.colorKeys.length; k++) {
                        Color2 colorFrom = applyColorKeys.colorKeys[k].getFrom();
                        Color2 colorTo = applyColorKeys.colorKeys[k].getTo();

                        // Bytes are masked to 0-255 on both sides because Java bytes are signed.
                        if ((key[0] & 0xFF) == (colorFrom.getBlue() & 0xFF) &&
                                (key[1] & 0xFF) == (colorFrom.getGreen() & 0xFF) &&
                                (key[2] & 0xFF) == (colorFrom.getRed() & 0xFF) &&
                                (key[3] & 0xFF) == (colorFrom.getAlpha() & 0xFF)) {
                            origPixels[trueOffset] = colorTo.getBlue();
                            origPixels[trueOffset + 1] = colorTo.getGreen();
                            origPixels[trueOffset + 2] = colorTo.getRed();
                            origPixels[trueOffset + 3] = colorTo.getAlpha();

                            changesApplied = true;
                        }
                    }

                    trueOffset += 4;
                }
                // Rows advance by the stride, which can exceed columns times four when rows are
                // padded.
                off += ra2.getStride();
            }
        }

        // Gamma 0, 1 or negative skips this block; any other positive value marks the pixels
        // changed even if no byte moves. All four bytes, alpha included, are passed through
        // ColorSupport.applyGamma.
        if (applyGamma != null && applyGamma.gamma > 0.0f && applyGamma.gamma != 1.0f) {
            float gamma = applyGamma.gamma;
            double value = gamma;

            changesApplied = true;

            int off = 0;
            for (int y = 0; y < ra2.getRows(); y++) {
                int innerOff = off;
                for (int x = 0; x < ra2.getColumns(); x++) {
                    origPixels[innerOff + 0] = (byte) ColorSupport.applyGamma(origPixels[innerOff + 0], value);
                    origPixels[innerOff + 1] = (byte) ColorSupport.applyGamma(origPixels[innerOff + 1], value);
                    origPixels[innerOff + 2] = (byte) ColorSupport.applyGamma(origPixels[innerOff + 2], value);
                    origPixels[innerOff + 3] = (byte) ColorSupport.applyGamma(origPixels[innerOff + 3], value);

                    innerOff += 4;
                }

                off += ra2.getStride();
            }
        }

        if (adjusted.hasThreshold) {
            // Only the fractional part of the threshold is used. Example: 0.5 gives 127.5, so a
            // channel of 128 becomes 255 and 127 becomes 0; 1.5 behaves like 0.5.
            int coeff = (int) adjusted.threshold;
            float thres = adjusted.threshold - coeff;
            // int casting truncates toward zero, so -0.25 has fraction -0.25, which becomes 0.75
            // and a cutoff of 191.25.
            if (thres < 0.0f) thres = thres + 1.0f; // take negative fractions into consideration

            thres *= 255;
            // A positive whole-number threshold such as 1.0 gives cutoff 255, which no channel
            // exceeds, so every colour channel becomes 0; threshold 0 gives cutoff 0.
            if (thres == 0.0f && adjusted.threshold > 0)
                thres = 255;

            changesApplied = true;

            int off = 0;
            for (int y = 0; y < ra2.getRows(); y++) {
                int innerOff = off;
                for (int x = 0; x < ra2.getColumns(); x++) {
                    // Blue, green and red are thresholded separately; alpha is left as it was.
                    byte sample = (byte) ((origPixels[innerOff + 0] & 0xFF) > thres ? 0xFF : 0);
                    origPixels[innerOff + 0] = sample;
                    sample = (byte) ((origPixels[innerOff + 1] & 0xFF) > thres ? 0xFF : 0);
                    origPixels[innerOff + 1] = sample;
                    sample = (byte) ((origPixels[innerOff + 2] & 0xFF) > thres ? 0xFF : 0);
                    origPixels[innerOff + 2] = sample;

                    innerOff += 4;
                }

                off += ra2.getStride();
            }
        }

        // convert through the color profiles and keep the selected channel as gray
        if (adjusted.useColorProfile) {
            changesApplied = true;

            // The source profile is always the default; only the target can come from a file.
            ByteStream src = ColorSpaces.getDefaultSource().toStream();
            ByteStream dest = null;

            if (adjusted.colorProfilePath != null) {
                File file = new File(adjusted.colorProfilePath);

                // A relative or missing path raises NotSupportedException, with the source bytes
                // already locked and copied but before any pixel changes by this block.
                if (file.isFile() && file.isAbsolute() && file.exists()) {
                    // 3 = open mode
                    dest = new FileStream(adjusted.colorProfilePath, 3);
                } else {
                    throw new NotSupportedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                }

            } else {
                dest = ColorSpaces.getDefaultTarget().toStream();
            }

            imageColorTx = new ColorTransformChain(src, dest);

            int off = 0;
            for (int y = 0; y < ra2.getRows(); y++) {
                int innerOff = off;
                for (int x = 0; x < ra2.getColumns(); x++) {

                    // Pixel bytes are passed as alpha, red, green, blue, reversing the stored
                    // blue-green-red-alpha order.
                    ColorComponents converted = ColorConverter.convert(origPixels[innerOff + 3] & 0xFF,
                            origPixels[innerOff + 2] & 0xFF,
                            origPixels[innerOff + 1] & 0xFF,
                            origPixels[innerOff + 0] & 0xFF,
                            imageColorTx);

                    float value = 0;
                    // A channel value outside 0-3 leaves value at 0, which turns the pixel white.
                    if (adjusted.channel == 0) {
                        value = (converted.getChannel0() & 0xFF) / 255f;
                    } else if (adjusted.channel == 1) {
                        value = (converted.getChannel1() & 0xFF) / 255f;
                    } else if (adjusted.channel == 2) {
                        value = (converted.getChannel2() & 0xFF) / 255f;
                    } else if (adjusted.channel == 3) {
                        value = (converted.getChannel3() & 0xFF) / 255f;
                    }

                    // the selected channel's value becomes the pixel's gray value
                    byte gray = (byte) ((1.0f - value) * 255);

                    origPixels[innerOff + 0] = gray;
                    origPixels[innerOff + 1] = gray;
                    origPixels[innerOff + 2] = gray;

                    innerOff += 4;
                }
                off += ra2.getStride();
            }
        }

        // pixels whose blue, green and red lie between the low and high colors become transparent
        int[] bgra = new int[4];
        if (!setThreshold.lowColor.isEmpty() && !setThreshold.highColor.isEmpty()) {
            final byte alphaT = 0x00;
            // Bounds are inclusive per channel. Example: low (10, 10, 10) and high (50, 50, 50)
            // clear alpha for blue 30, green 40, red 50, but not for red 51.
            int lb = setThreshold.lowColor.getBlue() & 0xFF;
            int hb = setThreshold.highColor.getBlue() & 0xFF;
            int lg = setThreshold.lowColor.getGreen() & 0xFF;
            int hg = setThreshold.highColor.getGreen() & 0xFF;
            int lr = setThreshold.lowColor.getRed() & 0xFF;
            int hr = setThreshold.highColor.getRed() & 0xFF;

            int rowCount = ra2.getRows();
            int colCount = ra2.getColumns();
            for (int y = 0; y < rowCount; y++) {
                for (int x = 0; x < colCount; x++) {
                    ra2.readPixel(x, y, bgra);
                    int cb = bgra[0] & 0xFF;
                    int cg = bgra[1] & 0xFF;
                    int cr = bgra[2] & 0xFF;
                    if (cb >= lb && cb <= hb
                            && cg >= lg && cg <= hg
                            && cr >= lr && cr <= hr) {
                        // Only alpha is cleared; the colour bytes of a matched pixel are kept.
                        origPixels[(y * colCount + x) * 4 + 3] = alphaT;
                    }
                }
            }

            changesApplied = true;
        }

        // transform every pixel through the 5x5 color matrix (offsets are scaled by 255)
        if (useColorMatrix.colorMatrix != null) {
            changesApplied = true;

            int off = 0;
            int a, r, g, b;
            // grayMode 0 sends every pixel through colorMatrix. For pixels with equal blue, green
            // and red, mode 1 leaves them as they are and any other mode uses grayMatrix; other
            // pixels always use colorMatrix.
            int colorType = useColorMatrix.grayMode;
            for (int y = 0; y < ra2.getRows(); y++) {
                int innerOff = off;
                for (int x = 0; x < ra2.getColumns(); x++) {
                    int origB = (origPixels[innerOff] & 0xFF);
                    int origG = (origPixels[innerOff + 1] & 0xFF);
                    int origR = (origPixels[innerOff + 2] & 0xFF);
                    int origA = (origPixels[innerOff + 3] & 0xFF);

                    if (origA >= 0 && origR >= 0 && origG >= 0 && origB >= 0) {
                        ColorMatrix clrMatrix = null;

                        if (colorType == 0 || !(origB == origG && origB == origR)) {
                            clrMatrix = useColorMatrix.colorMatrix;
                        } else if (colorType == 1) {
                            // gray pixels are left unchanged
                            innerOff += 4;
                            continue;
                        } else {
                            clrMatrix = useColorMatrix.grayMatrix;
                        }

                        // Column 3 of the 5x5 matrix gives alpha from red, green, blue, alpha and
                        // the row-4 offset times 255. Example: identity with m43 -0.5 turns alpha
                        // 255 into 127.
                        a = (int) (origR * clrMatrix.m03() + origG * clrMatrix.m13() + origB * clrMatrix.m23() + origA * clrMatrix.m33() + 255.0f * clrMatrix.m43());


                        // optimization for 0
                        if (a == 0) {
                            origPixels[innerOff] = 0;
                            origPixels[innerOff + 1] = 0;
                            origPixels[innerOff + 2] = 0;
                            origPixels[innerOff + 3] = 0;
                            innerOff += 4;
                            continue;
                        }

                        r = (int) (origR * clrMatrix.m00() + origG * clrMatrix.m10() + origB * clrMatrix.m20() + origA * clrMatrix.m30() + 255.0f * clrMatrix.m40());

                        g = (int) (origR * clrMatrix.m01() + origG * clrMatrix.m11() + origB * clrMatrix.m21() + origA * clrMatrix.m31() + 255.0f * clrMatrix.m41());

                        b = (int) (origR * clrMatrix.m02() + origG * clrMatrix.m12() + origB * clrMatrix.m22() + origA * clrMatrix.m32() + 255.0f * clrMatrix.m42());

                        // Results were truncated toward zero by the int casts; clamping then keeps
                        // each channel in 0-255.
                        a = a < 0 ? 0 : (a > 255 ? 255 : a);
                        r = r < 0 ? 0 : (r > 255 ? 255 : r);
                        g = g < 0 ? 0 : (g > 255 ? 255 : g);
                        b = b < 0 ? 0 : (b > 255 ? 255 : b);

                        // Packing and unpacking through destColor splits the clamped components
                        // back into single bytes.
                        destColor.setPacked(Color2.fromComponents(a, r, g, b).toPacked());
                        origPixels[innerOff] = destColor.getBlue();
                        origPixels[innerOff + 1] = destColor.getGreen();
                        origPixels[innerOff + 2] = destColor.getRed();
                        origPixels[innerOff + 3] = destColor.getAlpha();
                        innerOff += 4;
                    } else {
                        throw new ArgumentException("a=" + origA + ", r=" + origR + ", g=" + origG + ", b=" + origB);
                    }
                }

                off += ra2.getStride();
            }
        }

        // Replaces the locked source handle with the edited bytes; when nothing changed,
        // data.value stays the source handle.
        if (changesApplied) {
            data.value = new Handle(ByteBuffers.wrap(origPixels));
        }
    }


    /**
     * Grows the source by tiling when the requested bounds run past the image's right or bottom
     * edge. boundingRect is an in-out array: element 0 is read and, on the tiling path, replaced.
     * Returns the given image when no expansion is needed.
     */
    private PixelBitmap expandCanvas(PixelBitmap image, FloatPoint[] destPoints,
                                     RectangleD[] boundingRect, ImageAttributes imageAttr) {
        PixelBitmap result = image;

        if (imageAttr == null)
            return result;

        RectangleD bounds = boundingRect[0];

        Shape boundsPath = bounds.toShape();

        Rectangle2D bounding = boundsPath.getBounds2D();

        // Example: width 100 and bounds x 50, width 80 reach 130, so expansion happens.
        if (!(bounding.getX() + bounding.getWidth() > image.getWidth()
                || bounding.getY() + bounding.getHeight() > image.getHeight())) {
            // the target path does not extend the image dimensions
            return result;
        }

        // 4 = clamp wrap mode
        if (imageAttr.wrapMode != 4) {
            // The modulo applies only when the offset is beyond the image size. Example: width 100
            // and x 250 give 250 % 100 = 50.
            float sourceX = bounds.getX() > image.getWidth()
                    ? bounds.getX() % image.getWidth()
                    : bounds.getX();

            // Same rule as sourceX: the modulo applies only when the offset lies past the image
            // height.
            float sourceY = bounds.getY() > image.getHeight()
                    ? bounds.getY() % image.getHeight()
                    : bounds.getY();

            float sourceWidth = image.getWidth() - sourceX;
            float sourceHeight = image.getHeight() - sourceY;

            // Texture starts at row sourceY and spans the full width and remaining height.
            RectangleD textureBounds = new RectangleD(0, sourceY, image.getWidth(), sourceHeight);

            // The brush repeats the texture according to the attribute's wrap mode.
            TextureBrush brush = new TextureBrush(image, imageAttr.wrapMode, textureBounds);

            // Width includes sourceX so that cropping from sourceX leaves exactly the bounds'
            // width. Example: 100 by 100 image, bounds (30, 0, 150, 80): canvas 180 by 80, crop at
            // x 30 to 150 by 80.
            float expandedWidth = boundingRect[0].getWidth() + sourceX;
            float expandedHeight = boundingRect[0].getHeight();

            result = new PixelBitmap(Math.round(expandedWidth), Math.round(expandedHeight));

            // The tiled canvas is painted through its own Graphics, not the context's surface.
            Graphics g = Graphics.forBitmap(result);

            g.drawTexture(brush, 0, 0, expandedWidth, expandedHeight);

            // Rounded crop; afterwards the new bitmap starts at the requested offset, so the
            // source rectangle becomes its full extent.
            result = result.cropRegion(new IntRect(Math.round(sourceX), 0,
                    Math.round(boundingRect[0].getWidth()), Math.round(boundingRect[0].getHeight())));

            // reset bounding rectangle
            boundingRect[0] = new RectangleD(0, 0, result.getWidth(), result.getHeight());
        } else if (imageAttr.fillColor != null) {
            // do fill target rectangle with the specified color

            AffineMatrix parallelMatrix = computeTransform(destPoints, bounds);

            // Copied so intersecting and transforming the region does not change the bounds
            // rectangle.
            Region fillRegion = new Region(bounds.copy());
            fillRegion.intersect(new IntRect(0, 0, image.getWidth(), image.getHeight()));
            fillRegion.transform(parallelMatrix);

            context.fillRegion(new SolidBrush(imageAttr.fillColor), fillRegion);

        }

        return result;
    }

    /**
     * Returns the destination parallelogram after the view matrix, intersected with any current
     * clip. The device transform is installed temporarily so getClip returns the clip in that
     * space, and the original transform is set back before returning.
     */
    private Area computeClipArea(FloatPoint[] destPoints) {
        AffineTransform backup = context.getGraphics2D().getTransform();

        context.getGraphics2D().setTransform(ColorSupport.createTransform(context));

        Shape supershape = context.getGraphics2D().getClip();

        GraphicsPath destRegion = buildQuadPath(destPoints);

        PathShape path = destRegion.getPath();

        // Without an existing clip, the result has only the view matrix applied.
        Area supercontainer = new Area(path.getShape())
                .createTransformedArea(context.getViewMatrix().getTransform());

        if (supershape != null) {
            // With an existing clip, the saved world transform is also applied before
            // intersecting, so both shapes are compared in the same space.
            supercontainer = supercontainer.createTransformedArea(backup);

            supercontainer.intersect(new Area(supershape));
        }

        context.getGraphics2D().setTransform(backup);

        return supercontainer;
    }

    /**
     * Completes the parallelogram with the fourth corner p1 + p2 - p0. Example: (0, 0), (4, 0),
     * (0, 3) give (4, 3); the order 0, 1, fourth, 2 traces the edge without crossing.
     */
    private GraphicsPath buildQuadPath(FloatPoint[] destPoints) {
        FloatPoint d4 = new FloatPoint(
                (destPoints[1].getX() + destPoints[2].getX()) - destPoints[0].getX(),
                (destPoints[1].getY() + destPoints[2].getY()) - destPoints[0].getY());

        GraphicsPath destRegion = new GraphicsPath();

        destRegion.addLines(new FloatPoint[]
                {
                        destPoints[0],
                        destPoints[1],
                        d4,
                        destPoints[2]
                });
        destRegion.closeFigureIfAny();

        return destRegion;
    }

    /**
     * Rebuilds the matrix so the image's corners land half a pixel in from where a shifted matrix
     * would place them. An identity matrix is returned as the same object, untouched.
     */
    private static AffineMatrix adjustTransform(Bitmap image, AffineMatrix matrix,
                                                boolean flipHorizontal, boolean flipVertical) {
        if (matrix.isIdentity()) {
            return matrix;
        }

        if (flipHorizontal || flipVertical) {
            // Half of the first row's scale plus shear. Example: scale 2 without shear gives -1;
            // the same rule uses the second row for vertical.
            float shiftHorizontal = flipHorizontal
                    ? -((float) (matrix.getTransform().getScaleX() + matrix.getTransform().getShearX()) / 2)
                    : 0;

            float shiftVertical = flipVertical
                    ? -((float) (matrix.getTransform().getScaleY() + matrix.getTransform().getShearY()) / 2)
                    : 0;

            // translate changes the matrix in place before the corners are mapped.
            matrix.translate(shiftHorizontal, shiftVertical, 1);
        }

        FloatPoint[] points = new FloatPoint[]
                {
                        new FloatPoint(0, 0),
                        new FloatPoint(image.getWidth(), 0),
                        new FloatPoint(0, image.getHeight())
                };

        matrix.transformPoints(points);

        // Each mapped corner moves half a pixel right and down; with scale 2 the -1 shift and +0.5
        // combine.
        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        // The returned matrix maps the image's pixel rectangle onto the adjusted corners.
        return new AffineMatrix(RectangleD.fromIntRect(
                new IntRect(0, 0, image.getWidth(), image.getHeight())),
                points);
    }

    /**
     * Returns how far (x, y) must move, in its own coordinates, so that the matrix maps it onto
     * the next whole device pixel. Example: scale 2, x 5.2 maps to 10.4, ceils to 11, maps back to
     * 5.5, offset 0.3. Device offsets are always in [0, 1) because ceil never lowers a value.
     */
    private float[] transformPoint(float x, float y, AffineMatrix matrix) {
        // The matrix is copied because it is inverted below, so the caller's matrix is not
        // modified.
        AffineMatrix inverseMatrix = matrix.copy();

        float ddx1 = 0.0f, ddy1 = 0.0f;

        FloatPoint[] controlPoints = new FloatPoint[]
                {
                        new FloatPoint(x, y)
                };
        inverseMatrix.transformPoints(controlPoints);

        // ceil moves toward positive infinity, so -3.7 becomes -3, not -4.
        float snappedX = (float) Math.ceil(controlPoints[0].getX());
        float snappedY = (float) Math.ceil(controlPoints[0].getY());

        controlPoints = new FloatPoint[]
                {
                        new FloatPoint(snappedX, snappedY)
                };

        // After inversion the same matrix maps the snapped device point back into the input's
        // space.
        inverseMatrix.invert();

        inverseMatrix.transformPoints(controlPoints);

        ddx1 = controlPoints[0].getX();
        ddy1 = controlPoints[0].getY();

        ddx1 -= x;
        ddy1 -= y;

        return new float[]
                {
                        ddx1,
                        ddy1
                };
    }

    /**
     * Converts a page-unit offset into pixels: unit conversion with the default DPI, DPI scaling
     * unless the page unit is 1, then shrinking when the image DPI is below the default. Example:
     * image DPI half the default halves x.
     */
    private float[] scalePoint(float x, float y, Bitmap image) {

        float out1 = (float) ColorSupport.convertLength(context.getUnit(),
                2, x, context.getPageWidth(),
                ColorSupport.getDefaultDpiX());

        x = out1;

        float out2 = (float) ColorSupport.convertLength(context.getUnit(),
                2, y, context.getPageHeight(),
                ColorSupport.getDefaultDpiY());
        y = out2;

        // Reverses the division by getDpiScale in drawImageWithUnit, with the same exception for
        // unit 1.
        x = context.getUnit() != 1
                ? x * context.getDpiScale()
                : x;

        y = context.getUnit() != 1
                ? y * context.getDpiScale()
                : y;

        if (image.getDpiX() < ColorSupport.getDefaultDpiX()) {
            x *= image.getDpiX() / ColorSupport.getDefaultDpiX();
        }

        if (image.getDpiY() < ColorSupport.getDefaultDpiX()) {
            y *= image.getDpiY() / ColorSupport.getDefaultDpiX();
        }

        return new float[]
                {
                        x, y
                };
    }

    /**
     * Metafiles are returned as they are. Unless the rendering intent is 2, 7 or 6, the bitmap is
     * copied into a new PixelBitmap one pixel wider and taller, drawn at the origin, so the extra
     * right column and bottom row get no image pixels.
     */
    private Bitmap ensureRasterized(Bitmap image) {
        if (image instanceof EmfPlusImage) {
            return image;
        }

        if (context.renderingIntent.intValue() != 2 &&
                context.renderingIntent.intValue() != 7 &&
                context.renderingIntent.intValue() != 6) {


            PixelBitmap newBitmap = new PixelBitmap(
                    image.getWidth() + 1,
                    image.getHeight() + 1);

            Graphics g = Graphics.forBitmap(newBitmap);

            // An identity transform copies the pixels one to one, with no scaling.
            g.getGraphics2D().drawImage(image.getSource().getImage(), new AffineTransform(), null);

            // Disposing releases the Graphics now that the copy is complete.
            g.dispose();

            image = newBitmap;
        }
        return image;
    }

    /**
     * Pre-smooths a PixelBitmap that will be drawn smaller than its source, based on the target
     * size over the AWT image's size. Example: 200 by 100 drawn at 50 by 100 gives rates 0.25 and
     * 1.
     */
    private Bitmap scaleImageToFit(Bitmap image, SizeF size) {
        int srcWidth = image.getSource().getImage().getWidth(null);
        int srcHeight = image.getSource().getImage().getHeight(null);

        double rateX = (double) size.getWidth() / srcWidth;
        double rateY = (double) size.getHeight() / srcHeight;

        // roundScale results are compared with -1 below to decide whether smoothing applies.
        int scaledX = ColorSupport.roundScale(rateX, 1);
        int scaledY = ColorSupport.roundScale(rateY, 1);

        boolean highQuality = context.getGraphics2D().getRenderingHints().get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // Absolute values let a negative target size, such as a flipped draw, count as its
        // magnitude.
        double[] scale = new double[]{Math.abs(rateX), Math.abs(rateY)};

        boolean useCompositingFallback =
                !(context.renderingIntent.intValue() == 1
                        && context.getSmoothingMode() == 3
                        && context.getCompositingMode() == 0)
                        && (image instanceof PixelBitmap)
                        && (scaledX == -1 || scaledY == -1)
                        && ((highQuality
                        && context.getSmoothingMode() != 3
                        && context.getSmoothingMode() != -1
                        && context.getCompositingMode() != -1)
                        || (highQuality
                        && context.getCompositingMode() != 0
                        && context.getCompositingMode() != -1)
                        || (context.getQuality() == 3
                        && context.getSmoothingMode() == 3
                        && context.getCompositingMode() == 0));

        // Rendering intent 3 with sample mode 3 or 0 and compositing mode 0 returns the image
        // without smoothing.
        if (context.renderingIntent.intValue() == 3
                && (context.getSampleMode() == 3 || context.getSampleMode() == 0)
                && context.getCompositingMode() == 0)
            return image;


        if (useCompositingFallback
                || ((scaledX == -1 || scaledY == -1)
                && (image instanceof PixelBitmap)
                && (scale[0] < 1 || scale[1] < 1)
                && context.getQuality() != 5
                && (context.getQuality() == 2
                || context.getQuality() == 7
                || context.getQuality() == 6))
        ) {

            // Truncated to int. In the example, 200 * 0.25 gives 50, so scaleImage is called with
            // 50 by 100.
            int dstWidth = (int) (srcWidth * scale[0]);
            int dstHeight = (int) (srcHeight * scale[1]);

            // A scale that truncates to zero pixels skips smoothing; only axes being shrunk use
            // the reduced size.
            if (dstWidth > 0 && dstHeight > 0)
                image = scaleImage(image,
                        (scale[0] < 1 ? dstWidth : srcWidth),
                        (scale[1] < 1 ? dstHeight : srcHeight));
        }

        return image;
    }
}
