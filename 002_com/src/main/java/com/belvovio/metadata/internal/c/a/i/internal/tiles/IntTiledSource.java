/*
 * Tiled raster source for 32-bit pixels, backed by an IntPixelBuffer and read through
 * IntPixelRenderer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiles;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.Brush;
import com.belvovio.metadata.internal.imaging.raster.core.internal.pixels.RegionHelper;

public class IntTiledSource extends TiledRasterSource {
    public IntTiledSource(int width, int height, ColorMap palette, ImageOptions source) {
        super(width, height, palette, source, 32);
    }

    @Override
    public void renderInts(Rectangle2 rect, int[] pixels) {
        // Each call builds a new int renderer over the shared buffer and copies rect into pixels.
        new IntPixelRenderer(false, (IntPixelBuffer) this.getBuffer()).readPixels(rect, pixels);
    }

    @Override
    public Brush getRegion(AlphaImage owner) {
        // A region covering the whole image is served by this source itself, which records owner
        // for later rendering. Any other region gets an IntRegionSource over the same buffer.
        if (RegionHelper.isWholeImage(owner)) {
            this.setOwner(owner);
            return this;
        } else {
            return new IntRegionSource((IntPixelBuffer) this.getBuffer(), owner);
        }
    }

    @Override
    protected PixelRenderer createRenderer(boolean isLongSink, CachedPixelBuffer buffer) {
        return new IntPixelRenderer(isLongSink, (IntPixelBuffer) buffer);
    }

    @Override
    protected CachedPixelBuffer createBuffer(
            int width,
            int height,
            ImageOptions source,
            ColorMap imageDataParser) {
        // Runs from the base constructor. The palette is set before ensureLoaded chooses and
        // creates the store.
        IntPixelBuffer buffer = new IntPixelBuffer(width, height, source);
        buffer.setPalette(imageDataParser);
        buffer.ensureLoaded();
        return buffer;
    }
}
