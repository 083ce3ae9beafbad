/*
 * Turns a rectangular region of a bitmap or metafile into an AWT Paint that fills shapes with that
 * region as a texture. Construction validates the region and wrap mode, then copies the region
 * into its own bitmap. The transform methods delegate to the Brush base matrix. When Java2D asks
 * for a PaintContext, the brush builds a wrapped texture once and applies any colour matrix to it.
 * A flip mode gets mirrored copies and other modes a plain copy. The texture is then tiled, or for
 * Clamp drawn once so it does not repeat. Members that call ensureNotDisposed refuse to work once
 * the brush reports itself disposed.
 */
package com.belvovio.metadata.internal.c.a.s.internal.brush;

import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.ImageDrawer;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.imaging.Encoder;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.imaging.Metafile;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.imaging.PixelSampleType;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.paint.TexturePaintContext;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.EnumHelper;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Acts as its own java.awt.Paint: getPaint returns this, and Java2D then calls createContext for
 * every fill.
 */
public final class TextureBrush extends Brush {
    /**
     * Source region chosen at construction, in source image pixels; its width and height size the
     * wrapped texture.
     */
    private final RectF bounds = new RectF();
    /**
     * Copy of the chosen region, taken in the constructor; all later texture work starts from it.
     */
    private Bitmap bitmap = null;
    /**
     * Texture actually painted, built lazily by prepareTexture; null until the first createContext
     * call.
     */
    private Bitmap wrappedBitmap = null;
    /**
     * When true, createContext ignores the caller's rendering hints and uses those of a fresh
     * canvas.
     */
    private boolean useHints = true;
    private int wrapMode;
    /**
     * Optional colour adjustment applied to the wrapped texture; only the constructor that takes
     * ImageAttributes sets it.
     */
    private ImageAttributes imageAttributes = null;
    /**
     * Read only by createFittedContext, which acts on the value 4.
     */
    private int interpolationMode = 0;

    //region Constructors
    public TextureBrush(AbstractImageWriter image) {
        this(image, WrapMode.Tile);
    }

    public TextureBrush(AbstractImageWriter image, int wrapMode) {
        this(image, wrapMode, getBounds(image));
    }

    public TextureBrush(AbstractImageWriter image, RectF boundsRectF) {
        this(image, WrapMode.Tile, boundsRectF.copy());
    }

    public TextureBrush(AbstractImageWriter image, RectF boundsRectF, ImageAttributes imageAttributes) {
        // Passing ImageAttributes selects Clamp, so the adjusted image is painted once; without
        // attributes the region tiles.
        this(image, imageAttributes != null ? WrapMode.Clamp : WrapMode.Tile, boundsRectF.copy(), imageAttributes);
    }

