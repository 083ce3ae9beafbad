/*
 * Exposes a still raster image as a RawDataSource that can supply only ARGB pixels. An ARGB
 * request loads the whole region from the wrapped ImageSource in one call. It passes that data to
 * the processor with the region's top-left and (right, bottom) corners. Raw bytes are not offered:
 * the availability check returns false, and both the settings getter and the raw loader throw
 * NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RawDataSource;

public class StaticImageSource implements RawDataSource {
    private final ImageSource rasterSource;

    public StaticImageSource(ImageSource rasterSource) {
        this.rasterSource = rasterSource;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // no raw data
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        // no raw data
        throw new NotSupportedException();
    }


    @Override
    public void loadPartialArgb32Pixels(Rectangle2 region, PixelProcessor pixels) {
        Point2 leftTop = new Point2(region.getLeft(), region.getTop());
        Point2 rightBottom = new Point2(region.getRight(), region.getBottom());
        // With a null source the method returns without calling the processor, so the caller gets
        // neither pixels nor an error.
        if (rasterSource != null) {
            pixels.process(region, rasterSource.loadArgb32Pixels(region), leftTop, rightBottom);
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings,
                                  BytePixelProcessor pixels) {
        // no raw data
        throw new NotSupportedException();
    }
}
