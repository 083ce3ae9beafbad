/*
 * Builds an image-based paint: each constructor checks the image and a source rectangle, then
 * keeps a cropped copy of a bitmap (or the caller's bitmap as is when safe is false) or a cropped
 * rasterization of a metafile, along with the rectangle, a wrap mode and optional colour hints.
 * createPaint lazily turns that image into a java.awt TexturePaint, first expanding it into a
 * mirrored tile for the flip wrap modes and then rewriting its pixels with the colour matrix held
 * in entry 1 of the hints. For Clamp, createContext instead draws the image once through the
 * device transform into a fresh bitmap and paints from a temporary brush built on it. dispose
 * clears the image and texture and locks the brush, after which every method that calls
 * checkNotDisposed throws; captureState and restoreState save and restore five rendering settings
 * of a graphics context around drawing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FrameDimension;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.FrameList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.MetafileImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imageutils.DpiReader;
import com.belvovio.metadata.internal.c.a.pd.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ImageSizeException;

import java.awt.Graphics2D;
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

public final class ShaderPaint extends AbstractPaint {
    /**
     * Source rectangle in image coordinates, written by the constructor through copyTo because the
     * field is final; createMirroredImage takes its truncated width and height as the size of one
     * tile.
     */
    private final RectangleF2 bounds = new RectangleF2();
    /**
     * Cropped bitmap, rasterized metafile, or the caller's own bitmap when constructed with safe
     * set to false; null after dispose.
     */
    private ImageBase image = null;
    private int wrapMode;
    /**
     * Only the colour matrix of entry 1 is ever read; null skips all pixel adjustment, and a
     * non-null value also makes the RenderHints constructors choose Clamp instead of Tile.
     */
    private RenderHints colorAdjust = null;
    /**
     * Saved rendering settings for restoreState; their defaults equal the fixed values
     * captureState writes into the context, so restoreState before any capture writes those same
     * values back.
     */
    private int interpolationMode = 3;
    private int pixelOffsetMode = 0;
    private int smoothingMode = 0;
    private int compositingQuality = 0;
    private int textRenderingHint = 0;
    /**
     * Lazily built by createPaint and rebuilt by setWrapMode and duplicateImage; null means not
     * yet built or disposed.
     */
    TexturePaint texturePaint;

    @Override
    public Paint createPaint() {
        // Only the first build applies the colour matrix; later rebuilds from setWrapMode or
        // duplicateImage pass false, so the texture they produce carries no colour adjustment.
        checkNotDisposed();
        if (texturePaint == null) {
            createTexturePaint(true);

        }

        return texturePaint;
    }

    /**
     * Gets the bounds of this brush's texture.
     */

    RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * For a metafile the size comes from the AWT image of its current frame rather than from
     * getWidth and getHeight; either way the rectangle starts at the origin, so a 100x50 image
     * gives (0, 0, 100, 50).
     */
    private static RectangleF2 getBounds(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        }

        if (image instanceof MetafileImage) {
            MetafileImage metafileImage = ((MetafileImage) image);
            Image nativeImage = metafileImage.getCurrentFrame().getNative();
            return new RectangleF2(0, 0, nativeImage.getWidth(null), nativeImage.getHeight(null));
        } else {
            return new RectangleF2(0, 0, image.getWidth(), image.getHeight());
        }
    }

    public ShaderPaint(ImageBase image) {
        // Tile wrap mode with the whole image as the source rectangle.
        this(image, WrapMode.Tile);
    }

    public ShaderPaint(ImageBase image, int wrapMode) {
        this(image, wrapMode, getBounds(image));
    }

    public ShaderPaint(ImageBase image, Rectangle2 srcRect) {
        this(image, WrapMode.Tile, srcRect.copy());
    }

    public ShaderPaint(ImageBase image, RectangleF2 srcRect) {
        this(image, WrapMode.Tile, srcRect.copy());
    }

    /**
     * Initializes a new instance of the <see cref="T:System.Drawing.TextureBrush" /> class with the specified image and
     * the specified <see cref="T:System.Drawing.Imaging.ImageAttributes" /> object that contains recoloring and gamma
     * information.
     *
     * @param image
     * @param srcRect
     * @param colorAdjust
     */
    public ShaderPaint(ImageBase image, Rectangle2 srcRect, RenderHints colorAdjust) {
        // Passing colour hints switches the wrap mode to Clamp, which sends createContext down its
        // redraw path; without hints the brush tiles.
        this(image, colorAdjust != null ? WrapMode.Clamp : WrapMode.Tile, srcRect.copy(), colorAdjust);
    }

    /**
     * Initializes a new instance of the <see cref="T:System.Drawing.TextureBrush" /> class with the specified image and
     * the specified <see cref="T:System.Drawing.Imaging.ImageAttributes" /> object that contains recoloring and gamma
     * information.
     *
     * @param image
     * @param srcRect
     * @param colorAdjust
     */
    public ShaderPaint(ImageBase image, RectangleF2 srcRect, RenderHints colorAdjust) {
        this(image, colorAdjust != null ? WrapMode.Clamp : WrapMode.Tile, srcRect.copy(), colorAdjust, true);
    }

    /**
     * Initializes a new instance of the <see cref="T:System.Drawing.TextureBrush" /> class with the specified image and
     * wrap mode.
     *
     * @param image
     * @param wrapMode
     * @param srcRect
     */
    public ShaderPaint(ImageBase image, int wrapMode, Rectangle2 srcRect) {
        this(image, wrapMode, new RectangleF2(srcRect.getX(), srcRect.getY(), srcRect.getWidth(), srcRect.getHeight()));
    }

    /**
     * Initializes a new instance of the <see cref="T:System.Drawing.TextureBrush" /> class with the specified image and
     * wrap mode.
     *
     * @param image
     * @param wrapMode
     * @param srcRect
     */
    public ShaderPaint(ImageBase image, int wrapMode, RectangleF2 srcRect) {
        this(image, wrapMode, srcRect, null, true);
    }

    private ShaderPaint(ImageBase image, int wrapMode, Rectangle2 srcRect, RenderHints colorAdjust) {
        this(image, wrapMode, new RectangleF2(srcRect.getX(), srcRect.getY(), srcRect.getWidth(), srcRect.getHeight()),
                colorAdjust, true);
    }

    /**
     * safe set to false skips cropping for bitmaps: the caller's bitmap is stored as is, and only
     * the bounds field reflects the rectangle.
     */
    public ShaderPaint(ImageBase image, int wrapMode, boolean safe) {
        this(image, wrapMode, getBounds(image), null, safe);
    }

    private ShaderPaint(ImageBase image, int wrapMode, RectangleF2 srcRect, RenderHints colorAdjust, boolean safe) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        }

        if (srcRect == null) {
            throw new ArgumentNullException3("image");
        }

        // The rectangle must be non-empty and lie inside the bounds from getBounds(image); with a
        // 100x50 image, (90, 0, 20, 10) reaches x = 110 and is rejected here before any copying.
        if (srcRect.isEmpty() || !getBounds(image).containsRect(srcRect)) {
            throw new ImageSizeException("Out of memory");
        }

        // Only values registered with EnumUtils for WrapMode are accepted, the same check
        // setWrapMode makes.
        if (!EnumUtils.isDefined(WrapMode.class, wrapMode)) {
            throw new ArgumentOutOfRangeException2("wrapMode");
        }

        // store image bounds
        srcRect.copyTo(this.bounds);

        // The float bounds are kept unrounded in the field, while this rounded integer rectangle
        // drives the actual pixel crop.
        Rectangle2 crop = Rectangle2.fromRectangleFRound(srcRect);

        if (image instanceof BitmapImage2) {
            if (safe) {
                // Only a PNG whose crop size equals the image size stores the result of cropToRect
                // directly; every other bitmap passes that result through the BitmapImage2
                // constructor.
                if (ImageFormat2.getPng() == image.getFormat()
                        && Size2.sameSize(crop.getSize(), image.getSizeF())) {
                    this.image = ((BitmapImage2) image).cropToRect(crop);
                } else {

                    this.image = new BitmapImage2(((BitmapImage2) image).cropToRect(crop));

                }

            } else {

                this.image = image;
            }

        } else if (image instanceof MetafileImage) {
            // Metafiles are always cropped into a new bitmap, whatever the safe flag.
            this.image = rasterize(((MetafileImage) image), crop);
        } else {
            // Any ImageBase that is neither a bitmap nor a metafile is rejected, after the range
            // checks above have passed.
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }

        this.wrapMode = wrapMode;
        this.colorAdjust = colorAdjust;
    }

    /**
     * Tile uses the stored image directly; the other modes go through createMirroredImage, which
     * returns the same image for Clamp and a doubled canvas for the flip modes, and the anchor
     * rectangle is set to the size of that result so one tile starts at the user-space origin.
     */
    private void createTexturePaint(boolean applyColorMatrix) {
        ImageBase texture = null;
        if (wrapMode != WrapMode.Tile) {
            texture = createMirroredImage(this.image, this.wrapMode, this.bounds);
        } else {
            texture = this.image;
        }

        // The frame's native image must be a BufferedImage, or this cast throws
        // ClassCastException.
        texturePaint = new TexturePaint((BufferedImage) texture.getCurrentFrame().getNative(),
                new Rectangle2D.Double(0, 0, texture.getWidth(), texture.getHeight()));
        if (applyColorMatrix) {
            applyColorMatrix();
        }
    }

    /**
     * Replaces the image with a duplicate and rebuilds the texture without reapplying the colour
     * matrix.
     */
    private void duplicateImage() {
        image = BitmapImage2.duplicate((BitmapImage2) image);
        createTexturePaint(false);
    }

    /**
     * Each early return leaves the texture as it is: no hints, no texture yet, no entry 1, or an
     * entry without a matrix.
     */
    void applyColorMatrix() {
        if (colorAdjust == null || texturePaint == null || texturePaint.getImage() == null) {
            return;
        }

        RenderHints.MatrixEntry pEntry = colorAdjust.getEntry(1);
        if (pEntry == null) {
            return;
        }

        ColorMatrix matrix = pEntry.matrix;
        if (matrix == null) {
            return;
        }

        BufferedImage sImage = texturePaint.getImage();
        // Visits every pixel once, reading it as a packed ARGB int from getRGB and writing it back
        // in place in the TexturePaint's image.
        for (int x = 0; x < sImage.getWidth(); x++) {
            for (int y = 0; y < sImage.getHeight(); y++) {
                int pixel = texturePaint.getImage().getRGB(x, y);

                int red = (pixel >> 16) & 0xff;
                int green = (pixel >> 8) & 0xff;
                int blue = (pixel >> 0) & 0xff;
                int alpha = (pixel >> 24) & 0xff;
                // scale is fixed at 1.0, so each factor below is just the absolute value of the
                // matrix entry; a negative scale or offset acts like its positive counterpart.
                float scale = 1.0F;

                // Scale each channel, then add its offset; every result is clamped to 255.
                red = (int) ((Math.abs(scale * matrix.scaleRed()) * red) > 255
                        ? 255
                        : ((Math.abs(scale * matrix.scaleRed()) * red)));
                green = (int) ((Math.abs(scale * matrix.scaleGreen()) * green) > 255
                        ? 255
                        : (Math.abs(scale * matrix.scaleGreen()) * green));
                blue = (int) ((Math.abs(scale * matrix.scaleBlue()) * blue) > 255
                        ? 255
                        : (Math.abs(scale * matrix.scaleBlue()) * blue));
                alpha = (int) ((Math.abs(scale * matrix.scaleAlpha()) * alpha) > 255
                        ? 255
                        : (Math.abs(scale * matrix.scaleAlpha()) * alpha));
                // Offsets are added as raw values after scaling and clamped again. Example: red
                // 100 with scaleRed 0.5 becomes 50, then offsetRed 20 gives 70; red 200 with
                // scaleRed 1.5 gives 300, which clamps to 255 and stays 255 after any offset. The
                // int casts truncate, so 55.9 becomes 55.
                red = (int) ((Math.abs(scale * matrix.offsetRed()) + red) > 255 ? 255
                        : (red + Math.abs(scale * matrix.offsetRed())));
                green = (int) ((Math.abs(scale * matrix.offsetGreen()) + green) > 255 ? 255
                        : (green + Math.abs(scale * matrix.offsetGreen())));
                blue = (int) ((Math.abs(scale * matrix.offsetBlue()) + blue) > 255 ? 255
                        : (blue + Math.abs(scale * matrix.offsetBlue())));
                alpha = (int) ((Math.abs(scale * matrix.offsetAlpha()) + alpha) > 255 ? 255
                        : (alpha + Math.abs(scale * matrix.offsetAlpha())));
                // Every channel is already between 0 and 255 here, so the masks only repack the
                // four values into ARGB order.
                texturePaint.getImage().setRGB(x, y, (((int) alpha & 0xff) << 24) | (((int) red & 0xff) << 16)
                        | (((int) green & 0xff) << 8) | ((int) blue & 0xff) << 0);
            }
        }
    }

    /**
     * Canvas size comes from the truncated bounds rather than the image size; a dimension of
     * exactly 1 is never doubled and never mirrored along that axis.
     */
    public static ImageBase createMirroredImage(ImageBase image, int mirrorMode, RectangleF2 mirrorBounds) {
        ImageBase ib = null;

        GraphicsContext ig = null;

        int width = (int) mirrorBounds.getWidth();
        int height = (int) mirrorBounds.getHeight();
        switch (mirrorMode) {
            // With bounds 40x30 the canvas becomes 80x30: the image is drawn at the origin, and
            // the matrix (-1, 0, 0, 1, 80, 0) maps x to 80 - x, placing a horizontally mirrored
            // copy in the right half.
            case WrapMode.TileFlipX: {
                if (width != 1) {
                    width *= 2;
                }

                ib = new BitmapImage2(width, height);
                ig = GraphicsContext.create(ib);
                ig.drawMatrixPoint(image, new Matrix2());
                if (width != 1) {
                    ((ImageGraphicsContext) ig).drawPathFlagged(image,
                            new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, width, 0.0F), true);
                }

                break;
            }

            // Same as TileFlipX on the vertical axis: (1, 0, 0, -1, 0, height) maps y to height -
            // y, filling the lower half with an upside-down copy.
            case WrapMode.TileFlipY: {
                if (height != 1) {
                    height *= 2;
                }

                ib = new BitmapImage2(width, height);
                ig = GraphicsContext.create(ib);
                ig.drawMatrixPoint(image, new Matrix2());
                if (height != 1) {
                    ((ImageGraphicsContext) ig).drawPathFlagged(image,
                            new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height), true);
                }

                break;
            }

            // Produces a 2x2 block: the original at top left, the x-mirror at top right, the
            // y-mirror at bottom left, and the copy flipped on both axes at bottom right, drawn
            // only when neither dimension is 1.
            case WrapMode.TileFlipXY: {
                if (width != 1) {
                    width *= 2;
                }

                if (height != 1) {
                    height *= 2;
                }

                ib = new BitmapImage2(width, height);
                ig = GraphicsContext.create(ib);
                ((ImageGraphicsContext) ig).drawMatrixPoint(image, new Matrix2());
                if (width != 1) {
                    ((ImageGraphicsContext) ig).drawPathFlagged(image,
                            new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, width, 0.0F), true);
                }

                if (height != 1) {
                    ((ImageGraphicsContext) ig).drawPathFlagged(image,
                            new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height), true);
                }

                if ((width != 1) && (height != 1)) {
                    ((ImageGraphicsContext) ig).drawPathFlagged(image,
                            new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, width, height), true);
                }

                break;
            }

            // Clamp and any other mode return the input image itself, not a copy.
            case WrapMode.Clamp: {
                ib = image;
                break;
            }

            default: {
                ib = image;
                break;
            }
        }

        return ib;
    }

    /**
     * For Clamp, the image is drawn once through xform into a bitmap sized to the ceiling of the
     * user-space maximum x and y, so a maximum of (120.3, 80) gives 121x80. A temporary Clamp
     * brush without colour hints is built from that bitmap, and its context gets an identity
     * transform because xform is already baked into the pixels.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        if (getWrapMode() == WrapMode.Clamp) {
            if (this.getTransform().isInvertible()) {
                Matrix2.adjustTransform(xform, this.getTransform().getScaleY(), 1);
            }

            BitmapImage2 bitmapImage = new BitmapImage2((int) Math.ceil(userBounds.getMaxX()),
                    (int) Math.ceil(userBounds.getMaxY()));
            GraphicsContext.create(bitmapImage).drawMatrixPoint(this.getImage(), Matrix2.fromAffineTransform(xform));
            ShaderPaint shaderPaint = new ShaderPaint(bitmapImage, this.getWrapMode());
            Paint paint = shaderPaint.createPaint();
            return paint.createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        } else {
            // All tiling modes leave context creation to the base class.
            return super.createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    /*
     * @return A <see cref="N:System.Drawing.Image" /> that represents the image
     *         associated with this <see cref="T:System.Drawing.TextureBrush" />.
     */
    public ImageBase getImage() {
        // Works on a deep clone, so the returned image is the clone's image field, not this
        // brush's; the context only receives the clone as its paint, and nothing is drawn with it
        // here.
        checkNotDisposed();
        ShaderPaint textureBrush = (ShaderPaint) this.deepClone();
        GraphicsContext g = GraphicsContext.create(textureBrush.image);
        Graphics2D g2d = g.getGraphics2D();
        g2d.setPaint(textureBrush);
        return textureBrush.image;
    }

    /**
     * Gets a copy of the geometric transformation matrix for this <see
     * cref="T:System.Drawing.TextureBrush" />.
     *
     * @return A <see cref="T:System.Drawing.Drawing2D.Matrix" />
     * @see Matrix2
     */
    public Matrix2 getTextureTransform() {
        checkNotDisposed();
        return this.getTransform();
    }

    /**
     * Sets the geometric transformation matrix for this <see
     * cref="T:System.Drawing.TextureBrush" />.
     *
     * @param value <see cref="T:System.Drawing.Drawing2D.Matrix" />
     * @see Matrix2
     */
    public void setTextureTransform(Matrix2 value) {
        checkNotDisposed();
        this.setTransform(value);
    }

    /**
     * Gets a <see cref="T:System.Drawing.Drawing2D.WrapMode" /> that indicates
     * the wrap mode used by this <see cref="T:System.Drawing.TextureBrush" />.
     *
     * @return <see cref="T:System.Drawing.Drawing2D.WrapMode" />
     * @see WrapMode
     */
    public int getWrapMode() {
        checkNotDisposed();
        return this.wrapMode;
    }

    /**
     * Sets a <see cref="T:System.Drawing.Drawing2D.WrapMode" /> that indicates
     * the wrap mode used by this <see cref="T:System.Drawing.TextureBrush" />.
     *
     * @param wrapMode <see cref="T:System.Drawing.Drawing2D.WrapMode" />
     * @see WrapMode
     */
    public void setWrapMode(int wrapMode) {
        checkNotDisposed();
        // Invalid values throw before anything changes; a texture that already exists is rebuilt
        // at once with the new mode but without the colour matrix.
        if (!EnumUtils.isDefined(WrapMode.class, wrapMode)) {
            throw new ArgumentOutOfRangeException2("wrapMode");
        }

        this.wrapMode = wrapMode;
        if (texturePaint != null) {
            createTexturePaint(false);
        }
    }

    /**
     * dispose calls lock, so after it this throws on every guarded call.
     */
    private void checkNotDisposed() {
        if (this.isLocked()) {
            throw new ArgumentException2("TextureBrush object already disposed.");
        }
    }

    /**
     * Creates a deep copy of the current image and brush
     *
     * @see ImageBase
     */
    @Override
    public Object deepClone() {
        // copy() makes the clone; only the image is then swapped for its own deepClone result, and
        // a null image stays null.
        checkNotDisposed();
        ShaderPaint clone = (ShaderPaint) this.copy();
        if (this.image != null) {
            clone.image = (ImageBase) this.image.deepClone();
        }

        return clone;
    }

    /**
     * Multiply the matrix to brushe's matrix
     *
     * @param matrix
     */
    public void multiplyTextureTransform(Matrix2 matrix) {
        checkNotDisposed();
        super.multiply(matrix);
    }

    /**
     * Multiply the matrix to brushe's matrix
     *
     * @param matrix
     * @param paramOrder
     */
    public void multiplyTextureTransform(Matrix2 matrix, int paramOrder) {
        checkNotDisposed();
        super.multiply(matrix, paramOrder);
    }

    /**
     * Reinitialize the Matrix to identity.
     */
    public void resetTextureTransform() {
        checkNotDisposed();
        super.resetTransform();
    }

    /**
     * Rotate the current matrix
     *
     * @param angle
     */
    public void rotateTextureTransform(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    /**
     * Rotate the current matrix
     *
     * @param angle
     * @param paramOrder
     */
    public void rotateTextureTransform(float angle, int paramOrder) {
        checkNotDisposed();
        super.rotate(angle, paramOrder);
    }

    /**
     * Scale the current matrix
     *
     * @param sx
     * @param sy
     */
    public void scaleTextureTransform(float sx, float sy) {
        checkNotDisposed();
        super.scale(sx, sy);
    }

    /**
     * Scale the current matrix
     *
     * @param sx
     * @param sy
     * @param paramOrder
     */
    public void scaleTextureTransform(float sx, float sy, int paramOrder) {
        checkNotDisposed();
        super.scale(sx, sy, paramOrder);
    }

    /**
     * Translate the current matrix
     */
    public void translateTextureTransform(float tx, float ty) {
        checkNotDisposed();
        super.translate(tx, ty);
    }

    /**
     * Translate the current matrix
     */
    public void translateTextureTransform(float tx, float ty, int paramOrder) {
        checkNotDisposed();
        super.translate(tx, ty, paramOrder);
    }

    /**
     * Deletes the texture
     */
    @Override
    public void dispose() {
        // Clears the texture before locking; dispose makes no checkNotDisposed call, so calling it
        // again just repeats the clearing and locking.
        texturePaint = null;
        image = null;
        this.lock();
    }

    /**
     * Saves the context's current five settings, then forces them to 3, 0, 0, 0, 0. Calling it
     * twice before restoreState overwrites the saved values with those forced ones, so the first
     * caller's settings are lost.
     */
    public void captureState(GraphicsContext g) {
        this.interpolationMode = g.getInterpolationMode();
        this.pixelOffsetMode = g.getPixelOffsetMode();
        this.smoothingMode = g.getSmoothingMode();
        this.compositingQuality = g.getCompositingQuality();
        this.textRenderingHint = g.getTextRenderingHint();
        g.setInterpolationMode(3);
        g.setPixelOffsetMode(0);
        g.setSmoothingMode(0);
        g.setCompositingQuality(0);
        g.setTextRenderingHint(0);
    }

    public void restoreState(GraphicsContext g) {
        g.setInterpolationMode(this.interpolationMode);
        g.setPixelOffsetMode(this.pixelOffsetMode);
        g.setSmoothingMode(this.smoothingMode);
        g.setCompositingQuality(this.compositingQuality);
        g.setTextRenderingHint(this.textRenderingHint);

    }

    /**
     * The metafile's current frame must hold a BufferedImage; the cropped pixels are wrapped as a
     * single page frame in memory-BMP format at the default DPI on both axes.
     */
    private BitmapImage2 rasterize(MetafileImage mi, Rectangle2 srcRect) {
        BufferedImage bi = (BufferedImage) mi.getCurrentFrame().getNative();

        bi = DpiReader.crop(bi, srcRect.getX(), srcRect.getY(), srcRect.getWidth(), srcRect.getHeight());

        ImageFrame frame = new ImageFrame(bi, null, ImageFormat2.getMemoryBmp(), UnitConverter.getDefaultDpi(),
                UnitConverter.getDefaultDpi(), FrameDimension.getPage());
        FrameList frames = new FrameList(frame);

        return new BitmapImage2(frames);
    }
}