    public TextureBrush(AbstractImageWriter image, int wrapMode, Rectangle2 bounds) {
        // Converts the integer rectangle to a RectF so all paths share the private constructor's
        // checks.
        this(image, wrapMode, new RectF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    public TextureBrush(AbstractImageWriter image, int wrapMode, RectF boundsRectF) {
        this(image, wrapMode, boundsRectF, null);
    }

    private TextureBrush(AbstractImageWriter image, int wrapMode, RectF boundsRectF, ImageAttributes imageAttributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (boundsRectF == null) {
            throw new ArgumentNullException("image");
        }

        // The region must be non-empty and lie inside the image, whose bounds start at 0,0. For a
        // 100x50 image, region (10,10,50,30) passes, while (80,0,30,10) reaches x=110 and is
        // rejected with ImageTooLargeException.
        if (boundsRectF.isEmpty() || !getBounds(image).contains(boundsRectF)) {
            throw new ImageTooLargeException("Out of memory");
        }

        if (!EnumHelper.isDefined(WrapMode.class, wrapMode)) {
            throw new ArgumentOutOfRangeException("wrapMode");
        }

        // Copied into the final field so later changes to the caller's RectF cannot move the
        // brush's region.
        boundsRectF.copyTo(this.bounds);

        if (image instanceof Bitmap) {
            // A bitmap source is cropped to the region; a metafile is rendered and cropped in
            // renderMetafile. Any other image type is rejected.
            this.bitmap = ((Bitmap)image).cloneRegion(Rectangle2.fromRectF(boundsRectF));
        } else if (image instanceof Metafile) {
            this.bitmap = this.renderMetafile((Metafile)image, Rectangle2.fromRectF(boundsRectF));
        } else throw new IllegalArgumentException("Image neither Bitmap nor Metafile");

        this.wrapMode = wrapMode;
        this.imageAttributes = imageAttributes;
    }
    //endregion

    @Override
    public Paint getPaint() {
        ensureNotDisposed();
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // A valid brush matrix is handed to Matrix.multiply together with xform before xform is
        // used below.
        if (getMatrix().isValid()) {
            Matrix.multiply(xform, getMatrix().toAffine(), 1);
        }

        RenderingHints actualHints = this.useHints
                ? defaultHints()
                : hints;

        // Must run before either context is built, because both read wrappedBitmap.
        prepareTexture();

        // Clamp draws the texture once into device space. The other modes tile wrappedBitmap, and
        // for the flip modes the mirrored copies are already baked in, so plain tiling yields
        // alternating flips.
        if (getWrapMode() == WrapMode.Clamp) {
            return createFittedContext(cm, deviceBounds, userBounds, xform, actualHints);
        } else {
            return createTextureContext(this.wrappedBitmap, cm, deviceBounds, userBounds, xform, actualHints);
        }
    }

    private RenderingHints defaultHints() {
        // Takes the default hints of a throwaway 1x1 bitmap canvas.
        return Canvas
                .fromImage(new Bitmap(1, 1))
                .getNativeGraphics()
                .getRenderingHints();
    }

    /**
     * Gets Transparency mode of the Brush.
     *
     * @return int
     */
    @Override
    public int getTransparency() {
        return isDisposed()
                ? Transparency.OPAQUE
                : Transparency.TRANSLUCENT;
    }

  /**
   * Gets the Image associated with this TextureBrush.
   */
  public AbstractImageWriter getImage() {
      // Returns the result of deepClone on the region bitmap rather than the field itself.
      this.ensureNotDisposed();

      return (AbstractImageWriter)this.bitmap.deepClone();
  }

  /**
   * Transform matrix of this TextureBrush.
   */
  public Matrix getTransform() {
      this.ensureNotDisposed();

      return this.getMatrix();
  }

  public void setTransform(Matrix value) {
      this.ensureNotDisposed();
      this.resetBaseTransform(value);
  }

    /**
     * Gets a value indicating how to repeat the texture used by this TextureBrush when tiling a bitmap.
     */
    public int getWrapMode() {
        this.ensureNotDisposed();

        return this.wrapMode;
    }

    public void setWrapMode(int value) {
        this.ensureNotDisposed();

        // Same check as the constructor: only values defined in WrapMode are accepted.
        if (!EnumHelper.isDefined(WrapMode.class, value))
            throw new ArgumentOutOfRangeException("wrapMode");

        this.wrapMode = value;
    }

    @Override
    public Object deepClone() {
        this.ensureNotDisposed();

        // Base state comes from cloneBase; the region bitmap is then replaced by the result of its
        // own deepClone.
        TextureBrush brush = (TextureBrush)this.cloneBase();

        if (this.bitmap != null) {
            brush.bitmap = (Bitmap)this.bitmap.deepClone();
        }

        return brush;
    }

    /**
     * Transform matrix of this TextureBrush.
     * @param matrix
     */
    public void resetTransform(Matrix matrix) {
        this.ensureNotDisposed();

        this.resetBaseTransform(matrix);
    }

    /**
     * Multiplies the transform matrix of this TextureBrush by the given matrix in the given order.
     * @param matrix
     * @param matrixOrder
     */
    public void multiplyTransform(Matrix matrix, int matrixOrder) {
        this.ensureNotDisposed();

        // Both checks happen before the current matrix is read, so a null or invalid argument
        // leaves the transform unchanged.
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        } else if (!matrix.isValid()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        Matrix currentTransform = getMatrix();
        Matrix safeMatrix = matrix.cloneMatrix();

        if (matrixOrder == 0) {
            AffineTransform combinedTransform = safeMatrix.toAffine();
            combinedTransform.concatenate(currentTransform.toAffine());
            this.multiplyBase(safeMatrix);
        } else {
            AffineTransform combinedTransform = currentTransform.toAffine();
            combinedTransform.preConcatenate(safeMatrix.toAffine());
            this.multiplyBase(currentTransform);
        }
    }

  /**
   * Rotates the local transform Transformation of this TextureBrush about the origin by the specified angle in the specified order.
   * @param angle
   * @param matrixOrder
   */
    public void rotate(float angle, int matrixOrder) {
        this.ensureNotDisposed();

        this.rotateBase(angle, matrixOrder);
    }

    /**
        * Translates the local transform Transformation of this TextureBrush by the specified dimensions.
        * @param dX
        * @param dY
        */
    public void translate(float dX, float dY) {
        this.ensureNotDisposed();

        this.translateBase(dX, dY);
    }

    /**
    * Translates the local transform Transformation of this TextureBrush by the specified dimensions in the specified order.
    * @param dX
    * @param dY
    * @param matrixOrder
    */
    public void translate(float dX, float dY, int matrixOrder) {
        this.ensureNotDisposed();

        this.translateBase(dX, dY, matrixOrder);
    }

    /**
     * Scales the local transform Transformation of this TextureBrush by the specified dimensions.
     * @param sX
     * @param sY
     */
    public void scale(float sX, float sY) {
        this.ensureNotDisposed();

        this.scaleBase(sX, sY);
    }

    /**
     * Scales the local transform Transformation of this TextureBrush by the specified dimensions in the specified order.
     * @param sX
     * @param sY
     * @param matrixOrder
     */
    public void scale(float sX, float sY, int matrixOrder) {
        this.ensureNotDisposed();

        this.scaleBase(sX, sY, matrixOrder);
    }

    @Override
    public void dispose() {
        // The bitmap reference is dropped before the base disposal.
        this.bitmap = null;
        this.disposeBrush();
    }

    public BitmapState getBitmapState() {
        return this.bitmap.getDimensions();
    }

    public void setInterpolationMode(int interpolationMode) {
        this.interpolationMode = interpolationMode;
    }

    private int getInterpolationMode() {
        return this.interpolationMode;
    }

    public void setUseHints(boolean value) {
        this.useHints = value;
    }

    private void prepareTexture() {
        // Built once and reused by every later createContext call.
        if (this.wrappedBitmap != null) {
            return;
        }

        if (this.wrapMode != WrapMode.Tile) {
            this.wrappedBitmap = this.createWrappedBitmap(bitmap, wrapMode, bounds);
        } else {
            this.wrappedBitmap = (Bitmap)this.bitmap.deepClone();
        }

        this.applyColorAdjustment();
    }

    private Bitmap createWrappedBitmap(Bitmap originalBitmap, int wrapMode, RectF boundsRectF) {
        Bitmap bitmap = null;
        Canvas canvas = null;
        // Casting truncates, so a region 30.7 wide gives a 30-pixel-wide texture.
        int destWidth = (int)boundsRectF.getWidth();
        int destHeight = (int)boundsRectF.getHeight();
        switch (wrapMode) {
            // Example: a 30x20 region becomes a 60x20 bitmap. The original is drawn at x 0..30,
            // then the matrix (-1,0,0,1,60,0) maps x to 60-x, so a mirrored copy fills 30..60. A
            // width of 1 is not doubled and gets no mirror.
            case WrapMode.TileFlipX :
                if (destWidth != 1) {
                    destWidth *= 2;
                }

                bitmap = new Bitmap(destWidth, destHeight, true);
                canvas = Canvas.fromImage(bitmap);
                this.drawTransformed(canvas, originalBitmap, new Matrix());

                if (destWidth != 1) {
                    this.drawTransformed(canvas, originalBitmap, new Matrix(-1f, 0f, 0f, 1f, destWidth, 0f));
                }
                break;

            // Same as TileFlipX along y: the matrix (1,0,0,-1,0,h) maps y to h-y, putting an
            // upside-down copy below the original.
            case WrapMode.TileFlipY :
                if (destHeight != 1) {
                    destHeight *= 2;
                }

                bitmap = new Bitmap(destWidth, destHeight, true);
                canvas = Canvas.fromImage(bitmap);
                this.drawTransformed(canvas, originalBitmap, new Matrix());

                if (destHeight != 1) {
                    this.drawTransformed(canvas, originalBitmap, new Matrix(1f, 0f, 0f, -1f, 0f, destHeight));
                }
                break;

            // Doubles both sides and fills the four quadrants: the original, an x-mirror, a
            // y-mirror and a copy flipped on both axes. The last copy is drawn only when neither
            // side is 1.
            case WrapMode.TileFlipXY :
                if (destWidth != 1) {
                    destWidth *= 2;
                }

                if (destHeight != 1) {
                    destHeight *= 2;
                }

                bitmap = new Bitmap(destWidth, destHeight, true);
                canvas = Canvas.fromImage(bitmap);
                this.drawTransformed(canvas, originalBitmap, new Matrix());
                if (destWidth != 1) {
                    this.drawTransformed(canvas, originalBitmap, new Matrix(-1f, 0f, 0f, 1f, destWidth, 0f));
                }

                if (destHeight != 1) {
                    this.drawTransformed(canvas, originalBitmap, new Matrix(1f, 0f, 0f, -1f, 0f, destHeight));
                }

                if ((destWidth != 1) && (destHeight != 1)) {
                   this.drawTransformed(canvas, originalBitmap, new Matrix(-1f, 0f, 0f, -1f, destWidth, destHeight));
                }
                break;
            default :
                // Tile and Clamp get a copy of the original bitmap, so colour adjustment does not
                // change the brush's own pixels.
                bitmap = (Bitmap)originalBitmap.deepClone();
                break;
        }
        return bitmap;
    }

    private void drawTransformed(Canvas canvas, AbstractImageWriter image, Matrix matrix) {
        // Draws through an ImageDrawer bound to the canvas so the matrix places the image.
        ImageDrawer imageDrawer = new ImageDrawer((GraphicsCanvas)canvas);
        imageDrawer.drawImageWithTransform(image, matrix, false);
    }

    private void applyColorAdjustment() {
        if (this.imageAttributes == null) {
            return;
        }

        // Only adjustment 1 is consulted, and only its colour matrix is used; a missing attribute,
        // adjustment or matrix leaves the texture untouched.
        ImageAttributes.Adjustment adjustment = this.imageAttributes.getAdjustment(1);
        if (adjustment == null) {
            return;
        }

        ColorMatrix colorMatrix = adjustment.colorMatrix;
        if (colorMatrix == null) {
            return;
        }

        // Pixels of the wrapped texture are changed in place, so the region bitmap stays
        // unadjusted.
        BufferedImage nativeImage = (BufferedImage)this.wrappedBitmap.getImage().getNativeImage();
        for (int x = 0; x < nativeImage.getWidth(); x++) {
            for (int y = 0; y < nativeImage.getHeight(); y++) {
                // getRGB returns the pixel as packed ARGB, which the shifts split into 0..255
                // channels.
                int value = nativeImage.getRGB(x, y);
                int a = (value >> 24) & 0xFF;
                int r = (value >> 16) & 0xFF;
                int g = (value >>  8) & 0xFF;
                int b = (value >>  0) & 0xFF;

                // Each channel is multiplied by the absolute scale, capped at 255, and then the
                // offset, scaled to the channel range, is added and clamped to 0..255. Example:
                // r=200, scale 1.5 gives 300, capped to 255; g=100, scale 0.5 and offset 0.1
                // gives 75.
                float scale = 1f;
                r = ((int)(Math.abs(colorMatrix.getRedScale() * scale) * r) > 0xFF)
                        ? 0xFF
                        : (int)(Math.abs(colorMatrix.getRedScale() * scale) * r);
                g = ((int)(Math.abs(colorMatrix.getGreenScale() * scale) * g) > 0xFF)
                        ? 0xFF
                        : (int)(Math.abs(colorMatrix.getGreenScale() * scale) * g);
                b = ((int)(Math.abs(colorMatrix.getBlueScale() * scale) * b) > 0xFF)
                        ? 0xFF
                        : (int)(Math.abs(colorMatrix.getBlueScale() * scale) * b);
                a = ((int)(Math.abs(colorMatrix.getAlphaScale() * scale) * a) > 0xFF)
                        ? 0xFF
                        : (int)(Math.abs(colorMatrix.getAlphaScale() * scale) * a);
                r = (int)Math.max(0, Math.min(0xFF, r + colorMatrix.getRedOffset() * scale * 0xFF));
                g = (int)Math.max(0, Math.min(0xFF, g + colorMatrix.getGreenOffset() * scale * 0xFF));
                b = (int)Math.max(0, Math.min(0xFF, b + colorMatrix.getBlueOffset() * scale * 0xFF));
                a = (int)Math.max(0, Math.min(0xFF, a + colorMatrix.getAlphaOffset() * scale * 0xFF));

                // The clamped channels are repacked as ARGB, alpha in the top byte.
                nativeImage.setRGB(x, y, ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF)  << 0);
            }
        }
    }

    private PaintContext createTextureContext(Bitmap bitmap,
                                              ColorModel cm,
                                              Rectangle deviceBounds,
                                              Rectangle2D userBounds,
                                              AffineTransform xform,
                                              RenderingHints hints) {
        BufferedImage nativeImage = (BufferedImage) bitmap.getImage().getNativeImage();
        // One tile is the whole bitmap, anchored at the user-space origin.
        java.awt.geom.Rectangle2D textureRect = new java.awt.geom.Rectangle2D.Double(0, 0, bitmap.getWidth(), bitmap.getHeight());
        TexturePaintContext textureContext = new TexturePaintContext(nativeImage, textureRect);

        return textureContext.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createFittedContext(ColorModel cm,
                                             Rectangle deviceBounds,
                                             Rectangle2D userBounds,
                                             AffineTransform xform,
                                             RenderingHints hints) {
        // The temporary canvas spans from the origin to the far corner of the device bounds. For
        // x=10 and width 90.5, maxX is 100.5, giving 101 pixels.
        int dWidth = (int)Math.ceil(deviceBounds.getMaxX());
        int dHeight = (int)Math.ceil(deviceBounds.getMaxY());

        // Device bounds ending at or before the origin produce a context that paints nothing.
        if ((dWidth < 1) || (dHeight < 1))
            return new EmptyPaintContext();
        // While the pixel count fits in an int, the transformed texture is drawn
        // into a temporary bitmap; otherwise the texture is clipped to its transformed bounds.
        else if (((long)dWidth * dHeight) < Integer.MAX_VALUE) {
            // The texture is drawn once with the full xform, so outside its transformed area the
            // temporary bitmap keeps whatever its constructor filled it with.
            Bitmap tempBitmap = new Bitmap(dWidth, dHeight, true);
            Canvas g = Canvas.fromImage(tempBitmap);

            if (this.getInterpolationMode() == 4) {
                g.setLineCap(this.getInterpolationMode());
            }

            ImageDrawer imageDrawer = new ImageDrawer((GraphicsCanvas)g);
            imageDrawer.drawImageWithTransform(this.wrappedBitmap, Matrix.fromAffine(xform), true);

            // xform was already applied while drawing, so the identity transform keeps the
            // temporary bitmap aligned with device pixels.
            return this.createTextureContext(tempBitmap, cm, deviceBounds, userBounds, new AffineTransform(), hints);
        } else {
            Matrix transform = Matrix.fromAffine(xform);
            // Too many pixels for one temporary bitmap: the texture is tiled with xform and then
            // clipped to where a single copy lands. This branch measures the region bitmap, not
            // the wrapped texture.
            PaintContext textureContext = this.createTextureContext(this.wrappedBitmap, cm, deviceBounds, userBounds, xform, hints);

            // Without shear the transformed image stays an axis-aligned rectangle, fixed by two
            // corners. With scale 2 and translation 10, corners (0,0) and (30,20) map to (10,10)
            // and (70,50).
            if ((xform.getShearX() == 0.0) && (xform.getShearY() == 0.0)) {
                IntPoint[] transformingPoints = new IntPoint[] {
                        new IntPoint(0, 0), new IntPoint(bitmap.getWidth(), bitmap.getHeight())
                };

                transform.transformPoints(transformingPoints);
                Rectangle2 imagePostTransformRect =
                        Rectangle2.fromCorners(transformingPoints[0].getX(), transformingPoints[0].getY(),
                                    transformingPoints[1].getX(), transformingPoints[1].getY());

                return new RegionPaintContext(imagePostTransformRect, textureContext);
            } else {
                // Shear can tilt the image edges, so the clip is the transformed outline path
                // instead of a rectangle.
                GraphicsPath path = new GraphicsPath();
                path.addRectangleClosed(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
                path.transform(transform);

                return new PathPaintContext(path, textureContext);
            }
        }
    }

    private void ensureNotDisposed() {
        if (this.isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    /**
     * The bounds always start at 0,0; a metafile is measured by its native image, other images by
     * their own width and height.
     */
    private static RectF getBounds(AbstractImageWriter image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof Metafile) {
            Metafile metafile = (Metafile)image;
            Image internalImage = metafile.getImage().getNativeImage();

            return new RectF(0, 0, internalImage.getWidth(null), internalImage.getHeight(null));
        } else {
            return new RectF(0, 0, image.getWidth(), image.getHeight());
        }
    }

    private Bitmap renderMetafile(Metafile metafile, Rectangle2 bounds) {
        BufferedImage sourceImage = (BufferedImage) metafile.getImage().getNativeImage();
        // Converts the metafile's native image, passing the region's position and size, so the
        // result holds only the requested part.
        BufferedImage resizedSourceImage = ColorMath.convertFormat(sourceImage, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // Wraps the pixels as a raster image at the screen DPI, using the default encoder and
        // sample type.
        RasterImage rasterImage = new RasterImage(resizedSourceImage, null, Encoder.defaultEncoder(), GraphicsUtils.getScreenDpi(), GraphicsUtils.getScreenDpi(), PixelSampleType.defaultSampleType());
        return new Bitmap(rasterImage);
    }
}
