/*
 * Registers the "dcm" extension with default DicomOptions under the format value 8192 when
 * constructed. As the saver factory for that value, it accepts only DicomOptions settings (a null
 * settings fails the instanceof test) and returns a new DicomWriter for each request.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.imaging.core.image.imageoptions.DicomOptions;

public class DicomFormat implements com.belvovio.metadata.internal.streams2.SaverFactory {

    public DicomFormat()
    {
        com.belvovio.metadata.internal.imaging.pixels.ImageFormats.register(
                "dcm",
                new DicomOptions(),
                8192L
        );
    }

    @Override
    public final long getSupportedFormat()
    {
        return 8192L;
    }

    @Override
    public final boolean accepts(com.belvovio.metadata.internal.streams2.Bitmap image, com.belvovio.metadata.internal.streams2.LoadSettings settings)
    {
        return settings instanceof DicomOptions;
    }

    @Override
    public final com.belvovio.metadata.internal.streams2.ImageHandler createSaver()
    {
        return new DicomWriter();
    }
}
