/*
 * Paints with a tile cut from a bitmap or metafile and exposes it as a java.awt TexturePaint. The
 * constructors check the requested region against the image, then crop a bitmap or rasterize a
 * metafile into the image field, so that field holds a Bitmap afterwards. getPaint builds the
 * TexturePaint lazily: ensurePaint mirrors the tile for wrap modes 1 to 3 through flipImage,
 * copies the pixels, and applies the color matrix and color map from the attributes. Setters that
 * change the result set paint to null so it is rebuilt. createContext renders wrap mode 4 through
 * a bitmap covering the device area and hands the other modes to the superclass after refreshing
 * the image.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.ColorMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.CompressionType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.ImageContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imaging.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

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

public final class TextureBrush extends TransformablePaint {
    // Color adjustments applied to the texture, may be null
    private final BrushFactoryHandle imageAttributes;
    /**
     * Region of the source image the tile was cut from, in source pixel coordinates. flipImage
     * sizes the mirrored tile from this width and height rather than from the image.
     */
    private final RectangleF2 bounds = new RectangleF2();
    /**
     * Read only by createTransformedContext, where the value 4 is passed on to the canvas.
     * Changing it drops the cached paint.
     */
    private int alpha = 0;
    /**
     * Built on demand by ensurePaint. Null means it must be rebuilt before the next getPaint.
     */
    private TexturePaint paint;
    /**
     * After construction this is the cropped bitmap, the caller's own bitmap when copying is off,
     * or the rasterized metafile. It is a Bitmap in each case, which the cast in resetImage relies
     * on. It is null after dispose.
     */
    private ImageBase image;
    /**
     * Canvas states stored by saveState. The initial values equal the ones saveState writes, so
     * restoreState before any saveState sets the canvas to those same values.
     */
    private int savedIntStateF = 3;
    private int savedIntStateH = 0;
    private int savedIntStateB = 0;
    private int savedIntStateA = 0;
    private int savedIntStateC = 0;
    /**
     * A WrapMode value, checked on entry. 0 uses the tile as it is, 1 to 3 mirror it in flipImage,
     * and 4 is rendered through a device-sized bitmap in createContext.
     */
    private int wrapMode;

    @Override
    public Paint getPaint() {
        checkNotDisposed();
        ensurePaint();
        return paint;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it alter this brush's
     * bounds.
     */
    RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Builds the full-image rectangle at the origin. It serves as the default tile region and as
     * the limit that any requested region must fit inside. For a metafile the size comes from the
     * attached frame image, whose java.awt getWidth and getHeight return -1 while the size is
     * still unknown.
     */
    private static RectangleF2 boundsOf(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof Metafile) {
            float width, height;

            Image attached = image.getCurrentFrame().getImage();
            width = attached.getWidth(null);
            height = attached.getHeight(null);

            return new RectangleF2(0f, 0f, width, height);
        } else {
            return new RectangleF2(0f, 0f, image.getWidth10(), image.getHeight11());
        }
    }

    public TextureBrush(ImageBase image) {
        this(image, 0);
    }

    public TextureBrush(ImageBase image, int wrapMode) {
        this(image, wrapMode, boundsOf(image));
    }

    private TextureBrush(ImageBase image, int wrapMode, boolean shouldCopyImage) {
        this(image, wrapMode, boundsOf(image), shouldCopyImage);
    }

    public TextureBrush(ImageBase image, Rectangle2 boundsRectangle) {
        this(image, 0, boundsRectangle.copy());
    }

    public TextureBrush(ImageBase image, RectangleF2 boundsRectangle) {
        this(image, 0, boundsRectangle.copy());
    }

    /**
     * Supplying attributes switches the wrap mode to 4, otherwise 0, so brushes built with
     * attributes start out on the device-bitmap path in createContext.
     */
    public TextureBrush(ImageBase image, Rectangle2 boundsRectangle, BrushFactoryHandle imageAttributes) {
        this(image, imageAttributes != null ? 4 : 0, boundsRectangle.copy(), imageAttributes);
    }

    public TextureBrush(ImageBase image, RectangleF2 boundsRectangle, BrushFactoryHandle imageAttributes) {
        this(image, imageAttributes != null ? 4 : 0, boundsRectangle.copy(), imageAttributes, true);
    }

    public TextureBrush(ImageBase image, int wrapMode, Rectangle2 boundsRectangle) {
        this(image, wrapMode, new RectangleF2(boundsRectangle.getX(), boundsRectangle.getY(), boundsRectangle.getWidth(), boundsRectangle.getHeight()));
    }

    public TextureBrush(ImageBase image, int wrapMode, RectangleF2 boundsRectangle) {
        this(image, wrapMode, boundsRectangle, null, true);
    }

    private TextureBrush(ImageBase image, int wrapMode, RectangleF2 boundsRectangle, boolean shouldCopyImage) {
        this(image, wrapMode, boundsRectangle, null, shouldCopyImage);
    }

    private TextureBrush(ImageBase image, int wrapMode, Rectangle2 boundsRectangle, BrushFactoryHandle imageAttributes) {
        this(image, wrapMode, new RectangleF2(boundsRectangle.getX(), boundsRectangle.getY(), boundsRectangle.getWidth(), boundsRectangle.getHeight()), imageAttributes, true);
    }

    /**
     * All public constructors end here. The region must be non-empty and lie within
     * boundsOf(image). For a 100 by 50 image, a region at (90, 0) with width 20 runs past the
     * right edge and is rejected with an OutOfMemoryException, as is an empty region.
     */
    private TextureBrush(ImageBase image, int wrapMode, RectangleF2 boundsRectangle, BrushFactoryHandle imageAttributes, boolean shouldCopyImage) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (boundsRectangle == null) {
            throw new ArgumentNullException("image");
        }
        if (boundsRectangle.isEmpty() || !boundsOf(image).containsRectangle(boundsRectangle)) {
            throw new OutOfMemoryException("Out of memory");
        }
        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        // bounds is final, so the caller's rectangle is copied into it instead of being assigned.
        boundsRectangle.copyTo(this.bounds);
        if (image instanceof Bitmap) {
            // The float region is rounded to whole pixels for the crop. When copying is off, as
            // for the bitmap built in createTransformedContext, the caller's bitmap itself is
            // kept.
            this.image = shouldCopyImage ? ((Bitmap) image).crop(Rectangle2.fromRectangleFRounded(boundsRectangle)) : image;
        } else if (image instanceof Metafile) {
            // Metafiles are rasterized whatever shouldCopyImage says, so the stored image is a
            // Bitmap here too.
            this.image = rasterizeMetafile((Metafile) image, Rectangle2.fromRectangleFRounded(boundsRectangle));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.imageAttributes = imageAttributes;
    }

    /**
     * Does its work only while paint is null, so the flip, copy and color pass happen once per
     * rebuild. Every setter that clears paint makes the next getPaint repeat them.
     */
    private void ensurePaint() {
        if (paint == null) {
            // Backed image should be flipped using wrapMode value.
            ImageBase backingImage = wrapMode != 0
                    ? flipImage(image, wrapMode, bounds)
                    : image;
            // Copy the raster so the texture does not share pixels with the source image
            BufferedImage cloned = cloneBufferedImage(
                    (BufferedImage) backingImage.getImageState().getCurrentFrame().getImage());

            // The anchor rectangle covers one tile at the origin, sized to the backing image. In
            // mode 1, for example, one repeat therefore spans twice the region's width.
            paint = new TexturePaint(cloned,
                    new Rectangle2D.Double(0, 0,
                            backingImage.getWidth10(), backingImage.getHeight11()));

            // Apply ImageAttributes entries
            applyColorTransform();
        }
    }


    /**
     * Makes an independent pixel copy. copyData(null) allocates a new raster with the source's
     * layout, and the new image reuses the color model and its premultiplied flag, with no
     * properties.
     */
    static BufferedImage cloneBufferedImage(BufferedImage source) {
        ColorModel cm = source.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = source.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    /**
     * Replaces the tile with a fresh copy and rebuilds the paint at once. createContext calls this
     * for every mode other than 4, so each such context starts from a newly built texture.
     */
    private void resetImage() {
        image = Bitmap.copyOf((Bitmap) image);
        paint = null;
        ensurePaint();
    }

    /**
     * Works on the image held by paint, which is the clone made in ensurePaint, so the source
     * image keeps its original pixels. Returns without change when there are no attributes, no
     * paint yet, or no frame at index 1.
     */
    void applyColorTransform() {
        if (imageAttributes == null || paint == null || paint.getImage() == null) {
            return;
        }
        BrushFactoryHandle.FrameData colorAdjust = imageAttributes.getFrame(1);
        if (colorAdjust == null) {
            return;
        }
        // Each channel is multiplied by the absolute value of its scale and capped at 255, then
        // its offset, scaled to the channel range, is added and the result clamped to 0..255. For
        // example, red 200 with scale 1.5 gives 300, which is capped to 255. Red 100 with scale
        // 0.5 and offset 0.1 gives 75.
        ColorMatrix cm = colorAdjust.colorMatrix;
        if (cm != null) {
            BufferedImage image = paint.getImage();

            // Only the four scales and four offsets are read, so each channel depends on its own
            // old value alone, and the multiplier stays 1. Because of Math.abs a negative scale
            // acts like a positive one: scale -2 turns red 100 into 200. A negative offset can
            // drive a channel to 0: red 50 with offset -0.5 gives 50 - 127.5, which is clamped to
            // 0.
            float scaleMatrix00 = cm.getRedScale(); // Rr(r)
            float scaleMatrix11 = cm.getGreenScale(); // Gs(g)
            float scaleMatrix22 = cm.getBlueScale(); // Bt(b)
            float scaleMatrix33 = cm.getAlphaScale(); // Aw(a)
            float scaleMatrix40 = cm.getRedOffset(); // r
            float scaleMatrix41 = cm.getGreenOffset(); // g
            float scaleMatrix42 = cm.getBlueOffset(); // b
            float scaleMatrix43 = cm.getAlphaOffset(); // a

            int w = image.getWidth();
            int[] rgba = new int[w];
            for (int y = 0, h = image.getHeight(); y < h; y++) {
                // Rows are read and written one at a time through a buffer one row wide, in the
                // default ARGB layout that getRGB and setRGB use.
                image.getRGB(0, y, w, 1, rgba, 0, w);

                for (int x = 0; x < w; x++) {
                    int color = rgba[x];
                    int aOld = (color >> 24) & 0xff;
                    int rOld = (color >> 16) & 0xff;
                    int gOld = (color >> 8) & 0xff;
                    int bOld = color & 0xff;

                    float multiplier = 1.0f;
                    int rNew = (int) (rOld * Math.abs(scaleMatrix00 * multiplier) > 255
                            ? 255 : rOld * Math.abs(scaleMatrix00 * multiplier));
                    int gNew = (int) (gOld * Math.abs(scaleMatrix11 * multiplier) > 255
                            ? 255 : gOld * Math.abs(scaleMatrix11 * multiplier));
                    int bNew = (int) (bOld * Math.abs(scaleMatrix22 * multiplier) > 255
                            ? 255 : bOld * Math.abs(scaleMatrix22 * multiplier));
                    int aNew = (int) (aOld * Math.abs(scaleMatrix33 * multiplier) > 255
                            ? 255 : aOld * Math.abs(scaleMatrix33 * multiplier));
                    rNew = (int) Math.max(0, Math.min(255, rNew + scaleMatrix40 * multiplier * 255));
                    gNew = (int) Math.max(0, Math.min(255, gNew + scaleMatrix41 * multiplier * 255));
                    bNew = (int) Math.max(0, Math.min(255, bNew + scaleMatrix42 * multiplier * 255));
                    aNew = (int) Math.max(0, Math.min(255, aNew + scaleMatrix43 * multiplier * 255));

                    rgba[x] = ((bNew & 0xFF)
                            | ((gNew & 0xFF) << 8)
                            | ((rNew & 0xFF) << 16)
                            | ((aNew & 0xFF) << 24)
                    );
                }

                image.setRGB(0, y, w, 1, rgba, 0, w);
            }
        }

        // Runs after the matrix, so entries are matched against the colors the matrix has already
        // adjusted.
        ColorMapEntry[] clrMapArg = colorAdjust.colorMap;
        if (clrMapArg != null) {
            BufferedImage image = paint.getImage();
            int[] oldColors = new int[clrMapArg.length];
            int[] newColors = new int[clrMapArg.length];
            for (int i = 0; i < clrMapArg.length; i++) {
                oldColors[i] = clrMapArg[i].getOldColor().toArgb();
                newColors[i] = clrMapArg[i].getNewColor().toArgb();
            }

            int w = image.getWidth(), h = image.getHeight();
            int[] rgba = new int[w];
            for (int y = 0; y < h; y++) {
                image.getRGB(0, y, w, 1, rgba, 0, w);

                boolean isImageChanged = false;
                for (int x = 0; x < w; x++) {
                    int origColor = rgba[x];
                    // Matching compares the full 32-bit ARGB value, alpha included, and the first
                    // matching entry wins, so later duplicates of the same old color are ignored.
                    // A replaced pixel is not checked again: with entries red to blue and blue to
                    // green, a red pixel ends up blue.
                    for (int i = 0; i < oldColors.length; i++) {
                        if (oldColors[i] == origColor) {
                            rgba[x] = newColors[i];
                            isImageChanged = true;
                            break;
                        }
                    }
                }

                if (isImageChanged) {
                    image.setRGB(0, y, w, 1, rgba, 0, w);
                }
            }
        }
    }

    /**
     * Builds the tile image for the given wrap mode: mirrored copies side by side
     * for the flip modes (1, 2, 3), the image itself otherwise.
     */
    public static ImageBase flipImage(ImageBase image, int wrapMode, RectangleF2 bounds) {
        ImageBase result;
        // Tile sizes come from the region, truncated to whole pixels, not from the image.
        int tw = (int) bounds.getWidth(), th = (int) bounds.getHeight();
        switch (wrapMode) {
            default:
                result = image;
                break;
            case 1:
                // Degenerate case - doubling single pixel line (maybe point) leaves it untouched
                if (tw != 1) {
                    // Width doubles to hold the mirrored copy. A 40-pixel tile becomes 80 wide:
                    // the image is drawn at x 0 to 40, and the matrix that negates x and adds 80
                    // places its mirror at 40 to 80, so source x 0 lands on the right edge.
                    tw <<= 1;
                }

                result = new Bitmap(tw, th, true);

                GraphicsCanvas g = GraphicsCanvas.forSurface(result);
                g.drawPointOnSurface(image, 0, 0);
                if (tw != 1) {
                    g.drawWithTransform(image, new Matrix2(-1f, 0f, 0f, 1f, tw, 0f));
                }

                break;
            case 2:
                if (th != 1) {
                    th <<= 1;
                }

                result = new Bitmap(tw, th, true);

                g = GraphicsCanvas.forSurface(result);
                g.drawPointOnSurface(image, 0, 0);
                if (th != 1) {
                    // Vertical form of mode 1: y is negated and shifted by the doubled height, so
                    // the mirror fills the lower half.
                    g.drawWithTransform(image, new Matrix2(1f, 0f, 0f, -1f, 0f, th));
                }

                break;
            case 3:
                if (tw != 1) {
                    tw <<= 1;
                }
                if (th != 1) {
                    th <<= 1;
                }

                // Both sizes double and the tile holds up to four quadrants: the original, a
                // horizontal mirror, a vertical mirror and, only when neither size is 1, a copy
                // mirrored both ways in the far corner.
                result = new Bitmap(tw, th, true);

                g = GraphicsCanvas.forSurface(result);
                g.drawPointOnSurface(image, 0, 0);
                if (tw != 1) {
                    g.drawWithTransform(image, new Matrix2(-1f, 0f, 0f, 1f, tw, 0f));
                }
                if (th != 1) {
                    g.drawWithTransform(image, new Matrix2(1f, 0f, 0f, -1f, 0f, th));
                }
                if (tw != 1 && th != 1) {
                    g.drawWithTransform(image, new Matrix2(-1f, 0f, 0f, -1f, tw, th));
                }

                break;
            case 4:
                // Used unchanged
                result = image;
                break;
        }

        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
                                      Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Wrap mode 4 is rendered through a bitmap covering the device bounds
        if (getWrapMode() != 4) {
            resetImage();
            return super.createContext(cm, deviceBounds, userBounds, xform, hints);
        } else {
            return createTransformedContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    private PaintContext createTransformedContext(ColorModel cm, Rectangle deviceBounds,
                                                  Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The brush's own transform is combined into xform only when that transform is not the
        // identity.
        if (!getTransform().isIdentity()) {
            Matrix2.combine(xform, getTransform().copyMatrix(), 1);
        }

        // Try to render & use Bitmap node
        int w = (int) Math.ceil(deviceBounds.getMaxX());
        int h = (int) Math.ceil(deviceBounds.getMaxY());
        // An empty area yields an empty context. The product is taken as a long so large sizes do
        // not overflow int before the comparison. Areas too big for one bitmap fall through to the
        // clipping path below.
        if (w < 1 || h < 1) {
            return new EmptyPaintContext();
        } else if ((long) w * h < Integer.MAX_VALUE) {
            Bitmap bmp = new Bitmap(w, h, true);
            GraphicsCanvas canvas = GraphicsCanvas.forSurface(bmp);
            if (getAlpha() == 4) {
                canvas.setIntStateE(getAlpha());
            }
            new ImageRenderer((RasterGraphics) canvas).drawImageWithTransform(getImageCopy(), Matrix2.fromAffine(xform), true);
            // The transform is already drawn into bmp, so the inner brush gets an identity
            // transform. It keeps this brush's wrap mode and attributes and skips the crop, since
            // bmp is new and is used whole.
            return new TextureBrush(bmp, this.getWrapMode(), boundsOf(bmp), imageAttributes, false).getPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        }

        // Try to use the vector shape for masking
        Matrix2 transformation = Matrix2.fromAffine(xform);
        final PaintContext backing = super.createContext(cm, deviceBounds, userBounds,
                new AffineTransform(), hints);

        // Scaling as a special affine case. In this case we may just truncate bounds to image bounds.
        if (xform.getShearX() == 0 && xform.getShearY() == 0) {
            // With no shear, transforming the two corners is enough: a 100 by 50 image scaled by 2
            // gives a clip from (0, 0) to (200, 100).
            IntPoint2 topLeft = new IntPoint2(0, 0);
            IntPoint2 bottomRight = new IntPoint2(image.getWidth10(), image.getHeight11());

            transformation.transformPoints(new IntPoint2[]{topLeft, bottomRight});
            Rectangle2 clipBounds = Rectangle2.fromLtrb(topLeft.getX(), topLeft.getY(), bottomRight.getX(), bottomRight.getY());

            return new ClippedPaintContext(clipBounds, backing);
        } else {
            // With shear, the image rectangle becomes a general quadrilateral, so it is turned
            // into a path and used as a mask.
            GraphicsPath imagePath = new GraphicsPath();
            imagePath.addRectangle(0f, 0f, image.getWidth10(), image.getHeight11());

            imagePath.transform(transformation);

            final PaintContext finalBacking = backing;
            return new ShapeMaskPaintContext(imagePath, finalBacking);
        }
    }

    public ImageBase getImageCopy() {
        checkNotDisposed();
        return (ImageBase) image.deepClone();
    }

    public Matrix2 getTransformChecked() {
        checkNotDisposed();
        return getTransform();
    }

    public void setTransform10(Matrix2 value) {
        checkNotDisposed();
        setTransform9(value);
        paint = null;
    }

    /**
     * Returns the wrap mode.
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    public void setWrapMode(int mode) {
        checkNotDisposed();
        // Rejects values not defined in WrapMode before changing anything. On success the cached
        // paint is dropped, so the next use builds the tile for the new mode.
        if (!EnumBase.isDefined(WrapMode.class, mode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        wrapMode = mode;
        paint = null;
    }

    private void checkNotDisposed() {
        // Among the public members, setAlpha, dispose, saveState and restoreState do not call this
        // check.
        if (isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        TextureBrush result = (TextureBrush) copy();
        if (image != null) {
            // The image is replaced by its own deep clone, so the two brushes do not share the
            // tile.
            result.image = (ImageBase) image.deepClone();
        }
        return result;
    }

    public void multiplyTransform(Matrix2 matrix) {
        checkNotDisposed();
        multiply(matrix);
    }

    public void multiplyTransformOrder(Matrix2 matrix, int order) {
        checkNotDisposed();
        multiply(matrix, order);
    }

    public void resetTransform() {
        checkNotDisposed();
        reset();
    }

    public void rotate6(float angle) {
        checkNotDisposed();
        rotate(angle);
    }

    public void rotateWithOrder(float angle, int order) {
        checkNotDisposed();
        rotate(angle, order);
    }

    public void translate4(float dx, float dy) {
        checkNotDisposed();
        scale(dx, dy);
    }

    public void translateWithOrder(float dx, float dy, int order) {
        checkNotDisposed();
        scale(dx, dy, order);
    }

    public void scale4(float sx, float sy) {
        checkNotDisposed();
        translate(sx, sy);
    }

    public void scaleWithOrder(float sx, float sy, int order) {
        checkNotDisposed();
        translate(sx, sy, order);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint = null;
    }

    private int getAlpha() {
        return this.alpha;
    }

    @Override
    public void dispose() {
        // Clears the image and paint before marking the brush disposed. Later calls to checked
        // methods throw ArgumentException.
        paint = null;
        image = null;
        markDisposed();
    }

    /**
     * Call before drawing with this brush and pair it with restoreState on the same canvas. The
     * five canvas states are stored in this brush and then set to 3, 0, 0, 0, 0. There is one slot
     * per state, so a second saveState before restoreState overwrites the first saved values.
     */
    public void saveState(GraphicsCanvas graphics) {
        savedIntStateF = graphics.getIntStateF();
        savedIntStateH = graphics.getIntStateH();
        savedIntStateB = graphics.getIntStateB();
        savedIntStateA = graphics.getIntStateA();
        savedIntStateC = graphics.getIntStateC();

        graphics.setIntStateF(3);
        graphics.setIntStateH(0);
        graphics.setIntStateB(0);
        graphics.setIntStateA(0);
        graphics.setIntStateC(0);
    }

    public void restoreState(GraphicsCanvas graphics) {
        graphics.setIntStateF(savedIntStateF);
        graphics.setIntStateH(savedIntStateH);
        graphics.setIntStateB(savedIntStateB);
        graphics.setIntStateA(savedIntStateA);
        graphics.setIntStateC(savedIntStateC);
    }

    private Bitmap rasterizeMetafile(Metafile image, Rectangle2 bounds) {
        Image attached = image.getCurrentFrame().getImage();
        // The attached frame must be a BufferedImage, or the cast throws ClassCastException. The
        // crop uses the region rounded to whole pixels.
        BufferedImage result = CodecSupport.cropImage((BufferedImage) attached, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // Wraps the cropped pixels with the default format, color and compression settings so they
        // can be held as a Bitmap.
        ImageContainer buffer = new ImageContainer(result, null,
                ImageFormat2.getDefaultFormat(), ColorMath.getDefault(),
                ColorMath.getDefault(), CompressionType.getDefault());
        return new Bitmap(buffer);
    }

}
