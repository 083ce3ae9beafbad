package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.c.a.n.internal.imaging.PixelSink;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.PixelSource;
import com.belvovio.metadata.internal.c.a.n.internal.imaging.RawDataSink;
import com.belvovio.metadata.internal.c.a.n.internal.util.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentException;

/**
 * Represents a raster image bound to the source.
 */
public class RasterImageWrapper extends DisposableResource implements PixelSource {
    private ImageSession image;
    private boolean ownsImage;

    /**
     * Initializes a new instance of the {@link RasterImageWrapper} class.
     *
     * @param image The image.
     */
    public RasterImageWrapper(ImageSession image) {
        // The wrapper does not own the image by default, so disposing the wrapper leaves the image
        // open.
        this(image, false);
    }

    /**
     * Initializes a new instance of the {@link RasterImageWrapper} class.
     *
     * @param image The image.
     * @param ownsImage Value indicating whether the wrapper is the image owner.
     */
    public RasterImageWrapper(ImageSession image, boolean ownsImage) {
        attachImage(image, ownsImage);
    }

    /**
     * Gets the bound image.
     */
    public ImageSession getImage() {
        return image;
    }

    @Override
    public boolean isReadable() {
        return image.isReadable();
    }

    @Override
    public FrameHeader getFrameHeader() {
        return image.getFrameHeader();
    }

    @Override
    public void loadRawBytes(ByteSink region, FrameHeader settings, RawDataSink callback) {
        image.loadRawBytes(region.duplicate(), settings, callback);
    }

    @Override
    public void renderTo(ByteSink region, PixelSink callback) {
        image.renderTo(region.duplicate(), callback);
    }

    @Override
    protected void disposeManaged() {
        // Only an owning wrapper disposes the image, so a shared image stays usable after the
        // wrapper is gone.
        if (ownsImage) {
            image.dispose();
        }

        super.disposeManaged();
    }

    private void attachImage(ImageBase image, boolean ownsImage) {
        if (image == null) {
            throw new ArgumentException("image");
        }

        try {
            ImageSession boundImage = Arithmetic.castAs(image, ImageSession.class);
            if (boundImage == null) {
                throw new ArgumentException("The image is not a RasterImage type.");
            }

            this.image = boundImage;
            this.ownsImage = ownsImage;
        } catch (RuntimeException ex) {
            // If binding fails, an image this wrapper was meant to own is disposed here. The
            // constructor throws, so no wrapper remains to dispose it later. A null image is
            // rejected before this point, so nothing is disposed in that case.
            if (ownsImage) {
                image.dispose();
            }

            throw ex;
        }
    }
}
