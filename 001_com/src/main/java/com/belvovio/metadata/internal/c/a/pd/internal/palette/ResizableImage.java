package com.belvovio.metadata.internal.c.a.pd.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IFrameSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

/**
 * Represents a wrapper around an object for resizing.
 */
public class ResizableImage extends skipComments implements IFrameSource {
    private RasterImage2 rasterImage;
    /**
     * When true, releaseManagedResources disposes the wrapped image. Otherwise the caller keeps
     * that duty.
     */
    private boolean ownsImage;

    /**
     * Initializes a new instance of the {@link ResizableImage}
     * class.
     *
     * @param image The image.
     */
    public ResizableImage(RasterImage2 image) {
        // Does not take ownership; the image stays alive after this wrapper is disposed.
        this(image, false);
    }

    /**
     * Initializes a new instance of the {@link ResizableImage}
     * class. If true, Image will be disposed when this object is disposed.
     *
     * @param image The image.
     * @param disposeImage
     *            if set to <c>true</c> [dispose image].
     */
    public ResizableImage(RasterImage2 image, boolean disposeImage) {
        initialize(image, disposeImage);
    }

    /**
     * Gets the raster image.
     *
     * @return The raster image.
     */
    public RasterImage2 getRasterImage() {
        return this.rasterImage;
    }

    /**
     * Gets a value indicating whether this Image has a valid alpha channel.
     *
     * @return true if this instance is alpha; otherwise, false .
     */
    @Override
    public boolean isTransparent() {
        return this.rasterImage.isTransparent();
    }

    /**
     * Gets the pixel row source.
     *
     * @return The pixel row source.
     */
    @Override
    public PixelRowSource getPixelRowSource() {
        return this.rasterImage.getPixelRowSource();
    }

    /**
     * Copies a region of the current Image to the specified writer.
     *
     * @param region The region to copy.
     * @param pixelRowSource The rendering settings to use when loading the source.
     * @param target The writer to which you want to copy the region.
     */
    @Override
    public void readRegionRaw(ImageRectangle region, PixelRowSource pixelRowSource, PixelWriter target) {
        // Passes a copy so the callee cannot alter the caller's rectangle.
        this.rasterImage.readRegionRaw(region.copy(), pixelRowSource, target);
    }

    /**
     * Streams the specified region of the image to the loader.
     *
     * @param rectangle The rectangle.
     * @param loader The loader.
     */
    @Override
    public void streamRegion(ImageRectangle rectangle, PixelLoader loader) {
        // Passes a copy so the callee cannot alter the caller's rectangle.
        this.rasterImage.streamRegion(rectangle.copy(), loader);
    }

    /**
     * Disposes of the image used for resizing if this object owns it.
     */
    @Override
    protected void releaseManagedResources() {
        // An image that is not owned is left for the caller to dispose.
        if (this.ownsImage) {
            this.rasterImage.dispose();
        }
        super.releaseManagedResources();
    }

    private void initialize(GifBlockOwner image, boolean disposeImage) {
        // The null check sits outside the try, so a null image is never passed to dispose.
        if (image == null)
            throw new ArgumentException2("image");

        try {
            // A null result from the cast is treated as the wrong image type.
            RasterImage2 tmp = ValueConverter.castTo(image, RasterImage2.class);
            if (tmp != null) {
                // get the raster image instance
                this.rasterImage = tmp;
                // if true, the image instance will be disposed when
                // this object is disposed. Otherwise,
                // the responsibility is on calling code.
                this.ownsImage = disposeImage;
            } else {
                throw new ArgumentException2("The image is not a RasterImage type.");
            }
        } catch (RuntimeException ex) {
            // If ownership was handed over and setup fails with a RuntimeException, the image is
            // disposed before rethrowing. Nothing else would release it, because no wrapper is
            // returned.
            if (disposeImage) {
                image.dispose();
            }
            throw ex;
        }
    }
}
