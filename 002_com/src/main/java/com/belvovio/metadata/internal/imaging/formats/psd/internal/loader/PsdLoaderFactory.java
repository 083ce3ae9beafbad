package com.belvovio.metadata.internal.imaging.formats.psd.internal.loader;

import com.belvovio.metadata.internal.imaging.formats.psd.ImageFormatDetector;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageLoader;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.formats.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.layerloading.PsdHeader;

/// <summary>
/// The psd loader factory
/// </summary>
public class PsdLoaderFactory implements ImageFormatDetector {

    /// <summary>
    /// Create psd image loader to load psd from stream.
    /// </summary>
    /// <returns>The loader</returns>
    @Override
    public final ImageLoader createLoader() {
        // PsdImageLoader holds no state, so each call returns an independent loader.
        return new PsdImageLoader();
    }

    /**
     * Options are ignored; the stream is accepted when a PSD header can be read from it. The
     * loader rewinds before reading, so a moved position does not matter.
     */
    @Override
    public final boolean canLoad(RandomAccessStream stream, LoadOptions2 options) {
        return PsdHeader.tryRead(stream) != null;
    }
}
