/*
 * Turns a bitmap, or a region of a metafile's frame image, into a java.awt TexturePaint for
 * filling shapes. The constructors check the source region against the image bounds and the wrap
 * mode, then keep a cropped or rasterized copy of that region as the tile. getPaint rebuilds the
 * TexturePaint on every call: it mirrors the tile as the wrap mode asks, then applies any
 * colour-matrix adjustment to the tile's pixels. createContext either refreshes the tile and
 * defers to the transformed-paint base class or, for wrap mode 4, renders the transformed image
 * into an intermediate buffer and paints from that. After dispose, every method that calls
 * checkNotDisposed throws.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.geometry.WrapMode;
import com.belvovio.metadata.internal.imageio.BufferedImageConverter;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.images.ColorMatrix;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.images.DefaultOptions;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.images.EmfPlusImage;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.images.ImageAttributes;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.images.ImageFormat;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.images.ImageFrame;
import com.belvovio.metadata.internal.shaded.imaging.drawing.internal.support.ColorSupport;
import com.belvovio.metadata.internal.arrays.system.EnumNames;
import com.belvovio.metadata.internal.shaded.imaging.drawing.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.drawing.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.drawing.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.imaging.drawing.system.exceptions.OutOfMemoryException;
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

public final class TextureBrush extends TransformedPaint {

    /**
     * Receives the requested source region in the constructor; updatePaint uses its width and
     * height as the base tile size when mirroring.
     */
    private final RectangleD scratchRect = new RectangleD();
    private Bitmap image = null;
    private int wrapMode;
    /**
     * Replaced by updatePaint each time getPaint or refreshImage runs, and set to null by dispose.
     */
    TexturePaint texturePaint;
    /**
     * Only the private five-argument constructor assigns this; while it is null, applyColorMatrix
     * leaves the tile unchanged.
     */
    private ImageAttributes colorMatrix = null;
    /**
     * Set through setFlipMode; createBufferedContext passes it to the buffer's render mode only
     * when it equals 4.
     */
    private int flipMode = 0;

    /**
     * Filled by saveState and written back by restoreState; calling restoreState without a prior
     * saveState applies these initial values.
     */
    private int savedOpacity = 0x03, savedSmoothing = 0, savedInterpolation = 0,
            savedCompositing = 0, savedAntialias = 0;

    @Override
    public Paint getPaint() {
        this.checkNotDisposed();
        // Each call allocates a new TexturePaint, and for mirrored wrap modes also a new tile, so
        // callers that cache the result miss later changes.
        this.updatePaint();
        return this.texturePaint;
    }

    /**
     * Gives the image's full extent anchored at the origin, e.g. (0, 0, 64, 32) for a 64x32
     * bitmap; for a metafile it measures the AWT image of its frame instead.
     */
    private static RectangleD boundsOf(Bitmap image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (image instanceof EmfPlusImage) {
            Image textureBrushImage = ((EmfPlusImage) image).getFrame().getImage();
            return new RectangleD(0.0F, 0.0F, textureBrushImage.getWidth(null), textureBrushImage.getHeight(null));
        }
        return new RectangleD(0.0F, 0.0F, image.getWidth(), image.getHeight());
    }

    public TextureBrush(Bitmap image, int wrapMode) {
        // Uses the whole image as the source region.
        this(image, wrapMode, TextureBrush.boundsOf(image));
    }

    /**
     * Passes flag false, so a PixelBitmap is kept as given instead of being cropped;
     * createBufferedContext relies on this to wrap its buffer.
     */
    private TextureBrush(Bitmap image, int wrapMode, boolean flag) {
        this(image, wrapMode, TextureBrush.boundsOf(image), flag);
    }

    public TextureBrush(Bitmap image, int wrapMode, IntRect map) {
        // Widens the integer rectangle to a RectangleD before the shared validation.
        this(image, wrapMode, new RectangleD(map.getX(), map.getY(), map.getWidth(), map.getHeight()));
    }

    public TextureBrush(Bitmap image, int wrapMode, RectangleD rectangleD) {
        this(image, wrapMode, rectangleD, null, true);
    }

    private TextureBrush(Bitmap image, int wrapMode, RectangleD rectangleD, boolean flag) {
        this(image, wrapMode, rectangleD, null, flag);
    }

    private TextureBrush(Bitmap image, int wrapMode, RectangleD rectangleD, ImageAttributes colorMatrix, boolean flag) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (rectangleD == null) {
            throw new ArgumentNullException("image");
        }
        // An empty region, or one that reaches past the image, is rejected: on a 64x32 image the
        // region (10, 0, 60, 32) fails because its right edge 70 exceeds 64.
        if (rectangleD.isEmpty() || !boundsOf(image).contains(rectangleD)) {
            throw new OutOfMemoryException("Out of memory");
        }
        // wrapMode must be one of the defined WrapMode constants.
        if (!EnumNames.isDefined(WrapMode.class, wrapMode)) {
            throw new ArgumentOutOfRangeException("wrapMode");
        }
        rectangleD.copyTo(scratchRect);
        if (image instanceof PixelBitmap) {
            // With flag true the bitmap is cropped to the region, converted to integer bounds;
            // with flag false the source region is ignored for the pixels.
            this.image = flag ? ((PixelBitmap) image).cropRegion(IntRect.fromRectangle(rectangleD)) : image;
        } else if (image instanceof EmfPlusImage) {
            // A metafile region is rasterized into a new PixelBitmap.
            this.image = createBitmapFromMetafile((EmfPlusImage) image, IntRect.fromRectangle(rectangleD));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.colorMatrix = colorMatrix;
    }

    private void updatePaint() {
        PixelBitmap imageTexture = null;
        Bitmap textureBrushImage;
        // Wrap mode 0 tiles the image directly; any other mode goes through flipImage, which
        // mirrors only for modes 1 to 3.
        if (this.wrapMode != 0) {
            textureBrushImage = flipImage(this.image, this.wrapMode, this.scratchRect);
        } else {
            textureBrushImage = this.image;
        }
        // The anchor rectangle sits at the origin and has the tile's own size, so the pattern
        // repeats from the user-space origin at its natural scale.
        this.texturePaint = new TexturePaint((BufferedImage) textureBrushImage.getSource().getHandle().getImage(),
                new Rectangle2D.Double(0, 0, textureBrushImage.getWidth(), textureBrushImage.getHeight())
        );
        // Runs after the TexturePaint exists because it edits that paint's image pixels in place.
        applyColorMatrix();
    }

    private void refreshImage() {
        // Clones the stored tile and then rebuilds the paint from the clone.
        image = PixelBitmap.cloneBitmap((PixelBitmap) this.image);
        updatePaint();
    }

    void applyColorMatrix() {
        // Without attributes, a paint or its image there is nothing to adjust.
        if (colorMatrix == null || texturePaint == null || texturePaint.getImage() == null) {
            return;
        }
        // Looks up the adjustment stored under key 1; if that adjustment or its matrix is missing,
        // the pixels stay as they are.
        ImageAttributes.ColorAdjustment colorAdjustment = this.colorMatrix.getAdjustment(1);
        if (colorAdjustment == null) {
            return;
        }
        ColorMatrix cachedColorMatrix = colorAdjustment.matrix;
        if (cachedColorMatrix == null) {
            return;
        }

        // Scale each channel, then add the offsets, clamping every step at 255.
        BufferedImage img = texturePaint.getImage();
        // Visits every pixel, unpacking the ARGB int from getRGB into four 0 to 255 channels.
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int rgb = texturePaint.getImage().getRGB(x, y);
                int a = (rgb >> 24) & 0xff;
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = (rgb >> 0) & 0xff;

                // Fixed at 1, so each product below reduces to the matrix's own scale or offset.
                float value = 1f;
                // Scales are applied as absolute values and capped at 255 before truncating to
                // int: r = 200 with scale 1.5 gives 300, capped to 255; r = 100 with scale -0.5
                // gives 50.
                int red = (int) ((Math.abs(cachedColorMatrix.getRedScale() * value) * r) > 255 ? 255 : (r * (Math.abs(cachedColorMatrix.getRedScale() * value))));
                int green = (int) ((Math.abs(cachedColorMatrix.getGreenScale() * value) * g) > 255 ? 255 : (g * (Math.abs(cachedColorMatrix.getGreenScale() * value))));
                int blue = (int) ((Math.abs(cachedColorMatrix.getBlueScale() * value) * b) > 255 ? 255 : (b * (Math.abs(cachedColorMatrix.getBlueScale() * value))));
                int alphaChannel = (int) (Math.abs(cachedColorMatrix.getAlphaScale() * value) * a > 255 ? 255 : (a * Math.abs(cachedColorMatrix.getAlphaScale() * value)));
                // Offsets are also taken as absolute values and added to the scaled channel with
                // the same cap: red 100 with offset -20 becomes 120, and red 250 with offset 10
                // becomes 255.
                red = (int) (Math.abs(cachedColorMatrix.getRedOffset() * value) + red > 255 ? 255 : (red + Math.abs(cachedColorMatrix.getRedOffset() * value)));
                green = (int) (Math.abs(cachedColorMatrix.getGreenOffset() * value) + green > 255 ? 255 : (green + Math.abs(cachedColorMatrix.getGreenOffset() * value)));
                blue = (int) (Math.abs(cachedColorMatrix.getBlueOffset() * value) + blue > 255 ? 255 : (blue + Math.abs(cachedColorMatrix.getBlueOffset() * value)));
                alphaChannel = (int) (Math.abs(cachedColorMatrix.getAlphaOffset() * value) + alphaChannel > 255 ? 255 : (alphaChannel + Math.abs(cachedColorMatrix.getAlphaOffset() * value)));

                // Repacks the channels into ARGB; the masks keep each value within one byte.
                texturePaint.getImage().setRGB(x, y, ((alphaChannel & 0xFF) << 24) | ((red & 0xFF) << 16) |
                        (green & 0xFF) << 8 | ((blue & 0xFF) << 0));
            }
        }
    }

    // Builds a tile holding the image mirrored horizontally (1), vertically (2) or both (3).
    public static Bitmap flipImage(Bitmap image, int flipMode, RectangleD bounds) {
        Graphics graphics = null;
        Bitmap flippedImage = null;
        // Sizes come from the source region, truncated to int, not from the image itself.
        int l = (int) bounds.getWidth();
        int t = (int) bounds.getHeight();
        switch (flipMode) {
            case 0:
            default:
                flippedImage = image;
                break;
            case 1:
                // A dimension of 1 is neither doubled nor mirrored; otherwise 16x8 bounds become a
                // 32x8 tile with the original on the left.
                if (l != 1) {
                    l *= 2;
                }
                flippedImage = new PixelBitmap(l, t, true);
                graphics = Graphics.create(flippedImage);
                graphics.drawImage(image, 0, 0);
                if (l != 1) {
                    // The matrix maps x to l - x, placing a mirrored copy in the right half.
                    graphics.drawImage(image, new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, l, 0.0F));
                }
                break;
            case 2:
                if (t != 1) {
                    t *= 2;
                }
                flippedImage = (Bitmap) new PixelBitmap(l, t, true);
                graphics = Graphics.create(flippedImage);
                graphics.drawImage(image, 0, 0);
                if (t != 1) {
                    // Maps y to t - y, so the mirrored copy fills the bottom half.
                    graphics.drawImage(image, new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, t));
                }
                break;
            case 3:
                if (l != 1) {
                    l *= 2;
                }
                if (t != 1) {
                    t *= 2;
                }
                // Mode 3 fills four quadrants: 16x8 bounds give a 32x16 tile holding the original,
                // a horizontal mirror, a vertical mirror and, when both sides exceed 1, a copy
                // rotated 180 degrees.
                flippedImage = (Bitmap) new PixelBitmap(l, t, true);
                graphics = Graphics.create(flippedImage);
                graphics.drawImage(image, 0, 0);
                if (l != 1) {
                    graphics.drawImage(image, new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, l, 0.0F));
                }
                if (t != 1) {
                    graphics.drawImage(image, new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, t));
                }
                if (l != 1 && t != 1) {
                    graphics.drawImage(image, new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, l, t));
                }
                break;
            case 4:
                // Mode 4 returns the input unchanged, like 0 and any undefined value.
                flippedImage = image;
                break;
        }
        return flippedImage;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Only wrap mode 4 uses the buffered path; every other mode rebuilds the tile from a clone
        // and lets the base class build the context.
        if (this.getWrapMode() == 4) {
            return createBufferedContext(cm, deviceBounds, userBounds, xform, hints);
        }
        this.refreshImage();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createBufferedContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Combines the brush's own matrix with the device transform when the brush matrix is not
        // the identity.
        if (this.getMatrix().isTransformed()) {
            AffineMatrix.concatenate(xform, this.getMatrix().getMatrixElements(), 1);
        }
        // The buffer spans from the device origin to the bounds' far edges, rounded up.
        int maxX = (int) Math.ceil(deviceBounds.getMaxX());
        int maxY = (int) Math.ceil(deviceBounds.getMaxY());
        // If either far edge is below 1 there is nothing to buffer, and a ModuleMapper is
        // returned.
        if (maxX < 0x01 || maxY < 0x01) {
            return new ModuleMapper();
        }
        // Too large for an intermediate buffer: paint directly, limited to the transformed image bounds.
        if ((long) maxX * maxY >= 0x7FFFFFFF) {
            AffineMatrix matrix = AffineMatrix.fromTransform(xform);
            // The base context gets an identity transform; its output is limited to the image's
            // transformed bounds.
            PaintContext tmpContext = super.createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
            // Without shear the image stays an axis-aligned rectangle, so transforming two
            // opposite corners is enough to bound it.
            if ((xform.getShearX() == 0) && (xform.getShearY() == 0)) {
                IntPoint imageOffset = new IntPoint(0, 0);
                IntPoint imageSize = new IntPoint(image.getWidth(), image.getHeight());
                matrix.transformPoints(new IntPoint[]{imageOffset, imageSize });
                IntRect boundRect = IntRect.fromCorners(imageOffset.getX(), imageOffset.getY(), imageSize.getX(), imageSize.getY());
                return new CachedPaintContext(boundRect, tmpContext);
            }
            // With shear the transformed outline is kept as a path instead.
            GraphicsPath graphicsPath = new GraphicsPath();
            graphicsPath.addRectangle(0.0F, 0.0F, image.getWidth(), image.getHeight());
            graphicsPath.transform(matrix);
            return new CachedPaintContext2(graphicsPath, tmpContext);
        }
        PixelBitmap buf = new PixelBitmap(maxX, maxY, true);
        Graphics g = Graphics.create(buf);
        if (this.getFlipMode() == 4) {
            g.setRenderMode(this.getFlipMode());
        }
        AffineMatrix matrix = AffineMatrix.fromTransform(xform);
        ImageRenderer renderer = new ImageRenderer((GraphicsContext) g);
        // Draws a deep copy of the tile through the combined transform into the buffer.
        renderer.drawImageWithRegion(this.getImageCopy(), matrix, true);
        // The flag-false constructor wraps the whole buffer without cropping, and wrap mode 4
        // makes updatePaint use it unmirrored.
        Paint genericPaint = new TextureBrush(buf, this.getWrapMode(), false).getPaint();
        // Identity transform, because the transform is already baked into the buffer's pixels.
        PaintContext genericContext = genericPaint.createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        return genericContext;
    }

    public Bitmap getImageCopy() {
        this.checkNotDisposed();
        // Returns a deepClone of the tile rather than the stored reference.
        return (Bitmap) this.image.deepClone();
    }

    public AffineMatrix getTransform() {
        this.checkNotDisposed();
        return this.getMatrix();
    }

    public void setTransform(AffineMatrix value) {
        this.checkNotDisposed();
        this.setMatrix(value);
    }

    public int getWrapMode() {
        this.checkNotDisposed();
        return this.wrapMode;
    }

    private void checkNotDisposed() {
        // Disposal is recorded through the forced-transparent state that dispose sets.
        if (this.isForcedTransparent()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        this.checkNotDisposed();
        TextureBrush clone = (TextureBrush) this.copyWithTransform();
        if (this.image != null) {
            // Gives the clone its own deep copy of the tile rather than the original's reference.
            clone.image = (Bitmap) this.image.deepClone();
        }
        return clone;
    }

    public void setFlipMode(int value) {
        this.flipMode = value;
    }

    private int getFlipMode() {
        return this.flipMode;
    }

    @Override
    public void dispose() {
        // Drops the paint and the tile, then marks the brush so that checked methods throw.
        this.texturePaint = null;
        this.image = null;
        this.forceTransparent();
    }

    /**
     * Records five rendering settings, then sets compositing mode 3 with the other four at 0; call
     * restoreState with the same Graphics to put them back.
     */
    public void saveState(Graphics g) {
        savedOpacity = g.getCompositingMode();
        savedSmoothing = g.getSmoothingMode();
        savedInterpolation = g.getInterpolationMode();
        savedCompositing = g.getCompositingQuality();
        savedAntialias = g.getAntialias();

        g.setCompositingMode(3);
        g.setSmoothingMode(0);
        g.setInterpolationMode(0);
        g.setCompositingQuality(0);
        g.setAntialias(0);
    }

    public void restoreState(Graphics g) {
        g.setCompositingMode(savedOpacity);
        g.setSmoothingMode(savedSmoothing);
        g.setInterpolationMode(savedInterpolation);
        g.setCompositingQuality(savedCompositing);
        g.setAntialias(savedAntialias);
    }

    private PixelBitmap createBitmapFromMetafile(EmfPlusImage emfPlusImage, IntRect rect) {
        // Casts the frame image to BufferedImage and converts only the requested sub-rectangle.
        BufferedImage bufferedImage = (BufferedImage) emfPlusImage.getFrame().getImage();
        BufferedImage convertedImage = BufferedImageConverter.convert(bufferedImage, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        // Wraps the converted pixels in a frame with the memory BMP format and the default colour
        // settings and options, so the result behaves like any other PixelBitmap.
        ImageFrame imageFrame = new ImageFrame(convertedImage,
                null,
                ImageFormat.getMemoryBmp(),
                ColorSupport.getDefault(),
                ColorSupport.getDefault(),
                DefaultOptions.getDefaultOptions());
        return new PixelBitmap(imageFrame);
    }
}
