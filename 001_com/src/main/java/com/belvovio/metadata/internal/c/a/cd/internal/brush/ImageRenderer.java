/*
 * Draws bitmap and metafile images onto the Graphics2D of a shared DefaultRenderer by mapping a
 * source rectangle onto a destination parallelogram given by three points: top-left, top-right and
 * bottom-left. The public overloads turn ints, rectangles and single points into that form and
 * reach drawParallelogram, drawToRectWithEffects or drawScaled, which use snapPoint to nudge each
 * corner onto a whole output pixel before calling drawParallelogramInRect. That method builds a
 * clip area and a source-to-destination Matrix. drawClipped then composes that Matrix with the
 * renderer's world and scale transforms, swaps the Graphics2D transform and clip, and restores
 * both in a finally block around drawTransformed. Metafile images skip snapping and are played
 * back record by record through the renderer, while ImageAttributes, when given, route bitmaps
 * through fitToBounds for wrap modes and applyEffects for pixel rewriting before drawing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.ported.drawing.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.drawing.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.drawing.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.CmykColor;
import com.belvovio.metadata.internal.ported.drawing.core.internal.color.CmykConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.DefaultProfiles;
import com.belvovio.metadata.internal.ported.drawing.core.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.NativePath;
import com.belvovio.metadata.internal.ported.drawing.core.internal.imageops.AffineImageOp;
import com.belvovio.metadata.internal.ported.drawing.core.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.ported.drawing.core.internal.imaging.PlaybackData;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.conversion2.Ref;
import com.belvovio.metadata.internal.ported.drawing.core.internal.memory.ArrayPinner;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.ported.drawing.core.internal.paths.Matrix;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.BinaryRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.ported.drawing.core.system.io.FileStream;
import com.belvovio.metadata.internal.ported.drawing.core.system.io.Stream;

import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Holds no state besides the renderer. The world transform, page unit and scale, DPI, target type,
 * and interpolation, smoothing and compositing settings are read from it during each draw, so
 * changing them between calls changes the next draw.
 */
class ImageRenderer {
    /**
     * Shared renderer whose Graphics2D transform and clip drawClipped and createPolygonArea change
     * temporarily; drawTransformed installs a snapped clip that drawClipped's finally block
     * replaces with the saved one.
     */
    private final DefaultRenderer context;

    ImageRenderer(DefaultRenderer context) {
        this.context = context;
    }

    public void drawAtPoint(ClipShape image, IntPoint location) {
        drawAtPoint(image, location.getX(), location.getY());
    }

    public void drawAtPoint(ClipShape image, FloatPoint location) {
        drawAtPoint(image, location.getX(), location.getY());
    }

    /**
     * Integer corners are converted to floats and drawn with needsTransformAdjust true, the same
     * as the float overload below.
     */
    public void drawParallelogram(ClipShape image, IntPoint[] destPoints) {
        drawParallelogram(image, FloatPoint.fromIntPoints(destPoints));
    }

    public void drawParallelogram(ClipShape image, FloatPoint[] destPoints) {
        drawParallelogram(image, destPoints, true);
    }

    /**
     * Validates the arguments, snaps the three destination corners and the source rectangle's
     * corners to whole output pixels, and draws the shifted result through
     * drawParallelogramInRect. useTransform is fixed to true here, and needsTransformAdjust is
     * passed through unchanged.
     */
    public void drawParallelogram(ClipShape image, FloatPoint[] destPoints, boolean needsTransformAdjust) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        // Exactly three points are accepted; four points throw NotImplementedException and any
        // other count throws ArgumentException.
        int pointsLen = destPoints.length;
        if (pointsLen != 3 && pointsLen != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (pointsLen > 3) {
            throw new NotImplementedException();
        }
        // The source rectangle is the image's whole bounds in unit code 2, the same code later
        // passed as srcUnit, so no unit conversion follows.
        RectangleF2 srcRect = image.getBounds(new int[]{2});
        float
                srcX = srcRect.getX(),
                srcY = srcRect.getY(),
                srcWidth = srcRect.getWidth(),
                srcHeight = srcRect.getHeight();
        // The two matrices differ only in their first factor. transform starts from identity and
        // is applied to the destination points, which are already in page space. transformBounds
        // starts from the srcRect-to-destPoints map and is applied to the source corners, which
        // are in image space.
        Matrix transform = this.createRenderMatrix(destPoints, srcRect, false);
        Matrix transformBounds = this.createRenderMatrix(destPoints, srcRect, true);
        // calculate all points of destination rectangle (transformed)
        float[] tv = this.snapPoint(destPoints[0].getX(), destPoints[0].getY(), transform.clone());
        float
                topLeftDx = tv[0],
                topLeftDy = tv[1];
        // Each delta is the offset that moves a point so its mapped position becomes the next
        // whole number. With a scale of 2, x = 1.3 maps to 2.6, is raised to 3 and maps back to
        // 1.5, giving a delta of 0.2.
        tv = this.snapPoint(srcX, srcY, transformBounds.clone());
        float
                bottomLeftDx = tv[0],
                bottomLeftDy = tv[1];
        tv = this.snapPoint(destPoints[1].getX(), destPoints[1].getY(), transform.clone());
        float
                topRightDeltaX = tv[0],
                topRightDeltaY = tv[1];
        tv = this.snapPoint(destPoints[2].getX(), destPoints[2].getY(), transform.clone());
        float
                bottomRightDeltaX = tv[0],
                bottomRightDeltaY = tv[1];
        tv = this.snapPoint(srcX + srcWidth, srcY, transformBounds.clone());
        float topRightDx = tv[0];
        tv = this.snapPoint(srcX, srcY + srcHeight, transformBounds.clone());
        float bottomRightDy = tv[1];
        // calculate rect and clip path
        RectangleF2 newRect = new RectangleF2(srcX + bottomLeftDx, srcY + bottomLeftDy, srcWidth - bottomLeftDx + topRightDx, srcHeight - bottomLeftDy + bottomRightDy);
        // newRect starts at the snapped source origin, and its size grows by the edge deltas minus
        // the origin delta. For example, srcX 0, srcWidth 10, bottomLeftDx 0.2 and topRightDx 0.5
        // give x 0.2 and width 10.3. Each destination point moves by its own delta.
        FloatPoint[] newDestPoints = new FloatPoint[]{
                new FloatPoint(destPoints[0].getX() + topLeftDx, destPoints[0].getY() + topLeftDy),
                new FloatPoint(destPoints[1].getX() + topRightDeltaX, destPoints[1].getY() + topRightDeltaY),
                new FloatPoint(destPoints[2].getX() + bottomRightDeltaX, destPoints[2].getY() + bottomRightDeltaY)
        };
        // toBitmap may copy the image onto a canvas one pixel larger, depending on the renderer's
        // target type. Unit code 2 is passed because newRect is already in that unit.
        this.drawParallelogramInRect(this.toBitmap(image), newDestPoints, newRect, 2, true, needsTransformAdjust);
    }

    /**
     * A rectangle becomes the corners (x, y), (x + width, y) and (x, y + height); for example,
     * (10, 20, 30, 40) gives (10, 20), (40, 20) and (10, 60).
     */
    public void drawInRect(ClipShape image, IntRectangle destRect) {
        drawParallelogram(image, new IntPoint[]{
                new IntPoint(destRect.getX(), destRect.getY()),
                new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
        });
    }

    public void drawInRectF(ClipShape image, RectangleF2 destRect) {
        drawParallelogram(image, new FloatPoint[]{
                new FloatPoint(destRect.getX(), destRect.getY()),
                new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
        });
    }

    public void drawAtPoint(ClipShape image, int x, int y) {
        drawAtPoint(image, (float) x, (float) y);
    }

    /**
     * Draws at natural size: the whole bounds in unit code 2 go to drawScaled, which derives the
     * destination width and height from the image and renderer resolutions.
     */
    public void drawAtPoint(ClipShape image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        drawScaled(image, x, y, image.getBounds(new int[]{2}).copy(), 2);
    }

    public void drawRectToRect(ClipShape image, IntRectangle src, IntRectangle dest, int srcUnit) {
        drawRectToRect(image, RectangleF2.fromIntRectangle(src), RectangleF2.fromIntRectangle(dest), srcUnit);
    }

    /**
     * Forwards with no attributes and with useTransform and needsTransformAdjust both true, so no
     * scale ratios are computed on this path.
     */
    public void drawRectToRect(ClipShape image, RectangleF2 src, RectangleF2 dest, int srcUnit) {
        drawToRectWithEffects(image, new FloatPoint[]{
                new FloatPoint(src.getX(), src.getY()),
                new FloatPoint(src.getX() + src.getWidth(), src.getY()),
                new FloatPoint(src.getX(), src.getY() + src.getHeight())
        }, dest, srcUnit, null, true, true);
    }

