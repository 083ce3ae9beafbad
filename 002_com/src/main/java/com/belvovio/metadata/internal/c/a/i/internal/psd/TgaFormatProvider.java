/*
 * Registers the "tga" extension with default TgaOptions and creates a fresh TgaSaver whenever the
 * settings are TgaOptions and an image is present.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.ImageHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.SaverFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.TgaOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ImageFormats;

public class TgaFormatProvider implements SaverFactory {

    // Constructors

    public TgaFormatProvider() {
        ImageFormats.register("tga", new TgaOptions(), 16777216L);
    }

    // Properties


    @Override
    public final long getSupportedFormat() {
        // Same code the constructor registers for "tga".
        return 16777216L;
    }

    // Methods

    @Override
    public final boolean accepts(Bitmap image, LoadSettings settings) {
        // Unlike the SVG, TIFF and WebP providers, this one rejects a null image.
        return (settings instanceof TgaOptions && image != null);
    }

    @Override
    public final ImageHandler createSaver() {
        return new TgaSaver();
    }
}
