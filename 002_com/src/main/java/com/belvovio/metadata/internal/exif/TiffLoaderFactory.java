package com.belvovio.metadata.internal.exif;

import com.belvovio.metadata.internal.imaging.core.engine.internal.codec.ImageLoader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.codec.ImageLoaderFactory;
import com.belvovio.metadata.internal.imaging.core.engine.internal.io.ByteStreamWriter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.io.LoadOptions;
import com.belvovio.metadata.internal.jpeg.JpegLoader;

public class TiffLoaderFactory implements ImageLoaderFactory {
    /**
     * Determines whether the specified stream can be loaded.
     *
     * @param stream  The input stream.
     * @param options The options used for loading image.
     * @return <c>true</c> if the specified stream can be loaded; otherwise, <c>false</c>.
     */

    public final boolean canLoad(ByteStreamWriter stream, LoadOptions options) {
        // A stream is accepted only if it starts with a JPEG header and contains an end-of-image
        // marker.
        return JpegReader.isJpegHeader(stream) && JpegReader.containsEoi(stream);
    }

    /**
     * Creates a loader instance.
     *
     * @return Returns an <see cref="ImageLoader"/> instance.
     */
    public final ImageLoader createLoader() {
        // The loader returned is a JpegLoader, to match the JPEG check in canLoad.
        return new JpegLoader();
    }
}