    public void drawToRect(ClipShape image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit) {
        drawToRect(image, FloatPoint.fromIntPoints(destPoints), RectangleF2.fromIntRectangle(srcRect), srcUnit);
    }

    public void drawToRect(ClipShape image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit) {
        // Goes through the six-argument overload, which sets needsTransformAdjust to false, so
        // drawParallelogramInRect computes scale ratios and drawClipped may resample a shrinking
        // bitmap.
        drawToRectWithEffects(image, destPoints, srcRect, srcUnit, null);
    }

    public void drawInBounds(ClipShape image, int x, int y, int width, int height) {
        drawInBounds(image, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * scaleToSize may first resample a bitmap that must shrink to width by height. The
     * parallelogram is then drawn with needsTransformAdjust true, so drawClipped does not resample
     * a second time.
     */
    public void drawInBounds(ClipShape image, float x, float y, float width, float height) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        image = this.scaleToSize(image, new SizeF2(width, height));
        FloatPoint[] destPoints = new FloatPoint[]{
                new FloatPoint(x, y),
                new FloatPoint(x + width, y),
                new FloatPoint(x, y + height)
        };
        this.drawParallelogram(image, destPoints, true);
    }

    public void drawToRectWithEffects(ClipShape image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ImageAttributes imageAttributes) {
        this.drawToRectWithEffects(image, FloatPoint.fromIntPoints(destPoints), RectangleF2.fromIntRectangle(srcRect), srcUnit, imageAttributes);
    }

    public void drawToRectWithEffects(ClipShape image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes imageAttributes) {
        this.drawToRectWithEffects(image, destPoints, srcRect, srcUnit, imageAttributes, true);
    }

    /**
     * Shared path of the rectangle and effects overloads. It validates like drawParallelogram and
     * also rejects srcUnit 1. Metafiles are played directly. Other images get their source
     * rectangle converted, then wrap fitting and pixel effects when the attributes request them,
     * and finally the same corner snapping as drawParallelogram.
     */
    private void drawToRectWithEffects(ClipShape image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes imageAttributes, boolean useTransform, boolean needsTransformAdjust) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }
        int pointsLen = destPoints.length;
        if (pointsLen != 3 && pointsLen != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }
        if (pointsLen > 3) {
            throw new NotImplementedException();
        }
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }
        if (image instanceof MetafileImage) {
            // The filter plays each record it receives under that record's own type and returns
            // true every time. The source rectangle and unit reach drawMetafile unconverted.
            this.context.drawMetafile((MetafileImage) image, destPoints, srcRect, srcUnit, new GraphicsContext.FilterDelegate() {
                @Override
                public boolean test(MetafileImage owner, BinaryRecord record, GraphicsContext graphics, PlaybackData smallCtx) {
                    owner.playRecordOfType(record.getRecordType(), record, graphics);
                    return true;
                }
            });
        } else {
            // convertRectangle brings the rectangle into unit code 2. When isPixelUnit is false
            // for the original unit, the bounds are also scaled by the image resolution over the
            // GraphicsUtils resolution value; at twice that value, a 10-wide rectangle becomes 20
            // wide.
            srcRect = GraphicsUtils.convertRectangle(srcUnit, 2, srcRect);

            if (!GraphicsUtils.isPixelUnit(srcUnit)) {
                // if the source units are not pixels, convert the rectangle
                // dimensions to pixels
                java.awt.geom.Rectangle2D r2d = AffineTransform.getScaleInstance(
                        image.getHorizontalResolution() / GraphicsUtils.horizontalResolutionValue(),
                        image.getVerticalResolution() / GraphicsUtils.verticalResolutionValue())
                        .createTransformedShape(srcRect.getRectangle())
                        .getBounds2D();
                srcRect = new RectangleF2(r2d);
            }
            if (imageAttributes != null) {
                // fitToBounds and applyEffects require a BitmapImage2, so any other image kind is
                // wrapped first.
                if (!(image instanceof BitmapImage2)) {
                    image = new BitmapImage2(image);
                }
                if (imageAttributes.hasWrapMode()) {
                    // fitToBounds hands back the replacement source rectangle through this
                    // one-element array, and srcRect picks it up after the call.
                    RectangleF2[] r2d = new RectangleF2[]{srcRect};
                    image = this.fitToBounds((BitmapImage2) image, destPoints, r2d, imageAttributes);
                    srcRect = r2d[0];
                }
                if (this.hasEffects(imageAttributes)) {
                    // The context starts as a zero handle, and applyEffects replaces it once it
                    // has prepared pixel data. A non-zero value afterwards means a new bitmap must
                    // be built over that data.
                    Ref<ExecutionContext> newCtx = new Ref<ExecutionContext>(new ExecutionContext(0L));
                    this.applyEffects((BitmapImage2) image, newCtx, imageAttributes);
                    if (newCtx.value != null && !newCtx.value.isZero()) {
                        // copy the processed pixels into a new bitmap
                        BitmapImage2 img = new BitmapImage2(image.getWidth(), image.getHeight());
                        img.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
                        // The new bitmap is locked for writing with the same mode and format codes
                        // that applyEffects reads with, so the byte layouts match. setScan0 points
                        // the locked data at the processed buffer, and unlockBits stores it into
                        // img.
                        RawImageData imgData = img.lockBits(new IntRectangle(0, 0, img.getWidth(), img.getHeight()), 3, 2498570, true);
                        imgData.setScan0(newCtx.value);
                        img.unlockBits(imgData);
                        image = img;
                    }
                }
            }
            float
                    srcX = srcRect.getX(),
                    srcY = srcRect.getY(),
                    srcWidth = srcRect.getWidth(),
                    srcHeight = srcRect.getHeight();
            // Same snapping as in drawParallelogram, but applied to the converted and possibly
            // fitted srcRect. The snapPoint calls run in a different order, but each delta depends
            // only on its own point and matrix.
            Matrix transform = this.createRenderMatrix(destPoints, srcRect, false);
            Matrix transformBounds = this.createRenderMatrix(destPoints, srcRect, true);
            // calculate all points of destination rectangle (transformed)
            float[] tv = this.snapPoint(destPoints[0].getX(), destPoints[0].getY(), transform.clone());
            float
                    topLeftDx = tv[0],
                    topLeftDy = tv[1];
            tv = this.snapPoint(srcX, srcY, transformBounds.clone());
            float
                    bottomLeftDx = tv[0],
                    bottomLeftDy = tv[1];
            tv = this.snapPoint(destPoints[1].getX(), destPoints[1].getY(), transform.clone());
            float
                    topRightDeltaX = tv[0],
                    topRightDeltaY = tv[1];
            tv = this.snapPoint(srcX + srcWidth, srcY, transformBounds.clone());
            float topRightDx = tv[0];
            tv = this.snapPoint(destPoints[2].getX(), destPoints[2].getY(), transform.clone());
            float
                    bottomRightDeltaX = tv[0],
                    bottomRightDeltaY = tv[1];
            tv = this.snapPoint(srcX, srcY + srcHeight, transformBounds.clone());
            float bottomRightDy = tv[1];
            // calculate rect and clip path
            RectangleF2 newRect = new RectangleF2(srcX + bottomLeftDx, srcY + bottomLeftDy, srcWidth - bottomLeftDx + topRightDx, srcHeight - bottomLeftDy + bottomRightDy);
            FloatPoint[] newDestPoints = new FloatPoint[]{
                    new FloatPoint(destPoints[0].getX() + topLeftDx, destPoints[0].getY() + topLeftDy),
                    new FloatPoint(destPoints[1].getX() + topRightDeltaX, destPoints[1].getY() + topRightDeltaY),
                    new FloatPoint(destPoints[2].getX() + bottomRightDeltaX, destPoints[2].getY() + bottomRightDeltaY)
            };
            // useTransform and needsTransformAdjust come from the caller, whereas
            // drawParallelogram always passes true for useTransform.
            this.drawParallelogramInRect(this.toBitmap(image), newDestPoints, newRect, 2, useTransform, needsTransformAdjust);
        }
    }

    /**
     * Sets needsTransformAdjust to false so the drawing path computes scale ratios for possible
     * resampling.
     */
    private void drawToRectWithEffects(ClipShape image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes imageAttributes, boolean useTransform) {
        this.drawToRectWithEffects(image, destPoints, srcRect, srcUnit, imageAttributes, useTransform, false);
    }

    /**
     * Last step before drawClipped: destPoints and srcRect are used as given, without snapping.
     * Metafiles play as in drawToRectWithEffects. Other images get a clip area shaped like the
     * parallelogram and a Matrix mapping srcRect onto destPoints.
     */
    void drawParallelogramInRect(ClipShape image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, boolean useTransform, boolean needsTransformAdjust) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (destPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }
        int pointsLen = destPoints.length;
        if (pointsLen != 3 && pointsLen != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (pointsLen > 3) {
            throw new NotImplementedException();
        }
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }

        if (image instanceof MetafileImage) {
            this.context.drawMetafile((MetafileImage) image, destPoints, srcRect, srcUnit, new GraphicsContext.FilterDelegate() {
                @Override
                public boolean test(MetafileImage owner, BinaryRecord record, GraphicsContext graphics, PlaybackData smallCtx) {
                    owner.playRecordOfType(record.getRecordType(), record, graphics);
                    return true;
                }
            });
        } else {
            // The clip is the parallelogram after the world transform, intersected with the
            // current Graphics2D clip when one is set.
            Area clipPath = this.createPolygonArea(destPoints);
            Matrix transform = new Matrix(srcRect, destPoints);
            float[] scale = null;

            // Scale ratios exist only when needsTransformAdjust is false. drawClipped reads them
            // only when its transformed flag, which receives needsTransformAdjust, is false, so on
            // this path the array is not read while null.
            if (!needsTransformAdjust) {
                RectangleF2 destRect = this.pointsToRect(destPoints);
                scale = this.computeScale(destPoints, destRect.getWidth(), destRect.getHeight(), srcRect);
            }
            this.drawClipped(image, clipPath, transform, useTransform, needsTransformAdjust, scale);
        }
    }

    /**
     * Draws with a caller-supplied matrix, no clip area and no resampling. A clone is passed, so
     * the multiplications inside drawClipped act on the copy. The adjusted flag becomes
     * useTransform and enables the pixel-offset adjustment.
     */
    void drawWithTransform(ClipShape image, Matrix transform, boolean adjusted) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        this.drawClipped(image, null, transform.clone(), adjusted, true, null);
    }

    /**
     * Saves the Graphics2D transform and clip, composes the final matrix, optionally resamples the
     * image, installs the clip and draws. The finally block restores the transform and clip even
     * when drawing throws.
     */
    private void drawClipped(ClipShape image, Area clipPath, Matrix transform, boolean useTransform, boolean transformed, float[] scale) {
        AffineTransform g2transfBackup = this.context.getGraphics().getTransform();
        AffineTransform g2transf = GraphicsUtils.createScaleTransform(context);
        java.awt.Shape g2clip = this.context.getGraphics().getClip();
        // The scale transform stays installed while the clip is set. The saved transform is put
        // back before drawTransformed because the composed matrix already contains the scale and
        // must not be scaled twice.
        this.context.getGraphics().setTransform(g2transf);

        // A singular source-to-destination matrix is replaced by identity, so such an image is
        // drawn with only the world and scale transforms applied.
        if (!transform.isInvertible()) {
            transform = Matrix.IDENTITY.clone();
        }
        try {
            // The source map is combined with the world transform using order code 1. The scale
            // transform is then concatenated in front, so points go through the source map and
            // world transform first and the scale last.
            transform.multiply(context.getWorldTransform(), 1);
            g2transf = GraphicsUtils.createScaleTransform(context);
            g2transf.concatenate(transform.toAffineTransform());
            transform = Matrix.fromAffineTransform(g2transf);
            // With pixel offset enabled on the renderer, adjustTransform shifts the mapping by
            // half a unit. This happens only for calls that set useTransform.
            if (useTransform && context.isPixelOffsetEnabled()) {
                transform = adjustTransform(image, transform, true, true);
            }
            // When the transform was not pre-adjusted, scaleImageIfNeeded may replace a shrinking
            // bitmap with a resampled one, using the ratios from drawParallelogramInRect.
            if (!transformed) {
                image = scaleImageIfNeeded(image, scale, transform);
            }
            if (clipPath != null) {
                this.context.getGraphics().setClip(clipPath);
            }
            this.context.getGraphics().setTransform(g2transfBackup);
            this.drawTransformed(image, transform);
        } finally {
            this.context.getGraphics().setTransform(g2transfBackup);
            this.context.getGraphics().setClip(g2clip);
        }
    }

    /**
     * Rounds each path point to three decimals and then raises it to the next whole number, so
     * clip edges sit on whole units. For example, 10.0004 rounds to 10.000 and stays 10, while
     * 10.3 becomes 11. An empty area is returned unchanged, and point types are kept, so curve
     * segments stay curves.
     */
    public Area snapArea(Area destClipPath) {

        GraphicsPath path = GraphicsPath.fromShape(destClipPath);
        if (destClipPath.isEmpty()) {
            return destClipPath;
        }

        FloatPoint[] ps = path.getPathPoints();
        byte[] tt = path.getPathTypes();
        FloatPoint[] points = new FloatPoint[ps.length];
        for (int i = 0; i < ps.length; i++) {
            float x = ps[i].getX();
            float y = ps[i].getY();
            float rx = Math.round(x * 1000) / 1000f;
            float ry = Math.round(y * 1000) / 1000f;
            float ceilx = (float) Math.ceil(rx);
            float ceily = (float) Math.ceil(ry);
            points[i] = new FloatPoint(ceilx, ceily);
        }

        NativePath np = new GraphicsPath(points, tt).getPath();
        return new java.awt.geom.Area(np);
    }

    /**
     * Defaults forBounds to true, so the matrix starts from the srcRect-to-destPoints map;
     * fitToBounds uses this form.
     */
    private Matrix createRenderMatrix(FloatPoint[] destPoints, RectangleF2 srcRect) {
        return createRenderMatrix(destPoints, srcRect, true);
    }

    /**
     * Starts from identity (forBounds false) or from the srcRect-to-destPoints map (true), falling
     * back to identity if that map is singular. It then multiplies by the world transform with
     * order code 1 and puts the renderer's scale transform in front.
     */
    private Matrix createRenderMatrix(FloatPoint[] destPoints, RectangleF2 srcRect, boolean forBounds) {
        Matrix transform;
        if (forBounds)
            transform = new Matrix(srcRect, destPoints);
        else
            transform = Matrix.IDENTITY.clone();

        if (!transform.isInvertible()) {
            transform = Matrix.IDENTITY.clone();
        }
        transform.multiply(this.context.getWorldTransform(), 1);
        java.awt.geom.AffineTransform g2transf = GraphicsUtils.createScaleTransform(context);
        g2transf.concatenate(transform.toAffineTransform());
        transform = Matrix.fromAffineTransform(g2transf);

        return transform;
    }

    /**
     * Reads the parallelogram as a rectangle at the first point, with width and height equal to
     * the lengths of its two sides rather than its axis extents. For example, (0,0), (3,4), (0,5)
     * gives width 5 and height 5.
     */
    private RectangleF2 pointsToRect(FloatPoint[] destPoints) {
        RectangleF2 destRect = new RectangleF2();
        destRect.setX(destPoints[0].getX());
        destRect.setY(destPoints[0].getY());
        destRect.setWidth(GeometryUtils.distance(destPoints[1], destPoints[0]));
        destRect.setHeight(GeometryUtils.distance(destPoints[2], destPoints[0]));
        return destRect;
    }

    /**
     * Precondition: scale is non-null. A BitmapImage2 is resampled only when either ratio is below
     * 1 and the interpolation mode is 2, 7 or 6. The transform's own x and y scale factors, not
     * the ratios, are passed to scaleBitmap.
     */
    private ClipShape scaleImageIfNeeded(ClipShape image, float[] scale, Matrix transform) {
        // downscaled bitmaps are resampled for the smooth interpolation modes
        if (0 != 0 || (scale[0] < 1.0F || scale[1] < 1.0F) && image instanceof BitmapImage2
                && (this.context.getInterpolationMode() == 2 || this.context.getInterpolationMode() == 7
                || this.context.getInterpolationMode() == 6)) {
            image = DefaultRenderer.scaleBitmap((BitmapImage2) image, (float) transform.toAffineTransform().getScaleX(),
                    (float) transform.toAffineTransform().getScaleY());
        }
        return image;
    }

    /**
     * Returns the scale from srcRect to the parallelogram. a and b are its sides and c the
     * diagonal between points 1 and 2; Heron's formula gives the triangle's area, and 2 × area / a
     * is the height perpendicular to a. Example: a 4, b 3, c 5 gives s 6, area 6 and H 3, so an 8
     * by 6 source yields {0.5, 0.5}. When a is 0, H is not finite.
     */
    private float[] computeScale(FloatPoint[] destPoints, float a, float b, RectangleF2 srcRect) {
        float[] result = new float[]{1, 1};
        // Area calculation by Heron's formula
        float c = GeometryUtils.distance(destPoints[1], destPoints[2]);
        float s = (a + b + c) / 2.0f;
        float H = (float) Math.pow(s * (s - a) * (s - b) * (s - c), 0.5) * 2 / a;
        result[0] = a / srcRect.getWidth();
        result[1] = H / srcRect.getHeight();
        return result;
    }

    public void drawScaled(ClipShape image, int x, int y, IntRectangle srcRect, int srcUnit) {
        this.drawScaled(image, x, y, RectangleF2.fromIntRectangle(srcRect), srcUnit);
    }

    /**
     * Draws at (x, y) with a destination size derived from srcRect and the resolutions. Unlike
     * drawParallelogram, the deltas are measured in page space relative to the top-left one and
     * converted with scaleDelta. The snapped corners are used only when the composed transform has
     * no rotation.
     */
    public void drawScaled(ClipShape image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (srcUnit == 1) {
            throw new ArgumentException("Invalid parameter", "srcUnit");
        }
        srcRect = GraphicsUtils.convertRectangle(srcUnit, 2, srcRect);
        // width and height are read before the resolution scaling below. The destination size
        // therefore comes from the converted rectangle, while srcX to srcHeight come from the
        // resolution-scaled one.
        float
                destX = x,
                destY = y,
                width = srcRect.getWidth(),
                height = srcRect.getHeight();
        if (!GraphicsUtils.isPixelUnit(srcUnit)) {
            // if the source units are not pixels, convert the rectangle
            // dimensions to pixels
            Rectangle2D r2d = AffineTransform.getScaleInstance(
                    image.getHorizontalResolution() / GraphicsUtils.horizontalResolutionValue(),
                    image.getVerticalResolution() / GraphicsUtils.verticalResolutionValue())
                    .createTransformedShape(srcRect.getRectangle())
                    .getBounds2D();
            srcRect = new RectangleF2(r2d);
        }
        float
                srcX = srcRect.getX(),
                srcY = srcRect.getY(),
                srcWidth = srcRect.getWidth(),
                srcHeight = srcRect.getHeight();
        float destWidth, destHeight;
        // When both the page unit and the source unit count as pixel units, the size follows
        // renderer DPI over image resolution; for example, 100 pixels at 72 dpi on a 96-dpi
        // renderer become about 133.3. Otherwise convertLengthWithResolution converts from code 2,
        // using the image resolution for pixel sources and the GraphicsUtils value for the rest.
        if (GraphicsUtils.isPixelUnit(this.context.getPageUnit()) && GraphicsUtils.isPixelUnit(srcUnit)) {
            destWidth = width * (this.context.getDpiX() / image.getHorizontalResolution());
            destHeight = height * (this.context.getDpiY() / image.getVerticalResolution());
        } else {
            if (GraphicsUtils.isPixelUnit(srcUnit)) {
                destWidth = (float) GraphicsUtils.convertLengthWithResolution(2, this.context.getPageUnit(), width, image.getHorizontalResolution(), this.context.getDpiX());
                destHeight = (float) GraphicsUtils.convertLengthWithResolution(2, this.context.getPageUnit(), height, image.getVerticalResolution(), this.context.getDpiY());
            } else {
                destWidth = (float) GraphicsUtils.convertLengthWithResolution(2, this.context.getPageUnit(), width, GraphicsUtils.horizontalResolutionValue(), this.context.getDpiX());
                destHeight = (float) GraphicsUtils.convertLengthWithResolution(2, this.context.getPageUnit(), height, GraphicsUtils.verticalResolutionValue(), this.context.getDpiY());
            }
        }
        // Any page unit other than code 1 divides the size by the page scale; scaleDelta
        // multiplies by it in the opposite direction.
        if (this.context.getPageUnit() != 1) {
            destWidth /= this.context.getPageScale();
            destHeight /= this.context.getPageScale();
        }
        FloatPoint[] destPoints = new FloatPoint[]{
                new FloatPoint(destX, destY),
                new FloatPoint(destX + destWidth, destY),
                new FloatPoint(destX, destY + destHeight)
        };
        Matrix transform = this.createRenderMatrix(destPoints, srcRect, false);
        // Any rotation bit in the composed transform, quadrant or general, makes the method draw
        // the original destPoints and srcRect without the snapped corrections.
        boolean isImageTransformed = (transform.toAffineTransform().getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;
        // calculate all points of destination rectangle (transformed)
        float[] tv = this.snapPoint(destPoints[0].getX(), destPoints[0].getY(), transform.clone());
        float
                topLeftDx = tv[0],
                topLeftDy = tv[1];
        // The top-left page-space delta, converted by scaleDelta, shifts the source origin.
        tv = this.scaleDelta(topLeftDx, topLeftDy, image);
        float
                bottomLeftDx = tv[0],
                bottomLeftDy = tv[1];
        tv = this.snapPoint(destPoints[1].getX(), destPoints[1].getY(), transform.clone());
        // These corner deltas are taken relative to the top-left delta, so only growth beyond the
        // origin shift widens the rectangles.
        float
                topRightDeltaX = tv[0] - topLeftDx,
                topRightDeltaY = tv[1] - topLeftDy;
        tv = this.snapPoint(destPoints[2].getX(), destPoints[2].getY(), transform.clone());
        float
                bottomRightDeltaX = tv[0] - topLeftDx,
                bottomRightDeltaY = tv[1] - topLeftDy;
        tv = this.scaleDelta(topRightDeltaX, topRightDeltaY, image);
        float
                topRightDx = tv[0];
        tv = this.scaleDelta(bottomRightDeltaX, bottomRightDeltaY, image);
        float
                bottomRightDy = tv[1];

        if (!isImageTransformed) {
            // calculate rect and clip path
            RectangleF2 newRect = new RectangleF2(srcX + bottomLeftDx, srcY + bottomLeftDy, srcWidth + topRightDx, srcHeight + bottomRightDy);
            // Example: a top-left delta of (0.25, 0) and a top-right relative delta of 0.5 put the
            // first corner at destX + 0.25 and the second at destX + 0.25 + destWidth + 0.5.
            destPoints = new FloatPoint[]{
                    new FloatPoint(destX + topLeftDx, destY + topLeftDy),
                    new FloatPoint(destX + topLeftDx + destWidth + topRightDeltaX, destY + topLeftDy),
                    new FloatPoint(destX + topLeftDx, destY + topLeftDy + destHeight + bottomRightDeltaY)
            };
            srcRect = newRect;
        }
        // needsTransformAdjust is false, so scale ratios are computed and a shrinking bitmap may
        // be resampled.
        this.drawParallelogramInRect(this.toBitmap(image), destPoints, srcRect, 2, true, false);
    }

    /**
     * The two rectangles go to drawRectToRect, with the last argument used as its srcUnit.
     */
    public void drawInRectScaled(ClipShape image, IntRectangle src, int destX, int destY, int destWidth, int destHeight, int desunit) {
        drawRectToRect(image, src.copy(), new IntRectangle(destX, destY, destWidth, destHeight), desunit);
    }

    public void drawInRectScaled(ClipShape image, IntRectangle src, float destX, float destY, float destWidth, float destHeight, int destUnit) {
        drawRectToRect(image, RectangleF2.fromIntRectangle(src), new RectangleF2(destX, destY, destWidth, destHeight), destUnit);
    }

    /**
     * Corner points built from srcRect and the destination rectangle go to the six-argument
     * overload, so needsTransformAdjust ends up false.
     */
    public void drawWithEffects(ClipShape image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int srcUnit, ImageAttributes imageAttribs) {
        this.drawToRectWithEffects(image, FloatPoint.fromIntPoints(new IntPoint[]{
                new IntPoint(srcRect.getX(), srcRect.getY()),
                new IntPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                new IntPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
        }), new RectangleF2(destX, destY, destWidth, destHeight), srcUnit, imageAttribs, true);
    }

    public void drawWithEffects(ClipShape image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int destUnit, ImageAttributes imageAttribs) {
        this.drawToRectWithEffects(image, new FloatPoint[]{
                new FloatPoint(srcRect.getX(), srcRect.getY()),
                new FloatPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                new FloatPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
        }, new RectangleF2(destX, destY, destWidth, destHeight), destUnit, imageAttribs);
    }

    /**
     * This overload and each following overload that takes a PredicateDelegate throw
     * NotImplementedException without reading their arguments.
     */
    public void drawWithEffects(ClipShape image, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit,
                                ImageAttributes imageAttribs,
                                GraphicsContext.PredicateDelegate callback) {
        throw new NotImplementedException();
    }

    public void drawWithEffects(ClipShape image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit,
                                ImageAttributes imageAttribs,
                                GraphicsContext.PredicateDelegate callback) {
        throw new NotImplementedException();
    }


    public void drawWithEffects(ClipShape image, IntPoint[] destPoints, IntRectangle srcRect,
                                int srcUnit,
                                ImageAttributes imageAttributes,
                                GraphicsContext.PredicateDelegate callback,
                                int frameIndex) {
        throw new NotImplementedException();
    }

    public void drawWithEffects(ClipShape image, FloatPoint[] destPoints, RectangleF2 srcRect,
                                int srcUnit,
                                ImageAttributes imageAttributes,
                                GraphicsContext.PredicateDelegate callback, int frameIndex) {
        throw new NotImplementedException();
    }


    public void drawWithEffects(ClipShape image, IntRectangle srcRect, int destX, int destY,
                                int destWidth, int destHeight,
                                int srcUnit,
                                ImageAttributes imageAttributes,
                                GraphicsContext.PredicateDelegate callback) {
        throw new NotImplementedException();
    }

    public void drawWithEffects(ClipShape image, IntRectangle srcRect,
                                float destX, float destY, float destWidth, float destHeight,
                                int destUnit,
                                ImageAttributes imageAttributes,
                                GraphicsContext.PredicateDelegate callback) {
        throw new NotImplementedException();
    }

    public void drawWithEffects(ClipShape image, IntRectangle srcRect,
                                int destX, int destY, int destWidth, int destHeight,
                                int desunit,
                                ImageAttributes imageAttributes,
                                GraphicsContext.PredicateDelegate callback,
                                ExecutionContext outContext) {
        throw new NotImplementedException();
    }

    public void drawWithEffects(ClipShape image, IntRectangle srcRect,
                                float destX, float destY, float destWidth, float destHeight,
                                int destUnit,
                                ImageAttributes imageAttributes,
                                GraphicsContext.PredicateDelegate callback,
                                ExecutionContext outContext) {
        throw new NotImplementedException();
    }

    /**
     * Replaces the current clip with its snapArea version, which drawClipped's finally block later
     * undoes. Metafiles are played with the matrix; bitmaps are drawn directly or through an
     * AffineImageOp, depending on the target pixel format.
     */
    private void drawTransformed(ClipShape image, Matrix transform) {
        java.awt.Shape clipPath = this.context.getGraphics().getClip();
        if (clipPath != null)
            clipPath = this.snapArea(new Area(clipPath));
        this.context.getGraphics().setClip(clipPath);
        if (image instanceof MetafileImage)
            ((MetafileImage) image).playWithTransform(this.context, transform.toAffineTransform());
        else {
            // A NaN determinant means the matrix holds NaN entries; a freshly constructed Matrix
            // is used in its place.
            if (Double.isNaN(transform.toAffineTransform().getDeterminant())) {
                transform = new Matrix();
            }

            if (ClipShape.isDirectDrawFormat(context.targetImage.getPixelFormat())) {
                context.getGraphics().drawImage(image.getFrame().getSurface().getImage(), transform.toAffineTransform(), null);
            } else {
                // For other target formats, AffineImageOp with interpolation code 3 first
                // transforms the image into a new BufferedImage, which is drawn at the origin
                // under the restored transform. This branch requires a BitmapImage2.
                BufferedImage img = new AffineImageOp(transform.toAffineTransform(), 3).filter(((BitmapImage2) image).getBufferedImage(), null);
                context.getGraphics().drawImage(img, null, 0, 0);
            }

        }
    }

    /**
     * Top-left, top-right and bottom-left corners of srcRect, in the three-point form used
     * throughout.
     */
    private static FloatPoint[] rectToPoints(RectangleF2 srcRect) {
        FloatPoint[] destPoints = new FloatPoint[]{
                new FloatPoint(srcRect.getX(), srcRect.getY()),
                new FloatPoint(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
                new FloatPoint(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
        };
        return destPoints;
    }

    /**
     * Uses the same selection as applyEffects: for each effect, the category 1 settings win when
     * they define it, otherwise category 0 applies, while threshold and output channel are read
     * only from category 1. Returns false for null attributes or missing category 1 settings.
     */
    private boolean hasEffects(ImageAttributes attributes) {
        if (attributes == null) {
            return false;
        }
        ImageAttributes.AttributeSettings imgSettings = attributes.getOrCreateSettings(1);
        if (imgSettings == null) {
            return false;
        }
        ImageAttributes.AttributeSettings appSettings = attributes.getOrCreateSettings(0);
        // bitmap settings take precedence over the default settings
        ImageAttributes.AttributeSettings remapSet = imgSettings.remapTable != null && imgSettings.remapTable.length > 0 ? imgSettings : appSettings;
        ImageAttributes.AttributeSettings gammaSet = imgSettings.gamma != 0 ? imgSettings : appSettings;
        // A color key counts only when both its high and low colors are non-empty.
        ImageAttributes.AttributeSettings colorKeySet = !imgSettings.colorKeyHigh.isEmpty() && !imgSettings.colorKeyLow.isEmpty() ? imgSettings : appSettings;
        ImageAttributes.AttributeSettings matrixSet = imgSettings.colorMatrix != null ? imgSettings : appSettings;
        if (remapSet.remapTable != null && remapSet.remapTable.length > 0
                || gammaSet.gamma != 0
                || imgSettings.thresholdEnabled
                || imgSettings.outputChannelEnabled
                || !imgSettings.colorKeyHigh.isEmpty() && !imgSettings.colorKeyLow.isEmpty()
                || matrixSet.colorMatrix != null) {
            return true;
        }
        if (!colorKeySet.colorKeyLow.isEmpty() && !colorKeySet.colorKeyHigh.isEmpty()) {
            return true;
        }
        if (matrixSet.colorMatrix != null) {
            return true;
        }
        return false;
    }

    /**
     * When any effect applies, the image's pixels are copied into a temporary bitmap. Each effect
     * below then edits that copy's byte buffer in the fixed order remap, gamma, threshold, output
     * channel, color key, color matrix. outContext receives the input's scan0 once data is
     * prepared, and a pinned handle to the edited buffer if anything changed.
     */
    private void applyEffects(BitmapImage2 image, Ref<ExecutionContext> outContext, ImageAttributes attributes) {
        RawImageData rawDataOutput = null;
        Color2.EMPTY.toArgb();
        if (image != null && outContext != null && attributes != null) {
            ImageAttributes.AttributeSettings imgSettings = attributes.getOrCreateSettings(1);
            if (imgSettings == null) {
                return;
            }
            ImageAttributes.AttributeSettings appSettings = attributes.getOrCreateSettings(0);
            // bitmap settings take precedence over the default settings
            ImageAttributes.AttributeSettings remapSet = imgSettings.remapTable != null && imgSettings.remapTable.length > 0 ? imgSettings : appSettings;
            ImageAttributes.AttributeSettings gammaSet = imgSettings.gamma != 0 ? imgSettings : appSettings;
            ImageAttributes.AttributeSettings colorKeySet = !imgSettings.colorKeyHigh.isEmpty() && !imgSettings.colorKeyLow.isEmpty() ? imgSettings : appSettings;
            ImageAttributes.AttributeSettings matrixSet = imgSettings.colorMatrix != null ? imgSettings : appSettings;
            if (remapSet.remapTable != null && remapSet.remapTable.length > 0
                    || gammaSet.gamma != 0
                    || imgSettings.thresholdEnabled
                    || imgSettings.outputChannelEnabled
                    || !colorKeySet.colorKeyHigh.isEmpty() && !colorKeySet.colorKeyLow.isEmpty()
                    || matrixSet.colorMatrix != null) {
                // prepare image data
                IntRectangle rect = new IntRectangle(0, 0, image.getWidth(), image.getHeight());
                RawImageData rawDataInput = image.lockBits(rect, 3, 2498570);
                // The input's scan0 is stored before any edit, so when nothing below sets
                // modified, the caller copies the unedited pixels.
                outContext.value = rawDataInput.getScan0();
                // perform image updates on a temporary copy
                BitmapImage2 temp = new BitmapImage2(ClipShape.fromImage(image.getImageSource().getImage(), image.getPalette(), image.getPixelFormat()));
                rawDataOutput = temp.lockBits(rect, 3, 2498570);
                rawDataInput.copyTo(rawDataOutput);
                temp.unlockBits(rawDataOutput);
                image.unlockBits(rawDataInput);
            }
            boolean modified = false;
            // Each pixel takes four bytes in blue, green, red, alpha order, and each row starts at
            // y × stride. The effects below write straight into this array.
            byte[] inBuffer = rawDataOutput != null ? (byte[]) rawDataOutput.getScan0().getHandle().getTarget() : null;

            // RemapTable
            if (remapSet.remapTable != null) {
                // values holds the pixel as it was before any table entry applied, so each entry
                // is matched against the original color. When several entries match, the last
                // one's new color remains. Alpha must match as well.
                int idx;
                int[] values = new int[4];

                for (int y = 0; y < rawDataOutput.getHeight(); y++) {
                    idx = y * rawDataOutput.getStride();
                    for (int x = 0; x < rawDataOutput.getWidth(); x++) {
                        values[0] = inBuffer[idx];
                        values[1] = inBuffer[1 + idx];
                        values[2] = inBuffer[2 + idx];
                        values[3] = inBuffer[3 + idx];

                        for (int i = 0; i < remapSet.remapTable.length; i++) {
                            Color2 from = remapSet.remapTable[i].getOldColor();
                            Color2 to = remapSet.remapTable[i].getNewColor();
                            if ((values[0] & 0xFF) == (from.getBlue() & 0xFF)
                                    && (values[1] & 0xFF) == (from.getGreen() & 0xFF)
                                    && (values[2] & 0xFF) == (from.getRed() & 0xFF)
                                    && (values[3] & 0xFF) == (from.getAlpha() & 0xFF)) {
                                inBuffer[idx] = to.getBlue();
                                inBuffer[idx + 1] = to.getGreen();
                                inBuffer[idx + 2] = to.getRed();
                                inBuffer[idx + 3] = to.getAlpha();
                                modified = true;
                            }
                        }
                        idx += 4;
                    }
                }
            }

            // Gamma
            if (gammaSet != null && gammaSet.gamma > 0 && gammaSet.gamma != 1.0F) {
                // gamma correction
                double gamma = gammaSet.gamma;
                // Corrects all four channels, alpha included, and only for a gamma above 0 other
                // than 1.0.
                modified = true;
                int idx;
                for (int y = 0; y < rawDataOutput.getHeight(); y++) {
                    idx = y * rawDataOutput.getStride();
                    for (int x = 0; x < rawDataOutput.getWidth(); x++) {
                        inBuffer[idx] = (byte) GraphicsUtils.gammaCorrectChannel(inBuffer[idx], gamma);
                        inBuffer[idx + 1] = (byte) GraphicsUtils.gammaCorrectChannel(inBuffer[idx + 1], gamma);
                        inBuffer[idx + 2] = (byte) GraphicsUtils.gammaCorrectChannel(inBuffer[idx + 2], gamma);
                        inBuffer[idx + 3] = (byte) GraphicsUtils.gammaCorrectChannel(inBuffer[idx + 3], gamma);
                        idx += 4;
                    }
                }
            }

            // Threshold
            if (imgSettings.thresholdEnabled) {
                // Only the fractional part of the setting is used, scaled to 0..255. For example,
                // 0.5 gives 127.5, so 128 becomes 255 and 127 becomes 0, and −0.25 wraps to 0.75,
                // giving 191.25. A positive whole number such as 1.0 gives 255, which no channel
                // exceeds, so every channel becomes 0, while 0 turns every non-zero channel into
                // 255. Alpha is not changed.
                float f = imgSettings.threshold - (int) (imgSettings.threshold);
                float threshold = ((f < 0) ? 1 + f : f) * 255;
                if (f == 0 && imgSettings.threshold > 0) {
                    threshold = 255;
                }
                modified = true;
                int idx;
                for (int y = 0; y < rawDataOutput.getHeight(); y++) {
                    idx = y * rawDataOutput.getStride();
                    for (int x = 0; x < rawDataOutput.getWidth(); x++) {
                        inBuffer[idx] = (byte) (((inBuffer[idx] & 0xff) > threshold) ? 255 : 0);
                        inBuffer[idx + 1] = (byte) (((inBuffer[idx + 1] & 0xff) > threshold) ? 255 : 0);
                        inBuffer[idx + 2] = (byte) (((inBuffer[idx + 2] & 0xff) > threshold) ? 255 : 0);
                        idx += 4;
                    }
                }
            }

            // Output channel
            if (imgSettings.outputChannelEnabled) {
                // grayscale mode (from color to channel)
                modified = true;
                // Converts from the default source profile to either the default target profile or
                // the file named in outputChannelProfile. That path must be an existing absolute
                // file, or NotImplementedException is thrown before this effect touches a pixel.
                Stream srcProfile = DefaultProfiles.getSourceProfile().openStream();
                Stream prof;
                if (imgSettings.outputChannelProfile != null) {
                    File profileFile = new File(imgSettings.outputChannelProfile);
                    if (!profileFile.isFile() || !profileFile.isAbsolute() || !profileFile.exists()) {
                        throw new NotImplementedException("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
                    }

                    prof = new FileStream(imgSettings.outputChannelProfile, 3);
                } else {
                    prof = DefaultProfiles.getTargetProfile().openStream();
                }
                ColorTransform copy = new ColorTransform(srcProfile, prof);
                int idx;
                int inBufferHeight = rawDataOutput.getHeight();
                int inBufferWidth = rawDataOutput.getWidth();
                for (int y = 0; y < inBufferHeight; y++) {
                    idx = y * rawDataOutput.getStride();
                    for (int x = 0; x < inBufferWidth; x++) {
                        // Each pixel goes to CMYK, and channel code 0 to 3 picks cyan, magenta,
                        // yellow or black. The gray level inverts that ink: 255 gives 0 and 0
                        // gives 255. Any other code leaves vchannel at 0 and turns the pixel
                        // white. Alpha is not written.
                        CmykColor cmyk = CmykConverter.fromArgb(0xff & inBuffer[idx + 3], 0xff & inBuffer[idx + 2], 0xff & inBuffer[idx + 1], 0xff & inBuffer[idx], copy);
                        float vchannel = 0;
                        if (0 == imgSettings.outputChannel) {
                            vchannel = (0xff & cmyk.getCyan()) / 255f;
                        } else if (1 == imgSettings.outputChannel) {
                            vchannel = (0xff & cmyk.getMagenta()) / 255f;
                        } else if (2 == imgSettings.outputChannel) {
                            vchannel = (0xff & cmyk.getYellow()) / 255f;
                        } else if (3 == imgSettings.outputChannel) {
                            vchannel = (0xff & cmyk.getBlack()) / 255f;
                        }
                        byte grayscale = (byte) (int) ((1.0f - vchannel) * 255);
                        inBuffer[idx] = grayscale;
                        inBuffer[idx + 1] = grayscale;
                        inBuffer[idx + 2] = grayscale;
                        idx += 4;
                    }
                }
            }

            // Color key: pixels inside the key range become transparent
            int[] values = new int[4];
            // The key is an inclusive range per channel: a pixel whose blue, green and red all lie
            // between the low and high colors gets alpha 0. The key colors' alpha is not compared.
            if (!colorKeySet.colorKeyLow.isEmpty() && !colorKeySet.colorKeyHigh.isEmpty()) {
                int blueLow = colorKeySet.colorKeyLow.getBlue() & 0xFF;
                int blueHigh = colorKeySet.colorKeyHigh.getBlue() & 0xFF;
                int greenLow = colorKeySet.colorKeyLow.getGreen() & 0xFF;
                int greenHigh = colorKeySet.colorKeyHigh.getGreen() & 0xFF;
                int redLow = colorKeySet.colorKeyLow.getRed() & 0xFF;
                int redHigh = colorKeySet.colorKeyHigh.getRed() & 0xFF;

                int height = rawDataOutput.getHeight();
                int width = rawDataOutput.getWidth();
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rawDataOutput.getPixel(x, y, values);
                        int value = values[0] & 0xFF;
                        int value1 = values[1] & 0xFF;
                        int value2 = values[2] & 0xFF;
                        if (value >= blueLow && value <= blueHigh &&
                                value1 >= greenLow && value1 <= greenHigh &&
                                value2 >= redLow && value2 <= redHigh) {
                            inBuffer[(y * width + x) * 4 + 3] = 0;
                        }
                    }
                }
                modified = true;
            }

            // ColorMatrix
            if (matrixSet.colorMatrix != null) {
                // Each channel is the pixel as a row vector times the 5x5 matrix: rows 0 to 3
                // weight red, green, blue and alpha, row 4 adds 255 times its entry, and column 3
                // yields alpha. With non-zero flags, a gray pixel (blue = green = red) is skipped
                // when flags is 1 and otherwise uses grayMatrix.
                int flags = matrixSet.matrixFlags;
                int height = rawDataOutput.getHeight();
                int width = rawDataOutput.getWidth();
                int idx;
                for (int y = 0; y < height; y++) {
                    idx = y * rawDataOutput.getStride();
                    for (int x = 0; x < width; x++) {
                        int blue = inBuffer[idx] & 0xFF;
                        int green = inBuffer[idx + 1] & 0xFF;
                        int red = inBuffer[idx + 2] & 0xFF;
                        int alpha = inBuffer[idx + 3] & 0xFF;
                        ColorMatrix matrix;
                        if (flags != 0 && blue == green && blue == red) {
                            // gray pixel: skipped or transformed with the gray matrix
                            if (flags == 1) {
                                idx += 4;
                                continue;
                            }
                            matrix = matrixSet.grayMatrix;
                        } else {
                            matrix = matrixSet.colorMatrix;
                        }
                        // An alpha of exactly 0 clears all four bytes, while any other value,
                        // negative ones included, goes on to clamping. The (int) cast truncates
                        // toward zero, so 0.9 and −0.5 both count as 0.
                        int newAlpha = (int) (red * matrix.getMatrix03() + green * matrix.getMatrix13() + blue * matrix.getMatrix23() + alpha * matrix.getMatrix33() + 255.0F * matrix.getMatrix43());
                        if (newAlpha == 0) {
                            inBuffer[idx] = 0;
                            inBuffer[idx + 1] = 0;
                            inBuffer[idx + 2] = 0;
                            inBuffer[idx + 3] = 0;
                            idx += 4;
                        } else {
                            int newRed = (int) (red * matrix.getMatrix00() + green * matrix.getMatrix10() + blue * matrix.getMatrix20() + alpha * matrix.getMatrix30() + 255.0F * matrix.getMatrix40());
                            int newGreen = (int) (red * matrix.getMatrix01() + green * matrix.getMatrix11() + blue * matrix.getMatrix21() + alpha * matrix.getMatrix31() + 255.0F * matrix.getMatrix41());
                            int newBlue = (int) (red * matrix.getMatrix02() + green * matrix.getMatrix12() + blue * matrix.getMatrix22() + alpha * matrix.getMatrix32() + 255.0F * matrix.getMatrix42());
                            // Results are clamped to 0..255 after truncation. For example, with an
                            // identity matrix whose matrix33 is 0.5, alpha 200 becomes 100 and the
                            // colors stay the same, while 300 would clamp to 255.
                            int clampedRed = newRed > 255 ? 255 : newRed;
                            int clampedGreen = newGreen > 255 ? 255 : newGreen;
                            int clampedBlue = newBlue > 255 ? 255 : newBlue;
                            int clampedAlpha = newAlpha > 255 ? 255 : newAlpha;
                            clampedRed = newRed < 0 ? 0 : clampedRed;
                            clampedGreen = newGreen < 0 ? 0 : clampedGreen;
                            clampedBlue = newBlue < 0 ? 0 : clampedBlue;
                            clampedAlpha = newAlpha < 0 ? 0 : clampedAlpha;
                            inBuffer[idx] = (byte) clampedBlue;
                            inBuffer[idx + 1] = (byte) clampedGreen;
                            inBuffer[idx + 2] = (byte) clampedRed;
                            inBuffer[idx + 3] = (byte) clampedAlpha;
                            idx += 4;
                        }
                    }
                }
                modified = true;
            }

            // The edited buffer is pinned with ArrayPinner and wrapped in an ExecutionContext,
            // replacing the input scan0 stored earlier.
            if (modified) {
                outContext.value = new ExecutionContext(ArrayPinner.pin(inBuffer));
            }
        }
    }

    /**
     * Acts only when the source rectangle reaches past the image's right or bottom edge. For wrap
     * modes other than code 4, it tiles the image with a TextureBrush, crops the requested part
     * and resets sourceRect[0] to the crop's full size. For code 4 with a wrap color, it fills the
     * uncovered area on the renderer and returns the image unchanged.
     */
    private BitmapImage2 fitToBounds(BitmapImage2 image, FloatPoint[] destPoints, RectangleF2[] sourceRect, ImageAttributes attributes) {
        if (attributes == null) {
            return image;
        }

        RectangleF2 rect = sourceRect[0];
        Rectangle2D r2d = rect.getRectangle().getBounds2D();

        // check the new rectangle location and size
        if ((r2d.getX() + r2d.getWidth()) > image.getWidth()
                || (r2d.getY() + r2d.getHeight()) > image.getHeight()) {
            // fitting bounds
            if (attributes.wrapMode != 4) {
                // Offsets beyond the image size wrap by modulo, and smaller ones stay as they are.
                // For example, a 100 by 50 image with source x 150 and width 80 gives x 50, a
                // 130-wide tiled bitmap, and a crop starting at 50 that is 80 wide.
                float x = (rect.getX() > image.getWidth()) ? ((rect.getX() % image.getWidth())) : rect.getX();
                float y = (rect.getY() > image.getHeight()) ? ((rect.getY() % image.getHeight())) : rect.getY();
                float h = image.getHeight() - y;

                // The texture starts at the wrapped y and covers the rest of the image height at
                // full width.
                RectangleF2 rectF = new RectangleF2(0, y, image.getWidth(), h);

                TextureBrush texture = new TextureBrush(image, attributes.wrapMode, rectF);

                float wx = sourceRect[0].getWidth() + x;
                float hy = sourceRect[0].getHeight();

                BitmapImage2 newImage = new BitmapImage2(Math.round(wx), Math.round(hy));
                GraphicsContext.create(newImage).fillPaintRectF(texture, 0, 0, wx, hy);

                image = newImage.cloneRegion(new IntRectangle(Math.round(x), 0,
                        Math.round(sourceRect[0].getWidth()), Math.round(sourceRect[0].getHeight())));

                sourceRect[0] = new RectangleF2(0, 0, image.getWidth(), image.getHeight());
            } else if (attributes.wrapColor != null) {
                Matrix transform = createRenderMatrix(destPoints, rect);
                ClipPath clipPath = new ClipPath(rect.copy());
                // The region is the source rectangle minus the image bounds, mapped through the
                // srcRect-to-destPoints render matrix.
                clipPath.exclude(new IntRectangle(0, 0, image.getWidth(), image.getHeight()));
                clipPath.transform(transform);
                this.context.fillRegion(new CachedFont(attributes.wrapColor), clipPath);
            }
        }
        return image;
    }

    /**
     * Builds the parallelogram and applies the world transform. When a clip is set, it maps the
     * area through the previous Graphics2D transform and intersects it with the clip, which was
     * read while the scale transform was installed. Without a clip, the previous transform is not
     * applied. The previous transform is restored before returning.
     */
    private Area createPolygonArea(FloatPoint[] destPoints) {
        // applying scale to requested path
        AffineTransform g2transfOld = this.context.getGraphics().getTransform();
        this.context.getGraphics().setTransform(GraphicsUtils.createScaleTransform(this.context));

        Shape g2clip = this.context.getGraphics().getClip();

        GraphicsPath path = this.createQuad(destPoints);
        // apply the world transformation matrix
        Area clipPath = new Area(path.getPath().getShape()).createTransformedArea(this.context.getWorldTransform().toAffineTransform());

        // intersect with the current clip
        if (g2clip != null) {
            clipPath = clipPath.createTransformedArea(g2transfOld);
            clipPath.intersect(new Area(g2clip));
        }
        this.context.getGraphics().setTransform(g2transfOld);

        return clipPath;
    }

    /**
     * The fourth vertex is p1 + p2 − p0; for example, (0,0), (10,0), (0,5) gives (10,5). The
     * vertices are added in the order p0, p1, new point, p2, so the outline does not cross itself.
     */
    private GraphicsPath createQuad(FloatPoint[] destPoints) {
        FloatPoint newPoint = new FloatPoint(
                destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(),
                destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());

        GraphicsPath path = new GraphicsPath();
        path.addLines(new FloatPoint[]{destPoints[0], destPoints[1], newPoint, destPoints[2]});
        path.closeFigures();
        return path;
    }

    /**
     * Returns an identity matrix unchanged. Otherwise it translates by minus half of (scale +
     * shear) on each requested axis, which is minus one for a pure scale of 2. It then maps the
     * image corners, moves each by 0.5 in x and y, and returns a new matrix from the image bounds
     * onto those points.
     */
    private static Matrix adjustTransform(ClipShape image, Matrix transform, boolean fixX, boolean fixY) {
        if (transform.isIdentity()) {
            return transform;
        }

        if (fixX || fixY) {
            transform.translate(
                    fixX ? -(float) (transform.toAffineTransform().getScaleX() + transform.toAffineTransform().getShearX()) / 2.0f : 0.0f,
                    fixY ? -(float) (transform.toAffineTransform().getScaleY() + transform.toAffineTransform().getShearY()) / 2.0f : 0.0f,
                    1);
        }

        // image corner points
        FloatPoint[] points = new FloatPoint[3];
        points[0] = new FloatPoint(0, 0);
        points[1] = new FloatPoint(image.getWidth(), 0);
        points[2] = new FloatPoint(0, image.getHeight());
        transform.transformPoints(points);

        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }
        return new Matrix(RectangleF2.fromIntRectangle(new IntRectangle(0, 0, image.getWidth(), image.getHeight())), points);
    }

    /**
     * Maps the point forward, raises both coordinates with ceil, maps back through the inverse and
     * returns the difference from the input. A point that lands on a whole number gets {0, 0}; any
     * other delta is under one unit in the mapped space. Only the clone is inverted.
     */
    private float[] snapPoint(float x, float y, Matrix transform) {
        Matrix invertTransform = transform.clone();
        FloatPoint[] points = new FloatPoint[1];
        points[0] = new FloatPoint(x, y);

        float round_x, round_y;

        invertTransform.transformPoints(points);

        round_x = (float) Math.ceil(points[0].getX());
        round_y = (float) Math.ceil(points[0].getY());

        points[0] = new FloatPoint(round_x, round_y);

        invertTransform.invert();
        invertTransform.transformPoints(points);

        round_x = points[0].getX();
        round_y = points[0].getY();

        return new float[]{round_x - x, round_y - y};
    }

    /**
     * Converts a page-space delta into unit code 2 using the renderer DPI and the GraphicsUtils
     * resolution value. It multiplies by the page scale for page units other than code 1, and
     * shrinks x by image resolution over that value when the image's horizontal resolution is
     * lower; the next check reduces y in the same way.
     */
    private float[] scaleDelta(float x, float y, ClipShape image) {
        float destX, destY;

        destX = (float) GraphicsUtils.convertLengthWithResolution(this.context.getPageUnit(), 2, x, this.context.getDpiX(), GraphicsUtils.horizontalResolutionValue());
        destY = (float) GraphicsUtils.convertLengthWithResolution(this.context.getPageUnit(), 2, y, this.context.getDpiY(), GraphicsUtils.verticalResolutionValue());

        if (this.context.getPageUnit() != 1) {
            destX *= this.context.getPageScale();
            destY *= this.context.getPageScale();
        }

        if (image.getHorizontalResolution() < GraphicsUtils.horizontalResolutionValue())
            destX *= (image.getHorizontalResolution() / GraphicsUtils.horizontalResolutionValue());
        if (image.getVerticalResolution() < GraphicsUtils.horizontalResolutionValue())
            destY *= (image.getVerticalResolution() / GraphicsUtils.horizontalResolutionValue());

        return new float[]{destX, destY};
    }

    /**
     * Metafiles pass through. For target types other than 2, 7 and 6, the image is redrawn at the
     * origin into a new BitmapImage2 one pixel wider and taller, so the copy has one column and
     * one row beyond the image's own pixels. For those three types, the image is returned as is.
     */
    private ClipShape toBitmap(ClipShape image) {
        if (image instanceof MetafileImage) {
            return image;
        }
        if (this.context.targetType.intValue() != 2 && this.context.targetType.intValue() != 7
                && this.context.targetType.intValue() != 6) {
            BitmapImage2 newImage = new BitmapImage2(image.getWidth() + 1, image.getHeight() + 1);
            GraphicsContext graphics = GraphicsContext.create(newImage);
            graphics.getGraphics().drawImage(image.getImageSource().getImage(), new java.awt.geom.AffineTransform(), null);
            graphics.dispose();
            return newImage;
        }
        return image;
    }

    /**
     * Resamples a BitmapImage2 ahead of drawing when it must shrink to size, with ratios taken
     * from the AWT image's dimensions. Target type 3 with compositing quality 3 or 0 and
     * compositing mode 0 returns the image untouched before any resampling.
     */
    private ClipShape scaleToSize(ClipShape image, SizeF2 size) {
        int imgWidth = image.getImageSource().getImage().getWidth(null);
        int imgHeight = image.getImageSource().getImage().getHeight(null);

        double imageScaleX = (double) size.getWidth() / imgWidth;
        double imageScaleY = (double) size.getHeight() / imgHeight;
        // A compareDoubles result of -1 on either axis is one of the conditions that allows
        // resampling below.
        int compareX = GraphicsUtils.compareDoubles(imageScaleX, 1.0);
        int compareY = GraphicsUtils.compareDoubles(imageScaleY, 1.0);

        // check if need scale image to fit bounds
        boolean highQuality
                = this.context.getGraphics().getRenderingHints().get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // highQuality, set just above, is false only for a nearest-neighbour interpolation hint,
        // so an unset hint counts as high quality. Taking absolute values lets negative sizes
        // produce positive ratios.
        double[] scale = {Math.abs(imageScaleX), Math.abs(imageScaleY)};
        // needScale is true only when none of the listed exemptions hold: the target-type,
        // smoothing and compositing combination, a non-BitmapImage2 image, neither ratio comparing
        // as -1, or the grouped quality conditions.
        boolean needScale = !(
                (this.context.targetType.intValue() == 1 && this.context.getSmoothingMode() == 3 && this.context.getCompositingMode() == 0)
                || !(image instanceof BitmapImage2)
                || (compareX != -1 && compareY != -1)
                || (!highQuality || this.context.getSmoothingMode() == 3 || this.context.getSmoothingMode() == -1 || this.context.getCompositingMode() == -1)
                && (!highQuality || this.context.getCompositingMode() == 0 || this.context.getCompositingMode() == -1)
                && (this.context.getInterpolationMode() != 3 || this.context.getSmoothingMode() != 3 || this.context.getCompositingMode() != 0)
        );

        if (this.context.targetType.intValue() == 3
                && (this.context.getCompositingQuality() == 3 || this.context.getCompositingQuality() == 0)
                && this.context.getCompositingMode() == 0) {
            return image;
        }

        if (needScale
                || (compareX == -1 || compareY == -1)
                && image instanceof BitmapImage2
                && (scale[0] < 1 || scale[1] < 1)
                && this.context.getInterpolationMode() != 5
                && (this.context.getInterpolationMode() == 2
                || this.context.getInterpolationMode() == 7
                || this.context.getInterpolationMode() == 6)
        ) {
            // need scale image to another size
            int newWidth = (int) (imgWidth * scale[0]);
            // The new size is the original times the absolute ratio, truncated. An axis whose
            // ratio is at least 1 keeps its size, and a zero on either axis skips resampling. For
            // example, 200 by 100 drawn into 50 by 100 calls scaleImage with 50 by 100.
            int newHeight = (int) (imgHeight * scale[1]);

            if (newWidth > 0 && newHeight > 0) {
                image = scaleImage(image,
                        scale[0] < 1 ? newWidth : imgWidth,
                        scale[1] < 1 ? newHeight : imgHeight);
            }

        }

        return image;
    }


    /**
     * Reduces detail to newWidth by newHeight with SCALE_SMOOTH, then stretches the result back
     * onto a BitmapImage2 of the original size with format code 2498570, so rectangles and
     * matrices computed for the original still apply. When either ratio is below 1, smoothable
     * formats also go through smoothBitmap.
     */
    private static BitmapImage2 scaleImage(ClipShape image, int newWidth, int newHeight) {
        java.awt.Image destImage = image.getImageSource().getImage().getScaledInstance(newWidth, newHeight, java.awt.Image.SCALE_SMOOTH);
        BitmapImage2 newImage = new BitmapImage2(image.getWidth(), image.getHeight(), 2498570);
        java.awt.Graphics2D newGraphics = newImage.getBufferedImage().createGraphics();
        newGraphics.drawImage(destImage, 0, 0, image.getWidth(), image.getHeight(), null);
        newGraphics.dispose();
        // smooth the result when the image is downscaled
        double scaleX = (double) newWidth / image.getWidth();
        double scaleY = (double) newHeight / image.getHeight();
        if (ClipShape.isSmoothableFormat(image.getPixelFormat())) {
            if (scaleX < 1 || scaleY < 1) {
                newImage = GraphicsUtils.smoothBitmap(newImage);
            }
        }
        return newImage;
    }


}
