package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.IntType;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.imaging.codec.CompressionType;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RasterImage2;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Encapsulates a Brush object that uses an image to fill the interior of a shape.
 */
public final class TextureBrush extends TransformablePaint {
    /**
     * Destination rectangle in image coordinates, copied in by the constructor and used later to
     * size the wrap-mode bitmap.
     */
    private final RectangleF2 bounds = new RectangleF2();
    /**
     * Built lazily by ensureTexture; every setter that changes wrap mode, transform or opacity
     * resets it to null so it is rebuilt.
     */
    private TexturePaint texturePaint;


    @Override
    public Paint getPaint() {
        checkNotDisposed();
        // The texture is built on first use, so it reflects the wrap mode and effects in force at
        // that moment.
        ensureTexture();
        return texturePaint;
    }

    RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * A metafile is measured by its rasterized image, because its own width and height need not
     * match the pixel size that gets cropped.
     */
    private static RectangleF2 boundsOf(ImageCodec image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (image instanceof MetafileImage) {
            Image rasterized = image.getImageData().getImage();
            return new RectangleF2(0.0f, 0.0f, rasterized.getWidth(null), rasterized.getHeight(null));
        }
        return new RectangleF2(0.0f, 0.0f, image.getWidth(), image.getHeight());
    }

    private ImageCodec image;
    private int wrapMode;
    /**
     * Read only by createWrappedContext, which compares it with 4.
     */
    private int opacity = 0;

    private final ImageAttributes effects;

    /**
     * Initializes a new instance of the TextureBrush class that uses the specified image.
     */
    public TextureBrush(ImageCodec image) {
        this(image, 0);
    }

    /**
     * Initializes a new instance of the TextureBrush class that uses the specified image.
     */
    public TextureBrush(ImageCodec image, int wrapMode) {
        // With no rectangle given, the whole image is used as the source area.
        this(image, wrapMode, boundsOf(image));
    }

    private TextureBrush(ImageCodec image, int wrapMode, boolean shouldCopy) {
        // Private path for a brush over a bitmap that was just rendered; passing false skips the
        // crop copy.
        this(image, wrapMode, boundsOf(image), shouldCopy);
    }

    /**
     * Initializes a new instance of the TextureBrush class that uses the specified image.
     */
    public TextureBrush(ImageCodec image, IntRectangle dstRect) {
        this(image, 0, dstRect.copy());
    }

    /**
     * Initializes a new instance of the TextureBrush class that uses the specified image.
     */
    public TextureBrush(ImageCodec image, RectangleF2 dstRect) {
        this(image, 0, dstRect.copy());
    }

    /**
     * Initializes a new instance of the TextureBrush class that uses the specified image.
     */
    public TextureBrush(ImageCodec image, IntRectangle dstRect, ImageAttributes imageAttributesArg) {
        // Supplying attributes switches the wrap mode to 4, which is the only mode that sends
        // painting through createWrappedContext.
        this(image, imageAttributesArg != null ? 4 : 0, dstRect.copy(), imageAttributesArg);
    }

    /**
     * Initializes a new instance of the TextureBrush class that uses the specified image.
     */
    public TextureBrush(ImageCodec image, RectangleF2 dstRect, ImageAttributes imageAttributesArg) {
        this(image, imageAttributesArg != null ? 4 : 0, dstRect.copy(), imageAttributesArg, true);
    }

