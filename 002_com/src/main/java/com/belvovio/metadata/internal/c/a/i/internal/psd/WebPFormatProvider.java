/*
 * Registers the "webp" extension with default ImageOptions2 and gives out a new WebPSaver for any
 * ImageOptions2 settings, whatever the image.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.ImageHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.SaverFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.ImageOptions2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ImageFormats;

public class WebPFormatProvider implements SaverFactory {

    // Constructors

    public WebPFormatProvider() {
        ImageFormats.register("webp", new ImageOptions2(), 2048L);
    }

    // Properties

    @Override
    public long getSupportedFormat() {
        // Same code the constructor registers for "webp".
        return 2048L;
    }

    // Methods

    @Override
    public boolean accepts(Bitmap image, LoadSettings settings) {
        // A null image still passes this check.
        return (settings instanceof ImageOptions2);
    }

    @Override
    public ImageHandler createSaver() {
        return new WebPSaver();
    }
}
