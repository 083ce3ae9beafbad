/*
 * Adapts a RasterSource into a SourceProvider and passes it to SourceConverters.wrap with the
 * requested color type, producing a ConvertedSource. Both factories return null, not a wrapper,
 * when no raster source is reachable.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster2;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.codec2.RasterSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.conversion.SourceProvider;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.conversion.ConvertedSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.conversion.SourceConverters;

public final class ImageDataWrapper implements SourceProvider {

    /**
     * Set once by the private constructor; instances come only from the two factories.
     */
    private final RasterSource source;

    private ImageDataWrapper(RasterSource source) {
        this.source = source;
    }

    @Override
    public RasterSource getSource() {
        return this.source;
    }

    public static ConvertedSource create(int colorType, RasterSource source) {
        if (source == null) {
            return null;
        }

        return SourceConverters.wrap(colorType, new ImageDataWrapper(source));
    }

    public static ConvertedSource createFrom(int colorType, ConvertedSource imageDataSource) {
        // A null converted source, or one with no origin, yields null.
        if (imageDataSource == null || imageDataSource.getOrigin() == null) {
            return null;
        }

        // The wrapper is built from the origin's raster source, not from imageDataSource itself.
        return SourceConverters.wrap(colorType, new ImageDataWrapper(imageDataSource.getOrigin().getRasterSource()));

    }
}
