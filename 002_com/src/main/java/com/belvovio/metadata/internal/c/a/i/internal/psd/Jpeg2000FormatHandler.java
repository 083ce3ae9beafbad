/*
 * Registers the extensions jp2, j2k, jp2000 and jpeg2000 with a default Jpeg2000Options when
 * constructed, and hands out a new Jpeg2000Exporter for each createSaver call. The value 512 is
 * used both for registration and as the supported format, and accepts requires a non-null image
 * with Jpeg2000Options settings.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.Jpeg2000Options;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.SaverFactory;

// The format handler for JPEG-2000 images.
public class Jpeg2000FormatHandler  implements SaverFactory {
    public Jpeg2000FormatHandler() {
        ImageFormats.register("jp2,j2k,jp2000,jpeg2000", new Jpeg2000Options(), 512L);
    }

    @Override
    public long getSupportedFormat() {
        return 512L;
    }

    @Override
    public boolean accepts(Bitmap image, LoadSettings loadSettings) {
        return image != null && (loadSettings instanceof Jpeg2000Options);
    }

    @Override
    public ImageHandler createSaver() {
        return new Jpeg2000Exporter();
    }
}
