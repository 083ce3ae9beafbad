/*
 * Decides whether a stream holds a TIFF that this loader can read, and supplies the loader used to
 * read it. canLoad tries to build a TIFF data source from the stream. It treats a null source or
 * an ImageLoadException as a no, and it puts the stream back at the position it had before the
 * check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff5;

import com.belvovio.metadata.internal.c.a.pd.internal.loaderrors.ImageLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ImageLoaderDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.TiffDataSource;

public class TiffFormatDetector implements ImageLoaderDescriptor {
    @Override
    public long getSupportedFormat() {
        return 32L;
    }

    @Override
    public boolean canLoad(StreamContainer stream, LoadOptions options) {
        boolean result = false;
        try {
            // The stream position is saved and restored so detection does not consume input, also
            // when detection throws.
            long position = stream.getStream().getPosition();
            try {
                // Exceptions other than ImageLoadException are not caught here, so they reach the
                // caller after the position has been restored.
                TiffDataSource header = ExifParser.createDataSource(stream, false);

                result = (header != null);
            } finally {
                stream.getStream().setPosition(position);
            }
        } catch (ImageLoadException ex) {
            //Unable to load this tiff image properly
            result = false;
        }

        return result;

    }

    @Override
    public ImageLoader createInstance() { return new TiffLoader(); }
}
