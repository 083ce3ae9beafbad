/*
 * Decides whether a stream can be loaded as JPEG and, if so, supplies a JpegImageLoader through
 * the ImageLoaderDescriptor contract.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg.JpegImageLoader;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.loading.ImageLoader;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.loading.ImageLoaderDescriptor;

public class JpegLoaderFactory implements ImageLoaderDescriptor {

    @Override
    public final boolean canLoad(TiffStreamWriter stream, DecodeParams params) {
        // The && short-circuits, so seekStartOfScan runs only when isJpegHeader has already
        // accepted the stream.
        return JpegParser.isJpegHeader(stream) && JpegParser.seekStartOfScan(stream);
    }

    @Override
    public final ImageLoader createLoader() {
        return new JpegImageLoader();
    }
}
