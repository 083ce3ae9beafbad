/*
 * Registers WMF export and supplies WmfSaver instances: the constructor adds wmf with default
 * MetafileOptions and wmz with compression turned on, each under its own format value, and accepts
 * matches any MetafileOptions without looking at the image.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.SaverFactory;
import com.belvovio.metadata.internal.streams2.imageoptions.MetafileOptions;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;

public class MetafileSaverFactory implements SaverFactory {
    /// <summary>
    /// Initializes a new instance of the <see cref="MetafileSaverFactory"/> class.
    /// </summary>
    public MetafileSaverFactory() {
        ImageFormats.register("wmf", new MetafileOptions(), 32768L);
        MetafileOptions compressedParams = new MetafileOptions();
        compressedParams.setCompress(true);
        // The wmz entry differs only in its compress flag, which WmfSaver reads to decide whether
        // to compress its output; getSupportedFormat still reports only the wmf value.
        ImageFormats.register("wmz", compressedParams, 134217728L);
    }

    @Override
    public long getSupportedFormat() {
        return 32768L;
    }

    @Override
    public boolean accepts(Image2 image, LoadSettings exportOptions) {
        return exportOptions instanceof MetafileOptions;
    }

    @Override
    public ImageHandler createSaver() {
        return new WmfSaver();
    }
}