    public TextureBrush(ImageCodec image, int wrapMode, IntRectangle dstRect) {
        this(image, wrapMode, new RectangleF2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
    }

    public TextureBrush(ImageCodec image, int wrapMode, RectangleF2 dstRect) {
        this(image, wrapMode, dstRect, null, true);
    }

    private TextureBrush(ImageCodec image, int wrapMode, RectangleF2 dstRect, boolean shouldCopy) {
        this(image, wrapMode, dstRect, null, shouldCopy);
    }

    private TextureBrush(ImageCodec image, int wrapMode, IntRectangle dstRect, ImageAttributes imageAttributesArg) {
        this(image, wrapMode, new RectangleF2(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()), imageAttributesArg, true);
    }

    /**
     * All public constructors end here. Order of checks: null image, null rectangle, rectangle
     * inside the image, defined wrap mode; only after all pass is any state set.
     */
    private TextureBrush(ImageCodec image, int wrapMode, RectangleF2 dstRect, ImageAttributes imageAttributesArg, boolean shouldCopy) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // This check is on dstRect, but the exception still names "image".
        if (dstRect == null) {
            throw new ArgumentNullException("image");
        }

        // An empty rectangle, or one reaching outside the image bounds, throws
        // OutOfMemoryException, as the wording in use expects.
        if (dstRect.isEmpty() || !boundsOf(image).containsRect(dstRect)) {
            throw new OutOfMemoryException("Out of memory");
        }

        if (!com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(IntType.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        dstRect.copyTo(bounds);
        // A bitmap is cropped to the rounded rectangle, so the brush owns its own pixels and later
        // edits to the caller's image do not reach it.
        if (image instanceof BitmapImage2) {
            this.image = shouldCopy
                    ? ((BitmapImage2) image).crop(IntRectangle.fromFloatRound(dstRect))
                    : image;
        } else if (image instanceof MetafileImage) {
            // A metafile is always rasterized and cropped, whatever shouldCopy says.
            this.image = toBitmapImage((MetafileImage) image, IntRectangle.fromFloatRound(dstRect));
        } else {
            // Any other codec type is rejected after bounds has already been written, but the
            // object is never handed back.
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.effects = imageAttributesArg;
    }

    private void ensureTexture() {
        if (texturePaint == null) {
            ImageCodec src;
            // Mode 0 tiles the image as it is; other modes build a mirrored bitmap first.
            if (this.wrapMode != 0) {
                src = applyWrapMode(image, wrapMode, bounds);
            } else {
                src = image;
            }
            // The pixels are copied so that applyEffects, which writes into the texture image,
            // cannot change the brush's stored image.
            BufferedImage bi = copyImage((BufferedImage) src.getPixelData().getBuffer().getImage());
            // The anchor rectangle matches the source size, so one texture tile maps to one pixel
            // per image pixel.
            texturePaint = new TexturePaint(bi, new Rectangle2D.Double(0, 0, src.getWidth(), src.getHeight()));
            applyEffects();
        }
    }

    /**
     * Keeps the color model and premultiplied flag and copies the raster, which gives an
     * independent image of the same format.
     */
    static BufferedImage copyImage(BufferedImage bi) {
        ColorModel cm = bi.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = bi.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    private void refreshImage() {
        // Copies the stored bitmap before rebuilding, so each painting pass starts from unmodified
        // pixels. This casts to BitmapImage2, which holds because the constructor only ever stores
        // bitmaps.
        image = BitmapImage2.copyOf((BitmapImage2) this.image);
        texturePaint = null;
        ensureTexture();
    }

    /*package*/ void applyEffects() {
        // Effects are applied only when attributes were given and a texture image exists.
        if (effects == null) {
            return;
        }
        if (texturePaint == null) {
            return;
        }
        if (texturePaint.getImage() == null) {
            return;
        }

        // Only settings of kind 1 are consulted here.
        ImageAttributes.AttributeSettings settings = effects.getOrCreateSettings(1);
        if (settings == null) {
            return;
        }
        if (settings.colorMatrix != null) {
            BufferedImage bitmap = texturePaint.getImage();

            float matrix00 = settings.colorMatrix.getMatrix00();
            float matrix11 = settings.colorMatrix.getMatrix11();
            float matrix22 = settings.colorMatrix.getMatrix22();
            float matrix33 = settings.colorMatrix.getMatrix33();

            float matrix40 = settings.colorMatrix.getMatrix40();
            float matrix41 = settings.colorMatrix.getMatrix41();
            float matrix42 = settings.colorMatrix.getMatrix42();
            float matrix43 = settings.colorMatrix.getMatrix43();

            int w = bitmap.getWidth();
            int[] buffer = new int[w];
            int h = bitmap.getHeight();
            for (int y = 0; y < h; y++) {
                bitmap.getRGB(0, y, w, 1, buffer, 0, w);
                for (int x = 0; x < w; x++) {
                    int col = buffer[x];
                    int cola = (col >> 24) & 255;
                    int colr = (col >> 16) & 255;
                    int colg = (col >> 8) & 255;
                    int colb = col & 255;
                    // The factor is always 1, so each channel is scaled by the matrix entry alone.
                    float factor = 1.0f;

                    // scale each channel by the diagonal, clamped to 255
                    int scaledR = (int) (Math.abs(matrix00 * factor) * colr > 255.0f ? 255.0f : colr * Math.abs(matrix00 * factor));
                    int scaledG = (int) (Math.abs(matrix11 * factor) * colg > 255.0f ? 255.0f : colg * Math.abs(matrix11 * factor));
                    int scaledB = (int) (Math.abs(matrix22 * factor) * colb > 255.0f ? 255.0f : colb * Math.abs(matrix22 * factor));
                    int scaledA = (int) (Math.abs(matrix33 * factor) * cola > 255.0f ? 255.0f : cola * Math.abs(matrix33 * factor));

                    // then add the translation row, scaled to the channel range and clamped to 0..255
                    int shiftedR = (int) Math.max(0.0f, Math.min(255.0f, scaledR + matrix40 * factor * 255.0f));
                    int shiftedG = (int) Math.max(0.0f, Math.min(255.0f, scaledG + matrix41 * factor * 255.0f));
                    int shiftedB = (int) Math.max(0.0f, Math.min(255.0f, scaledB + matrix42 * factor * 255.0f));
                    int shiftedA = (int) Math.max(0.0f, Math.min(255.0f, scaledA + matrix43 * factor * 255.0f));

                    buffer[x] = (shiftedA & 0xff) << 24 |
                            (shiftedR & 0xff) << 16 |
                            (shiftedG & 0xff) << 8 |
                            (shiftedB & 0xff);
                }
                bitmap.setRGB(0, y, w, 1, buffer, 0, w);
            }
        }
        if (settings.colorFilters != null) {
            BufferedImage img = texturePaint.getImage();

            int[] fromColors = new int[settings.colorFilters.length];
            int[] toColors = new int[settings.colorFilters.length];
            // The two parallel arrays keep order, and the first match wins when an old color
            // appears more than once.
            for (int index = 0; index < settings.colorFilters.length; index++) {
                fromColors[index] = settings.colorFilters[index].getOldColor().toArgb();
                toColors[index] = settings.colorFilters[index].getNewColor().toArgb();
            }

            int width = img.getWidth();
            int height = img.getHeight();

            int[] rgbLine = new int[width];
            for (int y = 0; y < height; y++) {
                img.getRGB(0, y, width, 1, rgbLine, 0, width);
                boolean needSet = false;
                for (int x = 0; x < width; x++) {
                    int color = rgbLine[x];
                    for (int index = 0; index < fromColors.length; index++) {
                        // Matching is on the exact ARGB value, alpha included.
                        if (fromColors[index] == color) {
                            rgbLine[x] = toColors[index];
                            needSet = true;
                            break;
                        }
                    }
                }
                // A row is written back only if at least one of its pixels was remapped.
                if (needSet) {
                    img.setRGB(0, y, width, 1, rgbLine, 0, width);
                }
            }
        }
    }

    public static ImageCodec applyWrapMode(ImageCodec image, int wrapMode, RectangleF2 bounds) {
        ImageCodec result;
        // Fractional bounds are truncated; a width of 10.9 becomes 10.
        int bitmapWidth = (int) bounds.getWidth();
        int bitmapHeight = (int) bounds.getHeight();

        switch (wrapMode) {
            // mirrored horizontally
            case 1: {
                // A 1-pixel dimension is never doubled, so mirroring along that axis is skipped.
                if (bitmapWidth != 1) {
                    bitmapWidth *= 2;
                }

                BitmapImage2 newBitmap = new BitmapImage2(bitmapWidth, bitmapHeight, true);
                GraphicsContext gr = GraphicsContext.create(newBitmap);
                gr.drawImageOffset(image, 0, 0);
                if (bitmapWidth != 1) {
                    // Flips x around the doubled width, placing a mirror copy in the right half.
                    // Example: width 10 becomes 20, and source x 0 maps to 20.
                    gr.applyMatrixTo(image, new Matrix(-1.0f, 0.0f, 0.0f, 1.0f, (float) bitmapWidth, 0.0f));
                }

                result = newBitmap;
                break;
            }

            // mirrored vertically
            case 2: {
                if (bitmapHeight != 1) {
                    bitmapHeight *= 2;
                }

                BitmapImage2 newBitmap = new BitmapImage2(bitmapWidth, bitmapHeight, true);
                GraphicsContext gr = GraphicsContext.create(newBitmap);
                gr.drawImageOffset(image, 0, 0);
                if (bitmapHeight != 1) {
                    // Flips y around the doubled height, placing a mirror copy in the bottom half.
                    gr.applyMatrixTo(image, new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, (float) bitmapHeight));
                }

                result = newBitmap;
                break;
            }

            // mirrored in both directions
            case 3: {
                if (bitmapWidth != 1) {
                    bitmapWidth *= 2;
                }

                if (bitmapHeight != 1) {
                    bitmapHeight *= 2;
                }

                BitmapImage2 newBitmap = new BitmapImage2(bitmapWidth, bitmapHeight, true);
                GraphicsContext gr = GraphicsContext.create(newBitmap);
                gr.drawImageOffset(image, 0, 0);
                if (bitmapWidth != 1) {
                    gr.applyMatrixTo(image, new Matrix(-1.0f, 0.0f, 0.0f, 1.0f, (float) bitmapWidth, 0.0f));
                }

                if (bitmapHeight != 1) {
                    gr.applyMatrixTo(image, new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, (float) bitmapHeight));
                }

                if (bitmapWidth != 1 && bitmapHeight != 1) {
                    // The third draw fills the quadrant opposite the original with an image
                    // mirrored on both axes.
                    gr.applyMatrixTo(image, new Matrix(-1.0f, 0.0f, 0.0f, -1.0f, (float) bitmapWidth, (float) bitmapHeight));
                }

                result = newBitmap;
                break;
            }

            case 4:
            // Modes 4 and above, and any undefined value, return the input image unchanged.
            default: {
                result = image;
                break;
            }
        }

        return result;
    }

    @Override
    public PaintContext createContext(final ColorModel cm, final Rectangle r, final Rectangle2D r2d, final AffineTransform xform, final RenderingHints hints) {
        // In mode 4 the image is drawn once through the transform instead of being tiled.
        if (getWrapMode() == 4) {
            return createWrappedContext(cm, r, r2d, xform, hints);
        }
        // Every other mode rebuilds the texture from a fresh copy of the image on each context
        // request.
        refreshImage();
        return super.createContext(cm, r, r2d, xform, hints);
    }

    private PaintContext createWrappedContext(ColorModel cm, Rectangle r, Rectangle2D r2d, AffineTransform xform, final RenderingHints hints) {
        if (getMatrix().isTransformed()) {
            Matrix.concatenate(xform, getMatrix().toAffineTransform(), 1);
        }

        // The temporary bitmap reaches from the origin to the far corner of the device rectangle,
        // not only the rectangle itself.
        int width = (int) Math.ceil(r.getMaxX());
        int height = (int) Math.ceil(r.getMaxY());
        if (width < 1 || height < 1) {
            return new EmptyPaintContext();
        }
        // The long product avoids int overflow; for example 50000 by 50000 is 2.5e9, which goes to
        // the clipped path and no bitmap is allocated.
        if ((long) width * height < Integer.MAX_VALUE) {
            BitmapImage2 bi = new BitmapImage2(width, height, true);
            GraphicsContext gr = GraphicsContext.create(bi);
            if (getOpacity() == 4) {
                gr.setDashPhase(getOpacity());
            }

            ImageRenderer renderer = new ImageRenderer((DefaultRenderer) gr);
            renderer.drawWithTransform(getImage(), Matrix.fromAffineTransform(xform), true);

            // The bitmap already holds the transformed image, so it is wrapped without cropping
            // and painted with an identity transform.
            TextureBrush newBrush = new TextureBrush(bi, getWrapMode(), boundsOf(bi), effects, false);
            return newBrush.getPaint().createContext(cm, r, r2d, new AffineTransform(), hints);
        }

        Matrix matrix = Matrix.fromAffineTransform(xform);
        PaintContext context = super.createContext(cm, r, r2d, new AffineTransform(), hints);
        // Under shear the image outline is no longer an axis-aligned rectangle, so pixels are
        // masked by the transformed path.
        if (xform.getShearX() != 0 || xform.getShearY() != 0) {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(0, 0, image.getWidth(), image.getHeight());
            path.transform(matrix);
            return new ShapePaintContext(path, context);
        }

        IntPoint[] points = new IntPoint[]{new IntPoint(0, 0), new IntPoint(image.getWidth(), image.getHeight())};
        matrix.transformPoints(points);
        // Without shear, a rectangle spanned by the two transformed corners is enough to clip.
        IntRectangle gpBounds = IntRectangle.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
        return new ClippedPaintContext(gpBounds, context);
    }

    /**
     * Gets the image with which this TextureBrush fills shapes.
     *
     * @return a copy of the image associated with this TextureBrush.
     */
    public ImageCodec getImage() {
        checkNotDisposed();
        // A deep copy is returned, so changes the caller makes do not affect the brush.
        return (ImageCodec) image.deepClone();
    }

    /**
     * Gets the geometric transformation for this TextureBrush.
     *
     * @return the Matrix that represents the geometric transformation for this TextureBrush.
     */
    public Matrix getTransform() {
        checkNotDisposed();
        return getMatrix();
    }

    public void setTransform(Matrix value) {
        checkNotDisposed();
        setMatrix(value);
        // Clearing the texture forces it to be rebuilt with the new transform.
        texturePaint = null;
    }

    /**
     * Gets the wrap mode for this TextureBrush.
     *
     * @return the wrap mode for this TextureBrush.
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    /**
     * Sets the wrap mode for this TextureBrush.
     *
     * @param wrapMode the wrap mode to set for this TextureBrush.
     * @throws InvalidEnumArgumentException wrapMode is not a defined wrap mode.
     */
    public void setWrapMode(int wrapMode) {
        checkNotDisposed();
        if (!com.belvovio.metadata.internal.c.a.cd.system.Enum.isDefined(IntType.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        this.wrapMode = wrapMode;
        texturePaint = null;
    }

    private void checkNotDisposed() {
        // Disposal is tracked through the opaque flag that dispose sets.
        if (isOpaque()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        TextureBrush o = (TextureBrush) copyPaint();
        if (image != null) {
            // The image is deep-copied so the clone and the original never share pixels.
            o.image = (ImageCodec) image.deepClone();
        }
        return o;
    }

    /**
     * Multiplies the transformation matrix for this TextureBrush object by the specified matrix.
     *
     * @param matrix The Matrix by which to multiply the current transformation matrix.
     */
    public void multiplyTransform(Matrix matrix) {
        checkNotDisposed();
        super.multiply(matrix);
    }

    /**
     * Multiplies the transformation matrix for this TextureBrush object in the specified order.
     *
     * @param matrix The Matrix by which to multiply the current transformation matrix.
     * @param order  The order in which to multiply the two matrices.
     */
    public void multiplyTransform(Matrix matrix, int order) {
        checkNotDisposed();
        super.multiply(matrix, order);
    }

    /**
     * Resets the transformation matrix of this TextureBrush object.
     */
    public void resetTransform() {
        checkNotDisposed();
        super.resetMatrix();
    }

    /**
     * Rotates the local transformation matrix of this TextureBrush object by the specified angle.
     *
     * @param angle The angle of rotation.
     */
    public void rotateTransform(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    /**
     * Rotates the local transformation matrix of this TextureBrush object by the specified angle in the specified order.
     *
     * @param angle The angle of rotation.
     * @param order Whether to append or prepend the rotation matrix.
     */
    public void rotateTransform(float angle, int order) {
        checkNotDisposed();
        super.rotate(angle, order);
    }

    /**
     * Scales the local transformation matrix of this TextureBrush by the specified factors.
     *
     * @param sx The factor by which to scale the transformation matrix in the x-axis direction.
     * @param sy The factor by which to scale the transformation matrix in the y-axis direction.
     */
    public void scaleTransform(float sx, float sy) {
        checkNotDisposed();
        super.scale(sx, sy);
    }

    /**
     * Scales the local transformation matrix of this TextureBrush by the specified factors in the specified order.
     *
     * @param sx    The factor by which to scale the transformation matrix in the x-axis direction.
     * @param sy    The factor by which to scale the transformation matrix in the y-axis direction.
     * @param order The order in which to perform the scale operation.
     */
    public void scaleTransform(float sx, float sy, int order) {
        checkNotDisposed();
        super.scale(sx, sy, order);
    }

    /**
     * Translates the local transformation matrix of this TextureBrush by the specified dimensions.
     *
     * @param dx The value of the translation in x.
     * @param dy The value of the translation in y.
     */
    public void translateTransform(float dx, float dy) {
        checkNotDisposed();
        super.translate(dx, dy);
    }

    /**
     * Translates the local transformation matrix of this TextureBrush by the specified dimensions in the specified order.
     *
     * @param dx    The value of the translation in x.
     * @param dy    The value of the translation in y.
     * @param order Whether the translation occurs before or after the existing transformation.
     */
    public void translateTransform(float dx, float dy, int order) {
        checkNotDisposed();
        super.translate(dx, dy, order);
    }

    public void setOpacity(int alpha) {
        opacity = alpha;
        texturePaint = null;
    }

    private int getOpacity() {
        return opacity;
    }

    /**
     * Releases all resources used by the Brush.
     */
    @Override
    public void dispose() {
        // After this, every checked method throws ArgumentException.
        texturePaint = null;
        image = null;
        makeOpaque();
    }

    private int savedPrimary = 3;
    private int savedSecondary = 0;
    private int savedTertiary = 0;
    private int savedQuaternary = 0;
    private int savedQuinary = 0;

    /**
     * The five values are stored so restoreState can put them back; calls are expected to come in
     * pairs on the same context.
     */
    public void saveState(GraphicsContext gr) {
        this.savedPrimary = gr.getTextAntialias();
        this.savedSecondary = gr.getTextRendering();
        this.savedTertiary = gr.getInterpolation();
        this.savedQuaternary = gr.getRenderQuality();
        this.savedQuinary = gr.getStrokeCap();

        gr.setTextAntialias(3);
        gr.setTextRendering(0);
        gr.setInterpolation(0);
        gr.setRenderQuality(0);
        gr.setStrokeCap(0);
    }

    public void restoreState(GraphicsContext gr) {
        gr.setTextAntialias(this.savedPrimary);
        gr.setTextRendering(this.savedSecondary);
        gr.setInterpolation(this.savedTertiary);
        gr.setRenderQuality(this.savedQuaternary);
        gr.setStrokeCap(this.savedQuinary);
    }

    private BitmapImage2 toBitmapImage(MetafileImage img, IntRectangle bounds) {
        // The crop uses the rounded integer rectangle, which the constructor has already checked
        // lies inside the rasterized image.
        BufferedImage cropped = ByteMath.crop((BufferedImage) img.getImageData().getImage(), bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        RasterImage2 newRasterImg = new RasterImage2(cropped, null, ImageFormat2.getMemoryBmp(), GraphicsUtils.getDefaultDpi(), GraphicsUtils.getDefaultDpi(), CompressionType.getDefault());
        return new BitmapImage2(newRasterImg);
    }
}
