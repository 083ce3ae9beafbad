/*
 * Adapts a WebPPixelSource to the RawDataSource interface: raw-byte loads are forwarded unchanged,
 * and ARGB loads become one processor call for the whole rectangle. It reports raw data as
 * unavailable and returns null settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RawDataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.formats.WebPPixelSource;

public class RawDataDelegate implements RawDataSource {
    private final WebPPixelSource pixelSource;
    /**
     * Starts false and nothing in this class changes it, so isRawDataAvailable always returns
     * false.
     */
    private boolean rawDataAvailable = false;

    public RawDataDelegate(WebPPixelSource pixelSource) {
        this.pixelSource = pixelSource;
    }

    @Override
    public boolean isRawDataAvailable() {
        return this.rawDataAvailable;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        // Callers get null here rather than the NotSupportedException thrown by the other sources.
        return null;
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings,
                            BytePixelProcessor pixels) {
        this.pixelSource.loadRawData(rectangle, rawDataSettings, pixels);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixels) {
        // The whole rectangle is loaded into one array and handed over in a single call, bounded
        // by its top-left and (right, bottom) points.
        pixels.process(rectangle, this.pixelSource.loadArgb32Pixels(rectangle), rectangle.getLocation(),
                new Point2(rectangle.getRight(), rectangle.getBottom()));
    }
}
