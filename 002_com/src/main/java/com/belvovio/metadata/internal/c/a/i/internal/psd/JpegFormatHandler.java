/*
 * Registers the jpeg and jpg extensions with a default JpegOptions and the value 8 when
 * constructed, reports that same value from getSupportedFormat, and returns a new JpegExporter
 * from each createSaver call. accepts needs JpegOptions settings and a non-null image.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.JpegOptions;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.SaverFactory;

// The format handler for JPEG images.
public class JpegFormatHandler implements SaverFactory {
    public JpegFormatHandler() {
        ImageFormats.register("jpeg,jpg", new JpegOptions(), 8L);
    }

    @Override
    public long getSupportedFormat() {
        return 8L;
    }

    @Override
    public boolean accepts(Bitmap image, LoadSettings loadSettings) {
        return (loadSettings instanceof JpegOptions) && image != null;
    }

    @Override
    public ImageHandler createSaver() {
        return new JpegExporter();
    }
}
