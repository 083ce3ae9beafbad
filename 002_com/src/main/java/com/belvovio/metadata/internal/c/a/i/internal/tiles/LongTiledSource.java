/*
 * Tiled raster source for 64-bit pixels, backed by a LongPixelBuffer and read through
 * LongPixelRenderer. It also implements TileArray.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiles;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.Brush;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.TileArray;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.RegionHelper;

public final class LongTiledSource extends TiledRasterSource implements TileArray {
    public LongTiledSource(
            int width,
            int height,
            ColorMap palette,
            ImageOptions source) {
        super(width, height, palette, source, 64);
    }

    //region Pixel stream rendering

    @Override
    public void renderInts(Rectangle2 rect, int[] pixels) {
        // Pixels are handed out only as longs, so int rendering is refused.
        throw new NotSupportedException();
    }

    @Override
    public void renderLongs(Rectangle2 rect, long[] pixels) {
        // Each call builds a new renderer over the shared buffer and copies rect into pixels.
        new LongPixelRenderer(false, (LongPixelBuffer) this.getBuffer()).readPixels(rect, pixels);
    }

    //endregion

    @Override
    public Brush getRegion(AlphaImage owner) {
        // A whole-image region reuses this source and records owner weakly for render. A partial
        // region gets a LongRegionSource that shares the same buffer.
        if (RegionHelper.isWholeImage(owner)) {
            this.setOwner(owner);
            return this;
        } else {
            return new LongRegionSource((LongPixelBuffer) this.getBuffer(), owner);
        }
    }

    @Override
    protected PixelRenderer createRenderer(boolean isLongSink, CachedPixelBuffer buffer) {
        return new LongPixelRenderer(isLongSink, (LongPixelBuffer) buffer);
    }

    @Override
    protected CachedPixelBuffer createBuffer(int width, int height, ImageOptions source, ColorMap palette) {
        // Called from the TiledRasterSource constructor, so it depends only on its arguments.
        // ensureLoaded runs last, after the palette is in place.
        LongPixelBuffer buffer = new LongPixelBuffer(width, height, source);
        buffer.setPalette(palette);
        buffer.ensureLoaded();
        return buffer;
    }
}
