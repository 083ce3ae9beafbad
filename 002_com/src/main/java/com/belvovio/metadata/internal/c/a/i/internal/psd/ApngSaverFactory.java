/*
 * Connects APNG export to the saver lookup: the constructor registers the apng and png extensions
 * with default ApngOptions under format 8388608, the same value getSupportedFormat reports.
 * accepts selects this factory only for ApngOptions with a non-null image, and createSaver then
 * returns a new ApngSaver on each call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.SaverFactory;
import com.belvovio.metadata.internal.streams2.imageoptions.ApngOptions;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ApngSaverFactory implements SaverFactory {
    public ApngSaverFactory() {
        ImageFormats.register("apng,png", new ApngOptions(), 8388608L);
    }

    @Override
    public final long getSupportedFormat() {
        return 8388608L;
    }

    @Override
    public final boolean accepts(Image2 image, LoadSettings exportOptions) {
        return ObjectConverter.isInstanceOf(exportOptions, ApngOptions.class) && image != null;
    }

    @Override
    public final ImageHandler createSaver() {
        return new ApngSaver();
    }
}
