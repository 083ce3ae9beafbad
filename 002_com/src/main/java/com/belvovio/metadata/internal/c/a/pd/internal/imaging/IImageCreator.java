package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Builds a new image of the given width and height over stream, configured by options.
 */
public interface IImageCreator {

    /**
     * Creates the image.
     *
     * @param stream The stream.
     * @param options The options.
     * @param width The width.
     * @param height The height.
     */
    Image create(StreamContainer stream, ImageOptionsBase options, int width, int height);
}
