package com.belvovio.metadata.internal.c.a.pd.internal.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.colorspaces.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.IImage;

/**
 * Base for images backed by an optional bitmap. Width and height are plain fields that subclasses
 * may change directly.
 */
public abstract class ImageBase implements IImage {

    private boolean alphaEnabled;
    protected int height;
    protected int width;
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapImage2 bitmap;
    private ColorSpace2 colorSpace;
    /**
     * Defaults to 1. Only the constructor taking imageQuality or setScale changes it.
     */
    private double scale = 1d;

    public ImageBase() {
    }

    /**
     * Initializes with an Image object to define new image.
     *
     * @param imageBitmap image
     * @param colorSpace  Color space of the resulting picture. May be null.
     * @param width       Width of the resulting image.
     * @param height      Height of the resulting image.
     */
    public ImageBase(com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapImage2 imageBitmap, ColorSpace2 colorSpace, int width, int height) {
        // Here width and height come from the arguments, not from the bitmap, so they may differ
        // from its real size. Alpha stays disabled.
        if (imageBitmap == null)
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3("imageBitmap");

        bitmap = imageBitmap;
        this.colorSpace = colorSpace;
        this.height = height;
        this.width = width;
    }

    /**
     * Initializes with an Image object to define new image.
     *
     * @param imageBitmap  image
     * @param colorSpace   Color space of the resulting picture. May be null.
     * @param hasAlpha     has alpha color channel
     * @param imageQuality image scale
     */
    public ImageBase(com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapImage2 imageBitmap, ColorSpace2 colorSpace, boolean hasAlpha,
                     double imageQuality) {
        // Runs the bitmap-sized constructor first, then overrides the default scale with
        // imageQuality.
        this(imageBitmap, colorSpace, hasAlpha);
        scale = imageQuality;
    }

    /**
     * Initializes with an Image object to define new image.
     *
     * @param imageBitmap   image
     * @param colorSpace    Color space of the resulting picture. May be null.
     * @param isAlphaEnableed has alpha color channel
     */
    public ImageBase(com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapImage2 imageBitmap, ColorSpace2 colorSpace, boolean isAlphaEnableed) {
        if (imageBitmap == null)
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3("imageBitmap");

        this.bitmap = imageBitmap;
        this.colorSpace = colorSpace;
        this.height = imageBitmap.getHeight();
        this.width = imageBitmap.getWidth();
        this.alphaEnabled = isAlphaEnableed;
    }

    /**
     * Creates an image with no bitmap or color space, so getBitmap returns null.
     */
    public ImageBase(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public void setScale(double value) {
        this.scale = value;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapImage2 getBitmap() {
        return bitmap;
    }

    @Override
    public ColorSpace2 getColorSpace() {
        return colorSpace;
    }

    protected com.belvovio.metadata.internal.c.a.pd.internal.imaging.BitmapImage2 getBitmapInternal() {
        return bitmap;
    }

    @Override
    public void dispose() {
        // The bitmap is nulled after disposal, so repeated dispose calls are no-ops. getBitmap
        // returns null afterwards.
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }
}
