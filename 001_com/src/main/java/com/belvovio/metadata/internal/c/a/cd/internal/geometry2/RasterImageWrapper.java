package com.belvovio.metadata.internal.c.a.cd.internal.geometry2;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.raster.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.raster.PixelSource;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.raster.PixelWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/// <summary>
/// Represents a wrapper for <see cref="RasterImage2"/> class.
/// </summary>
public class RasterImageWrapper extends ImageBase implements PixelSource {
    /**
     * Always non-null once construction succeeds, because assignImage throws before assigning on
     * null or a failed cast.
     */
    private RasterImage2 rasterImage;

    /**
     * When true, releaseResources disposes rasterImage along with this wrapper; when false the
     * caller keeps responsibility for it.
     */
    private boolean ownsImage;

    /**
     * Initializes a new instance of the {@link RasterImageWrapper} class.
     *
     * @param image The {@link RasterImage2} object.
     */
    public RasterImageWrapper(RasterImage2 image) {
        // Isn't owned
        this(image, false);
    }

    /**
     * Initializes a new instance of the {@link RasterImageWrapper} class.
     *
     * @param image    The {@link RasterImage2} object.
     * @param ownImage {@code true} to make this instance own the image, otherwise, {@code false}.
     *
     * @exception ArgumentException The {@code image} is not a {@link RasterImage2} type.
     */
    public RasterImageWrapper(RasterImage2 image, boolean ownImage) {
        // If this throws and ownImage is true, the image has already been disposed, so the caller
        // must not use it again.
        this.assignImage(image, ownImage);
    }

    /**
     * Gets a base image.
     */
    public RasterImage2 getRasterImage() {
        return rasterImage;
    }

    /**
     * Gets a value indicating whether a raster image is cached.
     */
    @Override
    public boolean isCached() {
        return rasterImage.isCached();
    }

    @Override
    public ImageFormatSettings getFormatSettings() {
        return rasterImage.getFormatSettings();
    }

    @Override
    public void writeRawData(Rectangle2 bounds, ImageFormatSettings settings, PixelWriter writer) {
        // The bounds are copied so the wrapped image can change its rectangle without altering the
        // caller's instance.
        rasterImage.writeRawData(bounds.copy(), settings, writer);
    }

    @Override
    public void readPixels(Rectangle2 bounds, PixelDataSink pixels) {
        // The copy keeps the caller's bounds unchanged whatever the wrapped image does with its
        // argument.
        rasterImage.readPixels(bounds.copy(), pixels);
    }

    @Override
    protected void releaseResources() {
        // Only an owned image is disposed; a borrowed one stays usable after this wrapper is
        // released.
        if (this.ownsImage) {
            rasterImage.dispose();
        }

        // The base release runs last, after the owned image has been disposed.
        super.releaseResources();
    }

    /**
     * Assigns the image to the underlying image.
     *
     * @param image    The image.
     * @param ownImage {@code true} if make this instance own the image, otherwise, {@code false}.
     *
     * @exception ArgumentException The {@code image} is not a {@link RasterImage2} type.
     */
    private void assignImage(ClipShape image, boolean ownImage) {
        // A null image is rejected before the cast so that no dispose is attempted on null in the
        // catch block.
        if (image == null) {
            throw new ArgumentException("image");
        }
        try {
            RasterImage2 rasterImage = TypeConverter.cast(image, RasterImage2.class);

            // A null result from the cast means the image is some other kind of ClipShape.
            if (rasterImage == null) {
                throw new ArgumentException("The image is not a RasterImage type.");
            }

            // Both fields are assigned only after every check has passed, so a failed call leaves
            // this instance unchanged.
            this.rasterImage = rasterImage;
            this.ownsImage = ownImage;
        }
        catch(RuntimeException ex) {
            // On failure an owned image is disposed here, because no wrapper exists to release it
            // later; the exception is then rethrown.
            if (ownImage) {
                image.dispose();
            }

            throw ex;
        }
    }
}
