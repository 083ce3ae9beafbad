/*
 * Registers the "dxf" extension with default DxfOptions under the format value 33554432 when
 * constructed, and acts as the saver factory for that value. It accepts a request only when
 * ObjectConverter reports the settings as DxfOptions, and returns a new DxfWriter for each saver
 * request.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.imaging.core.image.imageoptions.DxfOptions;

public class DxfFormat implements com.belvovio.metadata.internal.streams2.SaverFactory {

    public DxfFormat()
    {
        com.belvovio.metadata.internal.imaging.pixels.ImageFormats.register(
                "dxf",
                new DxfOptions(),
                33554432L
        );
    }

    @Override
    public final long getSupportedFormat()
    {
        return 33554432L;
    }

    @Override
    public final boolean accepts(com.belvovio.metadata.internal.streams2.Bitmap image, com.belvovio.metadata.internal.streams2.LoadSettings settings)
    {
        return com.belvovio.metadata.internal.lookup.ObjectConverter.isInstanceOf(settings, DxfOptions.class);
    }

    @Override
    public final com.belvovio.metadata.internal.streams2.ImageHandler createSaver()
    {
        return new DxfWriter();
    }
}
