/*
 * Turns a rectangular region of a raster bitmap or a metafile into an AWT TexturePaint, with
 * optional wrap-mode expansion and a color matrix taken from ImageAttributes. Every public
 * constructor funnels into the private five-argument one, which validates the region and wrap mode
 * and stores a cropped or shared image. The paint is built lazily: getPaint calls rebuildPaint on
 * first use, which expands the image for the wrap mode and then rewrites its pixels with the color
 * matrix. For wrap mode 4, createContext instead bakes the AWT transform into a fresh bitmap.
 * After dispose, image and paint are gone and the guarded methods throw.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.ported.framework.net.internal.rendering.ColorMatrix;
import com.belvovio.metadata.internal.ported.framework.net.internal.rendering.ImageAttributes;
import com.belvovio.metadata.internal.ported.framework.net.internal.rendering.ImageFrame;
import com.belvovio.metadata.internal.ported.framework.net.internal.rendering.MetafileImage;
import com.belvovio.metadata.internal.ported.framework.net.internal.rendering.RenderHints;
import com.belvovio.metadata.internal.ported.framework.net.internal.imageutils.ColorSpaceConverter;
import com.belvovio.metadata.internal.ported.framework.net.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.ported.framework.net.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.ported.framework.net.internal.imaging.GraphicsHelper;
import com.belvovio.metadata.internal.ported.framework.net.system.drawing.ImageFormat;
import com.belvovio.metadata.internal.ported.framework.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.framework.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.ported.framework.net.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.ported.framework.net.system.exceptions.OutOfMemoryException;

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

public final class BrushTexture extends Brush {
    /**
     * Filled by area.copyTo in the constructor; getBounds returns this live instance, and
     * applyWrapMode sizes its output from it rather than from the image.
     */
    private final FloatRectangle bounds = new FloatRectangle();
    private ImageBase image = null;
    private int wrapMode;

    private ImageAttributes attributes = null;
    /**
     * These five fields hold what saveState read from a GraphicsContext; before any saveState they
     * are 3, 0, 0, 0, 0, the same values saveState writes.
     */
    private int savedFilter = 3;
    private int savedSaturation = 0;
    private int savedBrightness = 0;
    private int savedContrast = 0;
    private int savedOpacity = 0;

    /**
     * Null until getPaint first builds it and again after dispose; setWrapMode rebuilds it only
     * when it already exists.
     */
    TexturePaint texturePaint;

    @Override
    public Paint getPaint() {
        // The first call builds the paint with the color matrix applied; later calls return that
        // same TexturePaint until setWrapMode rebuilds it.
        checkNotDisposed();

        if (this.texturePaint == null) {
            this.rebuildPaint(true);
        }
        return this.texturePaint;
    }

    FloatRectangle getBounds() {
        return this.bounds;
    }

    /**
     * Bounds start at 0,0 with the image's size; for a metafile the size is read from the AWT
     * image in its frame, with a null observer.
     */
    private static FloatRectangle createBounds(ImageBase image) {
        if (image == null) throw new ArgumentNullException("image");

        if (image instanceof MetafileImage) {
            Image wrappedImage = ((MetafileImage) image).getFrame().getImage();
            return new FloatRectangle(0f, 0f, wrappedImage.getWidth(null), wrappedImage.getHeight(null));
        }
        return new FloatRectangle(0f, 0f, image.getWidth(), image.getHeight());
    }

    public BrushTexture(ImageBase image) {
        this(image, 0);
    }

    public BrushTexture(ImageBase image, int wrapMode) {
        this(image, wrapMode, createBounds(image));
    }

    /**
     * Both single-rectangle forms pass copy() of the caller's rectangle on, not the caller's
     * object, and use wrap mode 0.
     */
    public BrushTexture(ImageBase image, IntRectangle rect) {
        this(image, 0, rect.copy());
    }

    public BrushTexture(ImageBase image, FloatRectangle area) {
        this(image, 0, area.copy());
    }

    public BrushTexture(ImageBase image, IntRectangle rect, ImageAttributes attributes) {
        // A non-null attributes object selects wrap mode 4 and a null one wrap mode 0, so
        // supplying attributes sends createContext down its transform-baking branch.
        this(image, (attributes != null) ? (4) :
                        (0),
                rect.copy(), attributes);
    }

    public BrushTexture(ImageBase image, FloatRectangle area, ImageAttributes attributes) {
        this(image, (attributes != null) ? (4) :
                        (0),
                area.copy(), attributes, true);
    }

    public BrushTexture(ImageBase image, int wrapMode, IntRectangle rect) {
        this(image, wrapMode, new FloatRectangle(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight()));
    }

    public BrushTexture(ImageBase image, int wrapMode, FloatRectangle area) {
        this(image, wrapMode, area, null, true);
    }

    private BrushTexture(ImageBase image, int wrapMode, IntRectangle rect, ImageAttributes attributes) {
        this(image, wrapMode, new FloatRectangle(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight()), attributes, true);
    }

    /**
     * The only public form that lets a caller pass copyImage false, which for a RasterBitmap keeps
     * the caller's image itself instead of a cropped copy.
     */
    public BrushTexture(ImageBase image, int wrapMode, boolean copyImage) {
        this(image, wrapMode, createBounds(image), null, copyImage);
    }

    private BrushTexture(ImageBase image, int wrapMode, FloatRectangle area, ImageAttributes attributes, boolean copyImage) {
        if (image == null) throw new ArgumentNullException("image");
        if (area == null) throw new ArgumentNullException("image");

        // The area must be non-empty and lie inside the bounds from createBounds, else
        // OutOfMemoryException is thrown; for example, area 0,0,20,10 on a 16 by 16 image fails
        // containment.
        if (area.isEmpty() || !createBounds(image).containsRect(area)) {
            throw new OutOfMemoryException("Out of memory");
        }
        if (!EnumUtils.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        area.copyTo(this.bounds);
        // The stored image is cropped to the area rounded to whole pixels, while bounds keep the
        // unrounded area.
        IntRectangle rounded = IntRectangle.roundedFrom(area);
        if (image instanceof RasterBitmap) {
            if (copyImage) {
                // A PNG whose rounded region has the image's own size keeps cropRegion's result as
                // is; every other copied bitmap wraps that result in a new RasterBitmap.
                if (ImageFormat.getPng() == image.getFormat() && IntSize.areEqual(rounded.getSize(), image.getSize())) {
                    this.image = ((RasterBitmap) image).cropRegion(rounded);
                } else {
                    this.image = new RasterBitmap(((RasterBitmap) image).cropRegion(rounded));
                }
            } else {
                // Without copying, the whole image is kept and the area lives only in bounds, so
                // no crop is applied.
                this.image = image;
            }
        } else if (image instanceof MetafileImage) {
            this.image = rasterizeMetafile((MetafileImage) image, rounded);
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.attributes = attributes;
    }

    /**
     * A nonzero wrap mode goes through applyWrapMode, which may return a larger image. The anchor
     * rectangle is that image's full size at the origin, so it is laid down as one tile. The
     * active frame must hold a BufferedImage or the cast fails.
     */
    private void rebuildPaint(boolean withAttributes) {
        ImageBase imageCopy = null;

        if (wrapMode != 0) {
            imageCopy = applyWrapMode(image, wrapMode, this.bounds);
        } else {
            imageCopy = image;
        }

        this.texturePaint = new TexturePaint(
                (BufferedImage) imageCopy.getFrames().getActiveFrame().getImage(),
                new Rectangle2D.Double(0, 0, imageCopy.getWidth(), imageCopy.getHeight()));
        // Only getPaint passes true; setWrapMode and rebuildImage rebuild without the color
        // matrix.
        if (withAttributes) applyColorMatrix();
    }

    private void rebuildImage() {
        // The stored image must be a RasterBitmap; the paint is rebuilt from the cloned bitmap
        // without color attributes.
        this.image = RasterBitmap.cloneBitmap((RasterBitmap) this.image);
        rebuildPaint(false);
    }


    /**
     * Rewrites each pixel of the texture image in place, using the color matrix of attribute set
     * 1. It returns unchanged when the attributes, paint, image, that set or its matrix is
     * missing. Only diagonal entries 00 to 33 and row-4 entries 40 to 43 are read.
     */
    void applyColorMatrix() {
        if (this.attributes == null || this.texturePaint == null || this.texturePaint.getImage() == null)
            return;
        ImageAttributes.AttributeSet attributeSet = this.attributes.getAttributes(1);
        if (attributeSet == null) return;
        ColorMatrix colorMatrix = attributeSet.path;
        if (colorMatrix == null) return;


        BufferedImage image1 = this.texturePaint.getImage();

        // Pixels are visited column by column; each is read as packed ARGB and split into four
        // 0..255 channels.
        for (int i = 0; i < image1.getWidth(); i++) {
            for (int j = 0; j < image1.getHeight(); j++) {

                int rgbColor = this.texturePaint.getImage().getRGB(i, j);
                int a = (rgbColor >> 24) & 0x000000FF;
                int r = (rgbColor >> 16) & 0x000000FF;
                int g = (rgbColor >> 8) & 0x000000FF;
                int b = (rgbColor >> 0) & 0x000000FF;

                // Scale each channel by the matrix diagonal, then add the translation row; both clamped to 255
                float scaleFactor = 1;
                // Math.abs makes a negative diagonal act like a positive one. With r = 100, factor
                // 1.5 gives 150, factor -1.5 also gives 150, and factor 3 gives 300, which is
                // above 255 and is stored as 255.
                r = (r * (Math.abs(colorMatrix.getMatrix00() * scaleFactor)) > 255) ? 255 : (int) (r * (Math.abs(colorMatrix.getMatrix00() * scaleFactor)));
                g = (g * (Math.abs(colorMatrix.getMatrix11() * scaleFactor)) > 255) ? 255 : (int) (g * (Math.abs(colorMatrix.getMatrix11() * scaleFactor)));
                b = (b * (Math.abs(colorMatrix.getMatrix22() * scaleFactor)) > 255) ? 255 : (int) (b * (Math.abs(colorMatrix.getMatrix22() * scaleFactor)));
                a = (a * (Math.abs(colorMatrix.getMatrix33() * scaleFactor)) > 255) ? 255 : (int) (a * (Math.abs(colorMatrix.getMatrix33() * scaleFactor)));


                // The row-4 entry is scaled by 255 and added with its sign, then clamped to 0..255
                // and truncated. For example, 50 + 0.2 gives 101.
                r = (int) Math.max(0, Math.min(255, r + colorMatrix.getMatrix40() * scaleFactor * 255));
                g = (int) Math.max(0, Math.min(255, g + colorMatrix.getMatrix41() * scaleFactor * 255));
                b = (int) Math.max(0, Math.min(255, b + colorMatrix.getMatrix42() * scaleFactor * 255));
                a = (int) Math.max(0, Math.min(255, a + colorMatrix.getMatrix43() * scaleFactor * 255));

                // Every channel is already within 0..255 here, so the masks only pack them back
                // into ARGB.
                this.texturePaint.getImage().setRGB(i, j, ((int) a & 0xFF) << 24 |
                        (r & 0xFF) << 16 | ((g & 0xFF) << 8) | (b & 0xFF) << 0);

            }
        }

    }

    /**
     * Output size comes from bounds truncated to whole pixels, not from the source. Modes 1, 2 and
     * 3 double the width, the height or both, but a side of 1 stays 1. The source is drawn at
     * identity, then redrawn through matrices with -1 entries offset by w or h. Mode 0, mode 4 and
     * any unlisted value return the source itself. For bounds 10 by 6, mode 3 yields a 20 by 12
     * bitmap with four draws.
     */
    public static ImageBase applyWrapMode(ImageBase source, int wrapMode, FloatRectangle bounds) {
        ImageBase result = null;
        int w = (int) bounds.getWidth();
        int h = (int) bounds.getHeight();

        switch (wrapMode) {
            default: {
                result = source;
                break;
            }
            case 1: {
                w = (w == 1) ? w : w * 2;
                result = new RasterBitmap(w, h);
                GraphicsContext context = GraphicsContext.fromImage(result);
                context.drawWithTransform(source, new TransformMatrix());
                if (w != 1) {
                    ((GraphicsRenderer) context).drawTransformedFlag(source,
                            new TransformMatrix(-1f, 0f, 0f, 1f, w, 0f), true);
                }
                break;
            }
            case 2: {
                h = (h == 1) ? h : h * 2;

                result = new RasterBitmap(w, h);
                GraphicsContext context = GraphicsContext.fromImage(result);
                context.drawWithTransform(source, new TransformMatrix());
                if (h != 1) {
                    ((GraphicsRenderer) context).drawTransformedFlag(source,
                            new TransformMatrix(1f, 0f, 0f, -1f, 0f, h), true);
                }
                break;
            }
            case 3: {

                w = (w == 1) ? w : w * 2;
                h = (h == 1) ? h : h * 2;

                result = new RasterBitmap(w, h);
                GraphicsContext context = GraphicsContext.fromImage(result);
                ((GraphicsRenderer) context).drawWithTransform(source, new TransformMatrix());
                if (w != 1) {
                    ((GraphicsRenderer) context).drawTransformedFlag(source,
                            new TransformMatrix(-1f, 0f, 0f, 1f, w, 0f), true);
                }
                if (h != 1) {
                    ((GraphicsRenderer) context).drawTransformedFlag(source,
                            new TransformMatrix(1f, 0f, 0f, -1f, 0f, h), true);
                }
                // This draw, negated on both axes, runs only when both sides were doubled.
                if (w != 1 && h != 1) {
                    ((GraphicsRenderer) context).drawTransformedFlag(source,
                            new TransformMatrix(-1f, 0f, 0f, -1f, w, h), true);
                }
                break;
            }
            case 4: {
                result = source;
                break;
            }
        }
        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // Wrap mode 4 renders the image through the transform into a bitmap that covers userBounds
        // from the origin, rounding the far corner up; maxX 10.2 and maxY 5 give 11 by 5. A new
        // brush over that bitmap, with the same mode and attributes, supplies the context with an
        // identity transform, because the transform is already in the pixels. Other modes go
        // through Brush.createContext.
        if (this.getWrapMode() == 4) {
            if (this.getTransform().isInvertible()) {
                TransformMatrix.concatenateTransform(xform, this.getTransform().getTransform(), 1);
            }
            RasterBitmap bitmap = new RasterBitmap(
                    (int) Math.ceil(userBounds.getMaxX()),
                    (int) Math.ceil(userBounds.getMaxY()));

            GraphicsContext graphicsContext = GraphicsContext.fromImage(bitmap);
            graphicsContext.drawWithTransform(getImageCopy(), TransformMatrix.wrap(xform));
            BrushTexture brush = new BrushTexture(bitmap, this.getWrapMode(), createBounds(bitmap), this.attributes, true);
            return brush.getPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        }
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public ImageBase getImageCopy() {
        checkNotDisposed();
        // Works on a deep clone: a graphics context is opened on the clone's image with the clone
        // as its paint, and that image is returned, so this brush's stored image is not the one
        // handed out.
        final BrushTexture brush = (BrushTexture) this.deepClone();
        GraphicsContext context = GraphicsContext.fromImage(brush.image);
        context.getGraphics2D().setPaint(brush);
        return brush.image;
    }

    public TransformMatrix getTransformChecked() {
        checkNotDisposed();
        return this.getTransform();
    }

    public void setTransformChecked(TransformMatrix matrix) {
        checkNotDisposed();
        this.setTransform(matrix);
    }

    public int getWrapMode() {
        checkNotDisposed();
        return this.wrapMode;
    }

    public void setWrapMode(int mode) {
        checkNotDisposed();
        // Validation matches the constructor. An already built paint is rebuilt at once for the
        // new mode without the color matrix; otherwise the mode takes effect when getPaint next
        // builds the paint.
        if (!EnumUtils.isDefined(WrapMode.class, mode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        this.wrapMode = mode;
        if (this.texturePaint != null) {
            this.rebuildPaint(false);
        }
    }

    private void checkNotDisposed() {
        // Called first by the accessors and transform methods so that use after dispose fails with
        // ArgumentException rather than reaching a null image or paint.
        if (isDisposed())
            throw new ArgumentException("TextureBrush object already disposed.");
    }


    @Override
    public Object deepClone() {
        checkNotDisposed();
        // clonePaint gives the clone its own transform and the image is deep-cloned; texturePaint
        // and attributes are shared by reference, so the clone starts with the original's paint
        // object.
        BrushTexture clone = (BrushTexture) clonePaint();
        if (this.image != null) clone.image = (ImageBase) this.image.deepClone();

        return clone;
    }

    /**
     * The prepend methods delegate to multiplyTransform and multiplyTransformOrder, so null or
     * non-invertible matrices are rejected the same way.
     */
    public void prependTransform(TransformMatrix matrix) {
        checkNotDisposed();
        super.multiplyTransform(matrix);
    }

    public void prependTransformOrder(TransformMatrix matrix, int order) {
        checkNotDisposed();
        super.multiplyTransformOrder(matrix, order);
    }

    public void resetTransformChecked() {
        checkNotDisposed();
        super.resetTransform();
    }

    public void rotateChecked(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    public void rotateChecked(float angle, int order) {
        checkNotDisposed();
        super.rotate(angle, order);
    }

    public void scaleChecked(float sx, float sy) {
        checkNotDisposed();
        super.scale(sx, sy);
    }

    public void scaleChecked(float sx, float sy, int order) {
        checkNotDisposed();
        super.scale(sx, sy, order);
    }

    public void translateChecked(float x, float y) {
        checkNotDisposed();
        super.translate(x, y);
    }

    public void translateChecked(float x, float y, int order) {
        checkNotDisposed();
        super.translate(x, y, order);
    }

    @Override
    public void dispose() {
        // Drops paint and image and marks the brush disposed without calling onDispose; afterwards
        // the guarded methods throw and getTransparency reports OPAQUE.
        this.texturePaint = null;
        this.image = null;
        markDisposed();
    }

    /**
     * Records five properties of the graphics context, then sets them to 3, 0, 0, 0, 0. The saved
     * fields belong to the brush, so a second saveState before restoreState overwrites the first
     * values.
     */
    public void saveState(GraphicsContext graphics) {
        savedFilter = graphics.getWidth();
        savedSaturation = graphics.getOriginX();
        savedBrightness = graphics.getLineJoin();
        savedContrast = graphics.getLineCap();
        savedOpacity = graphics.getCompositeRule();

        graphics.setWidth(3);
        graphics.setOriginX(0);
        graphics.setLineJoin(0);
        graphics.setLineCap(0);
        graphics.setCompositeRuleValue(0);
    }

    /**
     * Writes back whatever the last saveState recorded; with no earlier saveState it writes the
     * initial 3, 0, 0, 0, 0.
     */
    public void restoreState(GraphicsContext graphics) {
        graphics.setWidth(savedFilter);
        graphics.setOriginX(savedSaturation);
        graphics.setLineJoin(savedBrightness);
        graphics.setLineCap(savedContrast);
        graphics.setCompositeRuleValue(savedOpacity);
    }

    private RasterBitmap rasterizeMetafile(MetafileImage metafile, IntRectangle rect) {
        // Crops the metafile's image and wraps it as an in-memory bitmap frame
        BufferedImage img = ColorSpaceConverter.crop(
                (BufferedImage) metafile.getFrame().getImage(),
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight());
        // The cropped pixels become a single frame tagged as an in-memory bitmap at screen
        // resolution on both axes, with default render hints.
        ImageFrame frame = new ImageFrame(
                img,
                null,
                ImageFormat.getMemoryBmp(),

                GraphicsHelper.getScreenDpi(),
                GraphicsHelper.getScreenDpi(),
                RenderHints.getDefault());
        return new RasterBitmap(frame);
    }
}
