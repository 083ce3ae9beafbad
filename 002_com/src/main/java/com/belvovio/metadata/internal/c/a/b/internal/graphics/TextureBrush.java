/*
 * Paints shapes with pixels cut from a rectangle of a bitmap or drawable image, optionally
 * mirrored and color-adjusted. The constructor validates the rectangle, the wrap mode and the
 * image type, then copies the cropped pixels into source. When Java2D asks for a PaintContext,
 * createContext builds the tiled bitmap once through prepareTiled and applies any color matrix. It
 * then either renders that bitmap through the transform into a device-sized bitmap (wrap mode 4)
 * or returns a repeating-tile context. freeze drops source and marks the brush frozen, and methods
 * guarded by checkNotDisposed throw while isFrozen is true.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.EnumHelper;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.exceptions.Component;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.CodecFormat;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.ColorMatrix;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.ColorMode;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.Drawable;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.Effects;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.ImageFrame;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.paint.Dimensions;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.pattern.WrapMode;
import com.belvovio.metadata.internal.rendering.transform.AffineImageDrawer;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;
import com.belvovio.metadata.internal.rendering.transform.Java2DGraphics;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public final class TextureBrush extends BrushBase {
    /**
     * Crop rectangle in image coordinates, copied from the constructor argument so later changes
     * to the caller's rectangle do not reach the brush; tile also takes its tile size from it.
     */
    private final RectangleF bounds = new RectangleF();
    private Bitmap source = null;
    /**
     * Built on the first createContext and reused by every later call; null until then.
     */
    private Bitmap tiled = null;
    /**
     * When true, createContext ignores the caller's rendering hints and uses those of a fresh 1x1
     * bitmap canvas.
     */
    private boolean useDefaultHints = true;
    private int wrapMode;
    private Effects effects = null;
    /**
     * Only the value 4 has an effect: createRendered then passes it to setStrokeAdjust on its
     * temporary canvas.
     */
    private int mode = 0;

    /**
     * Uses the whole image as the crop rectangle.
     */
    public TextureBrush(AbstractImage abstractImage, int wrapMode) {
        this(abstractImage, wrapMode, boundsOf(abstractImage));
    }

    public TextureBrush(AbstractImage abstractImage, int wrapMode, IntRect intRect) {
        this(abstractImage, wrapMode, new RectangleF(intRect.getX(), intRect.getY(), intRect.getWidth(), intRect.getHeight()));
    }

    public TextureBrush(AbstractImage abstractImage, int wrapMode, RectangleF rectangleF) {
        this(abstractImage, wrapMode, rectangleF, null);
    }

    /**
     * Checks run in this order: null image, null bounds, then a crop that is empty or not fully
     * inside the image, then a wrap mode that is not a defined WrapMode value. For a 100 x 50
     * image, the crop (90, 0, 20, 10) ends at x 110 and is rejected. The image type is tested only
     * after all of these checks.
     */
    private TextureBrush(AbstractImage image, int wrapMode, RectangleF bounds, Effects effects) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (bounds == null) {
            throw new ArgumentNullException("image");
        }
        if (bounds.isEmpty() || !boundsOf(image).containsRect(bounds)) {
            throw new UnsupportedImageException("Out of memory");
        }
        if (!EnumHelper.isDefined(WrapMode.class, wrapMode)) {
            throw new Component("wrapMode");
        }
        bounds.copyTo(this.bounds);
        // Bitmaps are cut with cloneRect, drawables are cropped from their frame image by
        // fromDrawable, and any other type is rejected.
        if (image instanceof Bitmap) {
            this.source = ((Bitmap) image).cloneRect(IntRect.fromRectangleF(this.bounds));
        } else if (!(image instanceof Drawable)) {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        } else {
            this.source = fromDrawable((Drawable) image, IntRect.fromRectangleF(this.bounds));
        }
        this.wrapMode = wrapMode;
        this.effects = effects;
    }

    @Override
    public Paint getPaint() {
        checkNotDisposed();
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // The brush state matrix is folded into the device transform only when it is not the
        // identity.
        if (!getState().isIdentity()) {
            Matrix.multiplyInto(transform, getState().toAffineTransform(), 1);
        }
        RenderingHints renderingHints = useDefaultHints ? defaultHints() : hints;
        // Both branches read tiled, so it has to be built before either is taken.
        prepareTiled();
        // Wrap mode 4 first draws the tiled image through the transform into a device-sized
        // bitmap; the other modes hand the tile and the transform straight to the tile context.
        if (getWrapMode() == 4) {
            return createRendered(model, deviceBounds, userBounds, transform, renderingHints);
        }
        return createTileContext(tiled, model, deviceBounds, userBounds, transform, renderingHints);
    }

    /**
     * Creates a new 1x1 bitmap and canvas on every call, only to read that canvas's rendering
     * hints.
     */
    private RenderingHints defaultHints() {
        return GraphicsCanvas.create(new Bitmap(1, 1)).getGraphics2().getRenderingHints();
    }

    @Override
    public int getTransparency() {
        return isFrozen() ? 1 : 3;
    }

    /**
     * The matrix becomes the brush state, which createContext folds into the device transform when
     * that state is not the identity.
     */
    public void setTransform(Matrix matrix) {
        checkNotDisposed();
        setState(matrix);
    }

    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        TextureBrush textureBrush = (TextureBrush) copyState();
        if (this.source != null) {
            textureBrush.source = (Bitmap) this.source.deepClone();
        }
        return textureBrush;
    }

    @Override
    public void freeze() {
        this.source = null;
        markFrozen();
    }

    public Size getSize() {
        return this.source.getSize();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private int getMode() {
        return this.mode;
    }

    public void setUseDefaultHints(boolean useDefaultHints) {
        this.useDefaultHints = useDefaultHints;
    }

    /**
     * For wrap mode 0 the source is deep-cloned, so the in-place color adjustment below changes
     * only tiled. Modes 1 to 3 get a mirrored bitmap from tile. Any other mode gets source itself
     * back from tile, so tiled and source are then the same bitmap.
     */
    private void prepareTiled() {
        if (this.tiled != null) {
            return;
        }
        if (this.wrapMode != 0) {
            this.tiled = tile(this.source, this.wrapMode, this.bounds);
        } else {
            this.tiled = (Bitmap) this.source.deepClone();
        }
        applyColorMatrix();
    }

    // For the flip modes the source is drawn again mirrored next to itself.
    private Bitmap tile(Bitmap bitmap, int wrap, RectangleF rectangleF) {
        Object obj = null;
        Object obj2 = null;
        // Tile size is the crop size truncated to whole pixels; a width of 20.7 gives 20.
        int width = (int) rectangleF.getWidth();
        int height = (int) rectangleF.getHeight();
        Bitmap result;
        switch (wrap) {
            case 1: {
                // Mode 1 doubles the width and draws the source twice: unchanged at the left, and
                // through (-1, 0, 0, 1, width, 0), which maps x to width - x, as a mirror image
                // filling the right half. A 20 x 10 crop thus gives a 40 x 10 tile. A width of 1
                // is left alone, since a one-pixel column mirrors onto itself.
                if (width != 1) {
                    width *= 2;
                }
                result = new Bitmap(width, height, true);
                GraphicsCanvas canvas = GraphicsCanvas.create(result);
                drawWithMatrix(canvas, bitmap, new Matrix());
                if (width != 1) {
                    drawWithMatrix(canvas, bitmap, new Matrix(-1.0f, 0.0f, 0.0f, 1.0f, width, 0.0f));
                }
                break;
            }
            // Mode 2 does the same vertically, mapping y to height - y.
            case 2: {
                if (height != 1) {
                    height *= 2;
                }
                result = new Bitmap(width, height, true);
                GraphicsCanvas canvas = GraphicsCanvas.create(result);
                drawWithMatrix(canvas, bitmap, new Matrix());
                if (height != 1) {
                    drawWithMatrix(canvas, bitmap, new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, height));
                }
                break;
            }
            // Mode 3 doubles both sizes and draws four copies: original, horizontal mirror,
            // vertical mirror and both flips combined, so a 20 x 10 crop gives a 40 x 20 tile with
            // one copy per quadrant.
            case 3: {
                if (width != 1) {
                    width *= 2;
                }
                if (height != 1) {
                    height *= 2;
                }
                result = new Bitmap(width, height, true);
                GraphicsCanvas canvas = GraphicsCanvas.create(result);
                drawWithMatrix(canvas, bitmap, new Matrix());
                if (width != 1) {
                    drawWithMatrix(canvas, bitmap, new Matrix(-1.0f, 0.0f, 0.0f, 1.0f, width, 0.0f));
                }
                if (height != 1) {
                    drawWithMatrix(canvas, bitmap, new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, height));
                }
                if (width != 1 && height != 1) {
                    drawWithMatrix(canvas, bitmap, new Matrix(-1.0f, 0.0f, 0.0f, -1.0f, width, height));
                }
                break;
            }
            // Any other mode returns the source bitmap itself, not a copy.
            default:
                result = bitmap;
                break;
        }
        return result;
    }

    private void drawWithMatrix(GraphicsCanvas graphicsCanvas, AbstractImage abstractImage, Matrix matrix) {
        new AffineImageDrawer((Java2DGraphics) graphicsCanvas).drawImageWithMatrix(abstractImage, matrix, false);
    }

    // Scales every channel and then adds its offset, clamping each step at 255.
    private void applyColorMatrix() {
        // Only the color matrix of effects layer 1 is used; a missing effects object, layer or
        // matrix leaves tiled unchanged.
        if (this.effects == null) {
            return;
        }
        Effects.EffectLayer layer = this.effects.getLayer(1);
        if (layer == null) {
            return;
        }
        ColorMatrix colorMatrix = layer.colorMatrix;
        if (colorMatrix == null) {
            return;
        }
        // Pixels are rewritten in place in the tiled bitmap's frame image, with one getRGB and one
        // setRGB per pixel.
        BufferedImage bufferedImage = (BufferedImage) this.tiled.getFrame().getImage();
        for (int x = 0; x < bufferedImage.getWidth(); x++) {
            for (int y = 0; y < bufferedImage.getHeight(); y++) {
                int rgb = bufferedImage.getRGB(x, y);
                int alpha = (rgb >> 24) & 255;
                int red = (rgb >> 16) & 255;
                int green = (rgb >> 8) & 255;
                int blue = (rgb >> 0) & 255;
                float factor = 1.0f;
                float value;
                // Math.abs makes a negative scale or offset act like its positive size. For
                // example, red 200 with scale 0.5 becomes 100, and offset 30 then gives 130; a
                // scale of 1.5 would give 300, which clamps to 255.
                if ((Math.abs(colorMatrix.getRedScale() * factor) * red) > 255.0f) {
                    value = 255.0f;
                } else {
                    value = red * Math.abs(colorMatrix.getRedScale() * factor);
                }
                int scaledRed = (int) value;
                if ((Math.abs(colorMatrix.getGreenScale() * factor) * green) > 255.0f) {
                    value = 255.0f;
                } else {
                    value = green * Math.abs(colorMatrix.getGreenScale() * factor);
                }
                int scaledGreen = (int) value;
                if ((Math.abs(colorMatrix.getBlueScale() * factor) * blue) > 255.0f) {
                    value = 255.0f;
                } else {
                    value = blue * Math.abs(colorMatrix.getBlueScale() * factor);
                }
                int scaledBlue = (int) value;
                if ((Math.abs(colorMatrix.getAlphaScale() * factor) * alpha) > 255.0f) {
                    value = 255.0f;
                } else {
                    value = alpha * Math.abs(colorMatrix.getAlphaScale() * factor);
                }
                int scaledAlpha = (int) value;
                if (Math.abs(colorMatrix.getRedOffset() * factor) + scaledRed > 255.0f) {
                    value = 255.0f;
                } else {
                    value = scaledRed + Math.abs(colorMatrix.getRedOffset() * factor);
                }
                int newRed = (int) value;
                if (Math.abs(colorMatrix.getGreenOffset() * factor) + scaledGreen > 255.0f) {
                    value = 255.0f;
                } else {
                    value = scaledGreen + Math.abs(colorMatrix.getGreenOffset() * factor);
                }
                int newGreen = (int) value;
                if (Math.abs(colorMatrix.getBlueOffset() * factor) + scaledBlue > 255.0f) {
                    value = 255.0f;
                } else {
                    value = scaledBlue + Math.abs(colorMatrix.getBlueOffset() * factor);
                }
                int newBlue = (int) value;
                if (Math.abs(colorMatrix.getAlphaOffset() * factor) + scaledAlpha > 255.0f) {
                    value = 255.0f;
                } else {
                    value = scaledAlpha + Math.abs(colorMatrix.getAlphaOffset() * factor);
                }
                int newAlpha = (int) value;
                // Channels are repacked as ARGB, the same layout that getRGB produced above.
                bufferedImage.setRGB(x, y, ((newAlpha & 255) << 24) | ((newRed & 255) << 16) | ((newGreen & 255) << 8) | ((newBlue & 255) << 0));
            }
        }
    }

    private PaintContext createTileContext(Bitmap bitmap, ColorModel colorModel, Rectangle rectangle, Rectangle2D rectangle2D, AffineTransform affineTransform, RenderingHints renderingHints) {
        // The anchor rectangle covers the whole bitmap at the origin, and the device bounds, user
        // bounds, transform and hints are passed on unchanged to Dimensions.createContext.
        return new Dimensions((BufferedImage) bitmap.getFrame().getImage(), new java.awt.geom.Rectangle2D.Double(0.0d, 0.0d, (double) bitmap.getWidth2(), (double) bitmap.getHeight2())).createContext(colorModel, rectangle, rectangle2D, affineTransform, renderingHints);
    }

    private PaintContext createRendered(ColorModel colorModel, Rectangle rectangle, Rectangle2D rectangle2D, AffineTransform affineTransform, RenderingHints renderingHints) {
        // The bitmap runs from the device origin to the far corner of the device bounds, so device
        // bounds (100, 100, 50, 50) need a 150 x 150 bitmap; when there is nothing to cover, a
        // BitStream context is returned.
        int width = (int) Math.ceil(rectangle.getMaxX());
        int height = (int) Math.ceil(rectangle.getMaxY());
        if (width < 1 || height < 1) {
            return new BitStream();
        }
        // The product is taken in long so it cannot overflow. At 2147483647 pixels or more (50000
        // x 50000, for example), no bitmap is allocated; the plain tile context is instead clipped
        // to the source rectangle after the transform.
        if (((long) width) * ((long) height) >= 2147483647L) {
            Matrix matrix = Matrix.fromAffine(affineTransform);
            PaintContext context = createTileContext(this.tiled, colorModel, rectangle, rectangle2D, affineTransform, renderingHints);
            // Without shear the transformed rectangle stays axis-aligned, so its two transformed
            // corners give the clip; with shear the rectangle is transformed as a path instead.
            if (affineTransform.getShearX() == 0.0d && affineTransform.getShearY() == 0.0d) {
                PointI[] corners = {new PointI(0, 0), new PointI(this.source.getWidth2(), this.source.getHeight2())};
                matrix.transformPoints(corners);
                return new ClippedPaintContext(IntRect.fromLTRB(corners[0].getX(), corners[0].getY(), corners[1].getX(), corners[1].getY()), context);
            }
            GraphicsPath graphicsPath = new GraphicsPath();
            graphicsPath.addRect(0.0f, 0.0f, this.source.getWidth2(), this.source.getHeight2());
            graphicsPath.transform(matrix);
            return new ClippedPaintContext2(graphicsPath, context);
        }
        // Otherwise the tiled image is drawn through the full transform into a device-sized
        // bitmap. The returned context gets an identity transform because the transform is already
        // in the pixels.
        Bitmap bitmap = new Bitmap(width, height, true);
        GraphicsCanvas canvas = GraphicsCanvas.create(bitmap);
        if (getMode() == 4) {
            canvas.setStrokeAdjust(getMode());
        }
        new AffineImageDrawer((Java2DGraphics) canvas).drawImageWithMatrix(this.tiled, Matrix.fromAffine(affineTransform), true);
        return createTileContext(bitmap, colorModel, rectangle, rectangle2D, new AffineTransform(), renderingHints);
    }

    private void checkNotDisposed() {
        if (isFrozen()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    /**
     * Always anchored at (0, 0); drawables are measured by their frame image, other images by
     * getWidth2 and getHeight2.
     */
    private static RectangleF boundsOf(AbstractImage abstractImage) {
        if (abstractImage == null) {
            throw new ArgumentNullException("image");
        } else if (abstractImage instanceof Drawable) {
            Image image = ((Drawable) abstractImage).getFrame().getImage();
            return new RectangleF(0.0f, 0.0f, image.getWidth(null), image.getHeight(null));
        } else {
            return new RectangleF(0.0f, 0.0f, abstractImage.getWidth2(), abstractImage.getHeight2());
        }
    }

    /**
     * Crops the drawable's frame image to the rectangle and wraps the result in a new frame with
     * the default codec format, resolutions and color mode.
     */
    private Bitmap fromDrawable(Drawable drawable, IntRect intRect) {
        BufferedImage crop = ImageInputFactory.crop((BufferedImage) drawable.getFrame().getImage(), intRect.getX(), intRect.getY(), intRect.getWidth(), intRect.getHeight());
        return new Bitmap(new ImageFrame(crop, null, CodecFormat.getDefault(), DpiProvider.getDefault(), DpiProvider.getDefault(), ColorMode.getDefault()));
    }
}
