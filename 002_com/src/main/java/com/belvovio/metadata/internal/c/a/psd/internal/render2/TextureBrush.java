/*
 * Paints with a region of an image by building a TexturePaint lazily and caching it until a change
 * resets it. The constructors check the image, area and wrap mode, then keep either a crop of a
 * raster image or a raster made from a metafile frame. On first use, ensurePaint copies the
 * source, mirrored into a larger tile for some wrap modes, and then applies the layer's colour
 * adjustment and colour map to that copy. setTransform, setWrapMode and setColorMode null the
 * cached paint so it is rebuilt. createContext renders through the brush matrix for wrap mode 4,
 * and otherwise smooths the source before deferring to the base class.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.CachedItem;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.ColorAdjustment;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.ColorMapEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.ImageData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.ImageDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.ImageFormatDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.images.MetafileImage;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntType;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.imageio.ImageConverter;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumNames;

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

public final class TextureBrush extends PaintBase {
    /**
     * Null means the paint must be rebuilt by ensurePaint.
     */
    private TexturePaint paint;
    /**
     * Area chosen at construction; transformImage takes the tile size from it.
     */
    private final RectangleF bounds = new RectangleF();
    private ImageBase source;
    private int wrapMode;
    /**
     * Supplies slot 1 with the colour adjustment and colour map; when null, no adjustments are
     * made.
     */
    private final CachedItem layer;
    private int colorMode = 0;
    /**
     * These five fields hold the renderer settings read by saveState for restoreState; restoring
     * without a prior save writes these defaults.
     */
    private int savedHint = 3;
    private int savedMode = 0;
    private int savedStride = 0;
    private int savedOffset = 0;
    private int savedCount = 0;

    @Override
    public Paint getPaint() {
        checkNotDisposed();
        ensurePaint();
        return paint;
    }

    /**
     * Full-image rectangle at the origin. A metafile is measured by the bitmap of its current
     * frame rather than by its own width and height.
     */
    private static RectangleF createBounds(ImageBase image) {
        if (image == null)
            throw new ArgumentNullException("image");

        if (image instanceof MetafileImage) {
            // a metafile is measured by the bitmap of its current frame
            Image img = image.getCurrentFrame().getImage();
            return new RectangleF(0.0F, 0.0F, img.getWidth(null), img.getHeight(null));
        }

        return new RectangleF(0.0F, 0.0F, image.getWidth(), image.getHeight());
    }

    public TextureBrush(ImageBase image, int wrapMode) {
        // Uses the whole image as the area, and the image is still cropped, here to its full size.
        this(image, wrapMode, createBounds(image));
    }

    private TextureBrush(ImageBase image, int wrapMode, boolean copy) {
        this(image, wrapMode, createBounds(image), copy);
    }

    public TextureBrush(ImageBase image, RectangleF area, CachedItem layer) {
        // The wrap mode follows the layer: 4 when a layer is given and 0 without one.
        this(image, layer != null ? 4 : 0, area.copy(), layer, true);
    }

    public TextureBrush(ImageBase image, int wrapMode, IntRect rect) {
        this(image, wrapMode, new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }

    public TextureBrush(ImageBase image, int wrapMode, RectangleF area) {
        this(image, wrapMode, area, null, true);
    }

    private TextureBrush(ImageBase image, int wrapMode, RectangleF area, boolean copy) {
        this(image, wrapMode, area, null, copy);
    }

    private TextureBrush(ImageBase image, int wrapMode, RectangleF area, CachedItem layer, boolean copy) {
        if (image == null)
            throw new ArgumentNullException("image");
        if (area == null)
            throw new ArgumentNullException("image");
        // The area must be non-empty and lie within the image: for a 100x50 image, an area
        // starting at x=90 with width 20 reaches x=110 and is rejected.
        if ((area.isEmpty()) || (!createBounds(image).contains(area)))
            throw new OutOfMemoryException("Out of memory");
        if (!EnumNames.isDefined(IntType.class, wrapMode))
            throw new InvalidEnumArgumentException("wrapMode");

        area.copyTo(this.bounds);
        if (image instanceof RasterImage) {
            // When copy is false, the image is kept as given, which relies on the area covering
            // the whole image.
            this.source = copy ? ((RasterImage) image).crop(IntRect.fromRectangle(area)) : image;
        } else if (image instanceof MetafileImage) {
            // A metafile is always converted over the area, whatever copy says.
            this.source = toRasterImage((MetafileImage) image, IntRect.fromRectangle(area));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.layer = layer;
    }

    private void ensurePaint() {
        if (paint == null) {
            ImageBase image;
            if (wrapMode != 0) {
                // Wrap mode 4 also passes through here, and transformImage returns the source
                // unchanged for it.
                image = transformImage(source, wrapMode, bounds);
            } else {
                image = source;
            }
            // The pixels are copied so that the setRGB writes in applyAdjustments change only the
            // paint's image and never the source.
            BufferedImage copy = copyImage((BufferedImage) image.getFrameList().getData().getImage());
            // The anchor rectangle equals the image size, so one tile is the whole image, twice as
            // wide or tall for the flip modes.
            paint = new TexturePaint(copy, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
            applyAdjustments();
        }
    }

    /**
     * Copies the raster and keeps the colour model and premultiplied state.
     */
    static BufferedImage copyImage(BufferedImage original) {
        ColorModel cm = original.getColorModel();
        boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = original.copyData(null);
        return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
    }

    private void rebuildSource() {
        // Each call smooths the current source again and rebuilds the paint from it.
        source = RasterImage.smooth((RasterImage) source);
        paint = null;
        ensurePaint();
    }

    void applyAdjustments() {
        if (layer == null)
            return;
        if (paint == null)
            return;
        if (paint.getImage() == null)
            return;
        // All settings come from slot 1; without it, nothing changes.
        CachedItem.CacheSlot entry = layer.getSlot(1);
        if (entry == null)
            return;

        ColorAdjustment adjustment = entry.adjustment;
        if (adjustment != null) {
            BufferedImage image = paint.getImage();

            float rscale = adjustment.getRedScale();
            float gscale = adjustment.getGreenScale();
            float bscale = adjustment.getBlueScale();
            float ascale = adjustment.getAlphaScale();
            float roffs = adjustment.getRedOffset();
            float goffs = adjustment.getGreenOffset();
            float boffs = adjustment.getBlueOffset();
            float aoffs = adjustment.getAlphaOffset();

            int width = image.getWidth();
            int[] data = new int[width];
            int height = image.getHeight();
            for (int row = 0; row < height; row++) {
                // getRGB returns default ARGB ints whatever the image type, one row at a time.
                image.getRGB(0, row, width, 1, data, 0, width);
                for (int col = 0; col < width; col++) {
                    int color = data[col];
                    int alpha = (color >> 24) & 0xff;
                    int red = (color >> 16) & 0xff;
                    int green = (color >> 8) & 0xff;
                    int blue = color & 0xff;

                    // scale each channel, clamping at 255, then add the offset scaled to the
                    // channel range, clamping to 0..255
                    float opacity = 1.0F;
                    // Each channel is multiplied by the absolute scale and capped at 255. For
                    // example, alpha 200 with scale 1.5 gives 300, so 255, and red 100 with scale
                    // -0.5 gives 50.
                    alpha = (int) ((Math.abs(ascale * opacity) * alpha > 255) ? 255 : alpha * Math.abs(ascale * opacity));
                    red = (int) ((Math.abs(rscale * opacity) * red > 255) ? 255 : red * Math.abs(rscale * opacity));
                    green = (int) ((Math.abs(gscale * opacity) * green > 255) ? 255 : green * Math.abs(gscale * opacity));
                    blue = (int) ((Math.abs(bscale * opacity) * blue > 255) ? 255 : blue * Math.abs(bscale * opacity));
                    // Offsets are fractions of the full range: red 50 with offset 0.2 becomes 50 +
                    // 51 = 101, and an offset of -1 drives any channel to 0.
                    alpha = (int) Math.max(0, Math.min(255, alpha + aoffs * opacity * 255));
                    red = (int) Math.max(0, Math.min(255, red + roffs * opacity * 255));
                    green = (int) Math.max(0, Math.min(255, green + goffs * opacity * 255));
                    blue = (int) Math.max(0, Math.min(255, blue + boffs * opacity * 255));

                    color = ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
                    data[col] = color;
                }
                image.setRGB(0, row, width, 1, data, 0, width);
            }
        }

        ColorMapEntry[] map = entry.colorMap;
        if (map != null) {
            BufferedImage image = paint.getImage();

            // Parallel ARGB arrays, so the index links each source colour to its target.
            int[] source = new int[map.length];
            int[] target = new int[map.length];
            for (int ix = 0; ix < map.length; ix++) {
                source[ix] = map[ix].getSource().toArgb();
                target[ix] = map[ix].getTarget().toArgb();
            }

            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width];
            for (int y = 0; y < height; y++) {
                image.getRGB(0, y, width, 1, pixels, 0, width);

                // replace the first matching mapped color of each pixel
                boolean modified = false;
                for (int x = 0; x < width; x++) {
                    int value = pixels[x];
                    // The first matching entry wins, and replaced pixels are not checked again, so
                    // with A to B and B to C, A becomes B.
                    for (int idx = 0; idx < source.length; idx++) {
                        if (source[idx] == value) {
                            pixels[x] = target[idx];
                            modified = true;
                            break;
                        }
                    }
                }
                // A row is written back only if at least one of its pixels changed.
                if (modified)
                    image.setRGB(0, y, width, 1, pixels, 0, width);
            }
        }
    }

    /**
     * Builds a mirrored tile for wrap modes 1 to 3 and returns src unchanged for every other mode.
     */
    public static ImageBase transformImage(ImageBase src, int wrapMode, RectangleF bounds) {
        ImageBase result;
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();

        switch (wrapMode) {
            case 1: // Tile flip X
                // For example, bounds 30 wide gives a 60-wide tile. The matrix maps x to 60 - x,
                // so source pixel 5 also appears at 55. A width of 1 is not doubled and gets no
                // mirror.
                if (width != 1) width *= 2;
                result = new RasterImage(width, height, true);
                Renderer flipX = Renderer.create(result);
                flipX.drawImage(src, 0, 0);
                if (width != 1)
                    flipX.drawImage(src, new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, width, 0.0F));
                break;
            case 2: // Tile flip Y
                if (height != 1) height *= 2;
                result = new RasterImage(width, height, true);
                Renderer flipY = Renderer.create(result);
                flipY.drawImage(src, 0, 0);
                if (height != 1)
                    flipY.drawImage(src, new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height));
                break;
            case 3: // Tile flip XY
                // Mode 3 fills four quadrants: original, X mirror, Y mirror, and the copy mirrored
                // on both axes, drawn only when both sides were doubled.
                if (width != 1) width *= 2;
                if (height != 1) height *= 2;
                result = new RasterImage(width, height, true);
                Renderer flipXY = Renderer.create(result);

                flipXY.drawImage(src, 0, 0);
                if (width != 1)
                    flipXY.drawImage(src, new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, width, 0.0F));
                if (height != 1)
                    flipXY.drawImage(src, new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height));
                if ((width != 1) && (height != 1))
                    flipXY.drawImage(src, new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, width, height));
                break;
            case 4:
                result = src;
                break;
            default:
                result = src;
                break;
        }

        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        if (getWrapMode() == 4)
            return createTransformedContext(cm, deviceBounds, userBounds, xform, hints);

        // Smoothing changes the source, so the cached paint is rebuilt before the base class uses
        // it.
        rebuildSource();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createTransformedContext(ColorModel cm, Rectangle rect, Rectangle2D dev, AffineTransform xform, RenderingHints hints) {
        // The brush matrix is passed with xform to concatenateOrdered only when it is invertible,
        // and xform is then used below as the full transform.
        if (getMatrix().isInvertible())
            AffineMatrix.concatenateOrdered(xform, getMatrix().getTransform(), 1);

        // The raster spans from the device origin to the far edge of rect: x=10 with width 20.5
        // gives maxX 30.5, so a width of 31.
        int width = (int) Math.ceil(rect.getMaxX());
        int height = (int) Math.ceil(rect.getMaxY());
        if ((width < 1) || (height < 1))
            return new EmptyPaintContext();

        // The product is done in long so it cannot overflow: 50000 by 50000 is 2.5 billion, which
        // takes the else branch.
        if ((long) width * height < Integer.MAX_VALUE) {
            RasterImage image = new RasterImage(width, height, true);
            Renderer g = Renderer.create(image);
            // Only colour mode 4 is passed to the renderer; other values leave its render mode as
            // it is.
            if (getColorMode() == 4)
                g.setRenderMode(getColorMode());
            new PsdImageRenderer((PsdGraphics) g).drawPath(
                    getImageCopy(),
                    AffineMatrix.wrap(xform),
                    true);
            // The image already carries the transform, so the new brush is not cropped (copy
            // false) and gets an identity transform. It keeps wrap mode 4 and the layer, so the
            // layer adjustments still apply.
            return new TextureBrush(image, getWrapMode(), createBounds(image), layer, false).getPaint().createContext(cm, rect, dev, new AffineTransform(), hints);
        } else {
            // Too large to render, so the base context is used untransformed and the transform is
            // applied by the wrapping context instead.
            AffineMatrix matrix = AffineMatrix.wrap(xform);

            PaintContext basic = super.createContext(cm, rect, dev, new AffineTransform(), hints);
            // With shear, the image covers a parallelogram, so pixels are limited to the
            // transformed source rectangle.
            if ((xform.getShearX() != 0) || (xform.getShearY() != 0)) {
                PsdPath path = new PsdPath();
                path.addRectangle(0.0F, 0.0F, source.getWidth(), source.getHeight());
                path.transform(matrix);
                return new MaskedPaintContext(path, basic);
            }

            // Without shear, the two transformed corners are enough to bound the image.
            Point3 p1 = new Point3(0, 0);
            Point3 p2 = new Point3(source.getWidth(), source.getHeight());
            matrix.transformPoints(new Point3[]{p1, p2});

            IntRect bounds = IntRect.fromCorners(p1.getX(), p1.getY(), p2.getX(), p2.getY());
            return new TransformedPaintContext(bounds, basic);
        }
    }

    public ImageBase getImageCopy() {
        checkNotDisposed();
        // A deep clone, so callers cannot change the brush's source through it.
        return (ImageBase) source.deepClone();
    }

    public AffineMatrix getTransform() {
        checkNotDisposed();
        return getMatrix();
    }

    public void setTransform(AffineMatrix matrix) {
        checkNotDisposed();

        assignTransform(matrix);
        paint = null;
    }

    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    /**
     * Uses the same check as the constructor: any value not defined in IntType is rejected.
     */
    public void setWrapMode(int value)
 {
        checkNotDisposed();
        if (!EnumNames.isDefined(IntType.class, value))
            throw new InvalidEnumArgumentException("wrapMode");

        wrapMode = value;
        paint = null;
    }

    private void checkNotDisposed() {
        if (isDisposed())
            throw new InvalidValueException("TextureBrush object already disposed.");
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        TextureBrush copy = (TextureBrush) cloneBase();
        // The source is cloned deeply so the copy and the original do not share image data.
        if (source != null)
            copy.source = (ImageBase) source.deepClone();
        return copy;
    }

    public void concatenateTransform(AffineMatrix matrix) {
        checkNotDisposed();
        super.concatenateMatrix(matrix);
    }

    public void translateTransform(float dx, float dy) {
        checkNotDisposed();
        super.translate(dx, dy);
    }

    public void translateTransform(float dx, float dy, int order)
 {
        checkNotDisposed();
        super.translateWithHint(dx, dy, order);
    }

    public void setColorMode(int value) {
        colorMode = value;
        paint = null;
    }

    private int getColorMode() {
        return colorMode;
    }

    @Override
    public void dispose() {
        paint = null;
        source = null;
        releaseResources();
    }

    /**
     * Each value read here is written back in restoreState by the setter in the same position.
     * Keep the order of the pairs the same in both methods. Afterwards, the renderer runs with
     * quality 3 and the other four settings at 0.
     */
    public void saveState(Renderer graphics) {
        savedHint = graphics.getPaintMode();
        savedMode = graphics.getTextSpacing();
        savedStride = graphics.getLineWidth();
        savedOffset = graphics.getAlpha();
        savedCount = graphics.getFlatness();

        graphics.setRenderQuality(3);
        graphics.setTextAntialiasMode(0);
        graphics.setLineCap(0);
        graphics.setQualityMode(0);
        graphics.setInterpolationMode(0);
    }

    public void restoreState(Renderer graphics) {
        graphics.setRenderQuality(savedHint);
        graphics.setTextAntialiasMode(savedMode);
        graphics.setLineCap(savedStride);
        graphics.setQualityMode(savedOffset);
        graphics.setInterpolationMode(savedCount);
    }

    private RasterImage toRasterImage(MetafileImage source, IntRect bounds) {
        // Only the area of the current frame is converted into a new bitmap, which is then wrapped
        // with default settings and the default DPI.
        BufferedImage result = ImageConverter.convert((BufferedImage) source.getCurrentFrame().getImage(), bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        ImageData data = new ImageData(result, null, ImageDefaults.getDefaults(), GraphicsHelper.getDefaultDpi(), GraphicsHelper.getDefaultDpi(), ImageFormatDefaults.getDefaults());
        return new RasterImage(data);
    }
}
