package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.SaveOptions;
import com.belvovio.metadata.internal.streams2.SaverFactory;
import com.belvovio.metadata.internal.c.a.i.imageoptions.PsdSaveOptions;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;

/**
 * This is Photoshop File Format factory class.
 */
public class PsdFormat implements SaverFactory {
    public PsdFormat() {
        // Registers the "psd" extension with default options under format flag 64, the same value
        // getSupportedFormat returns.
        ImageFormats.register("psd", new PsdSaveOptions(), 64L);
    }


    //region Members

    /**
     * Gets supported format.
     *
     * @return The supported format.
     */
    @Override
    public long getSupportedFormat() {
        return 64L;
    }

    //endregion

    //region Methods

    /**
     * Checks whether the exporter could handle the image and options passed.
     *
     * @param image   The image.
     * @param options The options.
     * @return <c>true</c> if this factory could process the image and options passed.
     */
    @Override
    public boolean accepts(Bitmap image, SaveOptions options) {
        // Only the options type and a non-null image are checked here; the exporter's canExport
        // applies the stricter checks.
        return options instanceof PsdSaveOptions && image !=
                null;
    }

    /**
     * Creates the handler that processes the image and options accepted by {@link #accepts}.
     *
     * @return The image exporter.
     */
    @Override
    public ImageHandler createExporter() {
        return new PsdExporter();
    }

    //endregion
}
