/*
 * Registers the png extension with a default PngOptions and the value 16 on construction, reports
 * that same value from getSupportedFormat, and returns a new PngExporter from each createSaver
 * call. accepts needs PngOptions settings and a non-null image.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.PngOptions;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.SaverFactory;

// The format handler class for PNG images.
public class PngFormatHandler implements SaverFactory {
    public PngFormatHandler() {
        ImageFormats.register("png", new PngOptions(), 16L);
    }

    @Override
    public long getSupportedFormat() {
        return 16L;
    }

    @Override
    public boolean accepts(Bitmap image, LoadSettings loadSettings) {
        return (loadSettings instanceof PngOptions) && image != null;
    }

    @Override
    public ImageHandler createSaver() {
        return new PngExporter();
    }
}
