package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.imaging.raster2.system.io.Stream2;

/** Abstract base image encoder. */
abstract class ImageEncoderBase implements PixelWriter {
    /** Constructs the encoder. */
    public ImageEncoderBase(Stream2 outputStream) {
        // The stream may be null; the alpha-only detector in ImageXObject is built without one.
        this.outputStream = outputStream;
    }

    /** Underlying output stream. */
    protected Stream2 outputStream;

    /** Gets the color space of the encoded image. */
    abstract public ColorSpaceKind getColorSpace();

    /**
     * Defines the number of bits required to store an individual color component.
     */
    abstract public int getBitsPerComponent();
}
