/*
 * Registers two extensions when constructed: "emf" with default EmfOptions under 4096, and "emz"
 * with EmfOptions whose compress flag is set, under 67108864. As a saver factory it reports only
 * 4096. It accepts any EmfOptions settings, compressed or not, and returns a new EmfWriter for
 * each request.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.imaging.core.image.imageoptions.EmfOptions;

public class EmfFormat implements com.belvovio.metadata.internal.streams2.SaverFactory {

    public EmfFormat()
    {
        com.belvovio.metadata.internal.imaging.pixels.ImageFormats.register(
                "emf",
                new EmfOptions(),
                4096L
        );
        EmfOptions compressedOptions = new EmfOptions();
        compressedOptions.setCompress(true);
        com.belvovio.metadata.internal.imaging.pixels.ImageFormats.register(
                "emz",
                compressedOptions,
                67108864L
        );
    }

    @Override
    public long getSupportedFormat()
    {
        return 4096L;
    }

    @Override
    public boolean accepts(com.belvovio.metadata.internal.streams2.Bitmap image, com.belvovio.metadata.internal.streams2.LoadSettings settings)
    {
        return com.belvovio.metadata.internal.lookup.ObjectConverter.isInstanceOf(settings, EmfOptions.class);
    }

    @Override
    public com.belvovio.metadata.internal.streams2.ImageHandler createSaver()
    {
        return new EmfWriter();
    }
}
