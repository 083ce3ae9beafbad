/*
 * Builds a pixel-format key from the component size, the factory's pixel format and a support
 * mask, and turns a region of a stream into a loaded image. load asks the factory for an image
 * bound to the stream, offset and header, using a DataReader that each subclass supplies through
 * createLoader. It then reads the image data at once. If that read throws, the partly built image
 * is disposed before the exception moves on.
 */
package com.belvovio.metadata.internal.c.a.i.internal.loading;

import com.belvovio.metadata.internal.common.api.imaging.ColorMap;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.imaging.engine.core.internal.psdwriter.ImageHeader;
import com.belvovio.metadata.internal.common.api.imaging.internal.lookup.ObjectExt;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.DataReader;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ImageLoader;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.LoadedImage;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.LoaderFactory;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.PixelFormatKey;
import com.belvovio.metadata.internal.common.api.imaging.system.Disposable;

/**
 * Base class of a group of classes responsible for loading and parsing raw image data.
 */
abstract class LoaderBase implements ImageLoader {

    private final PixelFormatKey info;
    private final LoaderFactory factory;

    /**
     * @param bitsPerComponent The size of a single color component, measured in bits.
     * @param factory          A {@link LoaderFactory} instance encapsulating actual, low-level image processing routines.
     */
    protected LoaderBase(final short bitsPerComponent,
                         final int supportedMask,
                         final LoaderFactory factory) {

        // The key is built once here, so getInfo returns this same instance on every call.
        this.info = new PixelFormatKey(bitsPerComponent, factory.getPixelFormat(), supportedMask);
        this.factory = factory;
    }

    @Override
    public PixelFormatKey getInfo() {
        return this.info;
    }

    @Override
    public LoadedImage load(final OffsetStream stream, final long offset, final ImageHeader header, final ColorMap colorMap) {

        final LoadedImage image = this.factory.createImage(stream, offset, header, this.createLoader(colorMap));

        // The flag is cleared only after loadData returns normally, so the finally block disposes
        // the image only when loading threw.
        boolean needsDispose = true;

        try {
            image.loadData();
            needsDispose = false;
        } finally {
            if (needsDispose) {
                // The null check skips disposal for images that do not implement Disposable.
                final Disposable disposable = ObjectExt.castTo(image, Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }

        return image;
    }

    /**
     * Called once per load, before the image is created, with the color map that was passed to
     * load; the reader it returns goes straight to the factory.
     */
    protected abstract DataReader createLoader(final ColorMap colorMap);
}
