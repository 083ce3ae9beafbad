/*
 * Describes the TIFF loader to the codec layer. It reports a fixed header size and decides whether
 * a stream can be loaded by trying to read it with TiffExifReader. It also hands out a fresh
 * TiffImageLoader that does the actual decoding.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.jpegloader;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoadedImage;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LoaderDescriptor;

public class TiffFormat implements LoaderDescriptor {
    @Override
    public long getHeaderSize() {
        return 32L;
    }

    @Override
    public boolean canLoad(StreamContainer streamContainer, ColorMap colorMap) {
        boolean result = false;
        try {
            // The position is put back after the probe so that loading starts from the
            // same point.
            long position = streamContainer.getStream().getPosition();
            try {
                // A non-null reader counts as a match; an ImageLoadException thrown by the probe
                // is caught below and turns the answer into false instead of propagating.
                if (TiffExifReader.readFromStream(streamContainer, false) != null) {
                    result = true;
                }
            } finally {
                streamContainer.getStream().setPosition(position);
            }
        } catch (ImageLoadException e) {
            result = false;
        }
        return result;
    }

    @Override
    public LoadedImage createLoader() {
        return new TiffImageLoader();
    }
}
