/*
 * Registers "tif" and "tiff" in one comma-separated entry with ImageOptions(0) as the defaults,
 * and gives out a new TiffSaver for any ImageOptions settings.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.ImageHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.SaverFactory;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.ImageFormats;

public class TiffFormatProvider implements SaverFactory {

    // Constructors

    public TiffFormatProvider() {
        ImageFormats.register("tif,tiff", new ImageOptions(0), 32L);
    }

    // Properties
    @Override
    public long getSupportedFormat() {
        // Matches the code used in the registration.
        return 32L;
    }

    // Methods
    @Override
    public boolean accepts(Bitmap image, LoadSettings settings) {
        // Any ImageOptions instance, including subclasses, is accepted; the image is not checked.
        return (settings instanceof ImageOptions);
    }

    @Override
    public ImageHandler createSaver() {
        return new TiffSaver();
    }
}
