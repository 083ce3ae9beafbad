package com.belvovio.metadata.internal.c.a.cd.internal.eU;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.IPartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.cd.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.RasterImage;
import com.belvovio.metadata.internal.c.a.cd.RawDataSettings;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 Represents wrapper for a RasterImage object which implements IRasterImageArgb32PixelLoader interface.
 */
class RasterImageArgb32PixelLoader extends DisposableObject implements IRasterImageArgb32PixelLoader {
    private RasterImage rasterImage;
    /**
     * Only an owned image is disposed with this loader.
     */
    private boolean ownsImage;

    /**
     * Initializes a new instance of the RasterImageArgb32PixelLoader class and sets the values for it.
     *
     * @param stream The data stream with the image load from.
     */
    public RasterImageArgb32PixelLoader(Stream stream) {
        // An image loaded here is owned and disposed with the loader.
        attachImage(Image.f(stream), true);
    }

    /**
     * Initializes a new instance of the RasterImageArgb32PixelLoader class and sets the values for it.
     *
     * @param filePath The file path with the image load from.
     */
    public RasterImageArgb32PixelLoader(String filePath) {
        attachImage(Image.load(filePath), true);
    }

    /**
     * Initializes a new instance of the RasterImageArgb32PixelLoader class and sets the values for it.
     *
     * @param rasterImage The rasterImage to load image data from.
     */
    public RasterImageArgb32PixelLoader(RasterImage rasterImage) {
        // A caller-supplied image is not owned unless stated, so disposing the loader leaves it
        // open.
        this(rasterImage, false);
    }

    /**
     * Initializes a new instance of the RasterImageArgb32PixelLoader class and sets the values for it.
     *
     * @param rasterImage The rasterImage to load image data from.
     * @param ownImage    Whether the image is disposed together with this loader.
     */
    public RasterImageArgb32PixelLoader(RasterImage rasterImage, boolean ownImage) {
        attachImage(rasterImage, ownImage);
    }

    /**
     * Gets the rasterImage to load image data from.
     *
     * @return Gets the raster image.
     */
    public RasterImage getRasterImage() {
        return this.rasterImage;
    }

    /**
     * Gets a value indicating if the raw data is available for read operations.
     *
     * @return true if raw data is available for read operations, otherwise false.
     */
    @Override
    public boolean isRawDataAvailable() {
        return this.rasterImage.isRawDataAvailable();
    }

    /**
     * Gets RawDataSettings with information about the image pixels data loaded from the rasterImage to load image data from.
     *
     * @return The raw data settings of the rasterImage.
     */
    @Override
    public RawDataSettings getRawDataSettings() {
        return this.rasterImage.getRawDataSettings();
    }

    /**
     * Loads the raw data of the image pixels with the specified RawDataSettings from the rasterImage to load image data from.
     *
     * @param area              Part of the rasterImage image to load the raw data of pixels from.
     * @param rawDataSettings   The specific raw data settings which follow the inner image pixel format.
     * @param rawDataLoader     The IPartialRawDataLoader interface implementation with the method to load the portions of raw data.
     */
    @Override
    public void loadRawData(Rectangle area, RawDataSettings rawDataSettings, IPartialRawDataLoader rawDataLoader) {
        this.rasterImage.loadRawData(area.Clone(), rawDataSettings, rawDataLoader);
    }

    /**
     * Loads the 32-bit ARGB pixels of the area from the rasterImage.
     *
     * @param area           Part of the rasterImage image to load the pixels from.
     * @param pixelDataLoader   The IPartialArgb32PixelLoader interface implementation with the method to load pixels.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle area, IPartialArgb32PixelLoader pixelDataLoader) {
        this.rasterImage.loadPartialArgb32Pixels(area.Clone(), pixelDataLoader);
    }

    @Override
    protected void releaseManagedResources() {
        if (this.ownsImage) {
            this.rasterImage.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Accepts only RasterImage; any failure disposes an owned image before rethrowing, so nothing
     * loaded by the constructors is left open.
     */
    private void attachImage(Image image, boolean ownImage) {
        if (image == null) {
            // Null is rejected before the try, since there is nothing to dispose.
            throw new ArgumentException("image");
        }

        try {
            RasterImage rasterImage = d.a(image, RasterImage.class);
            if (rasterImage == null)
                throw new ArgumentException("The image is not a RasterImage type.");

            this.rasterImage = rasterImage;
            this.ownsImage = ownImage;
        } catch (RuntimeException e) {
            if (ownImage) {
                image.dispose();
            }
            throw e;
        }
    }
}
