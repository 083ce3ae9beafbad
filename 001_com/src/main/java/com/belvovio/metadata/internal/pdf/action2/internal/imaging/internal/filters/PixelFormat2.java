/*
 * Base pixel source that stores a memory scope under the name pixel format and derives byte counts
 * from the subclass's bytes per pixel. For example, 4 bytes per pixel over a 100×10 region gives
 * 400 bytes per row and 4000 for the region.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixels.PixelSource2;

public abstract class PixelFormat2 implements PixelSource2 {
    private MemoryScope pixelFormat;

    protected PixelFormat2() {
    }

    protected PixelFormat2(MemoryScope format) {
        this.pixelFormat = format;
    }

    @Override
    public final MemoryScope getPixelFormat() {
        // With the no-argument constructor, this stays null until setPixelFormat is called; unlike
        // Dithering, there is no fallback scope.
        return pixelFormat;
    }

    @Override
    public final void setPixelFormat(MemoryScope value) {
        pixelFormat = value;
    }

    @Override
    public abstract void fillRegion(Rectangle2 region);

    @Override
    public abstract long getBytesPerPixel();

    @Override
    public final long getRowBytes(Rectangle2 region) {
        return getBytesPerPixel() * region.getWidth();
    }

    @Override
    public final long getRegionBytes(Rectangle2 region) {
        return getRowBytes(region) * region.getHeight();
    }
}
