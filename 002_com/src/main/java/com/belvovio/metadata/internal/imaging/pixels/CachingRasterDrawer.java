/*
 * Draws one processed region like the plain raster drawer, but between writing the bitmap into the
 * output pixels and rendering, it looks up the raster's cache entry and lets it act on the
 * region's pixels.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.imaging.engine.core.RasterSource;
import com.belvovio.metadata.internal.imaging.engine.core.Rectangle;
import com.belvovio.metadata.internal.imaging.engine.core.internal.caching.CacheEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.RasterImage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.imageio.PixelWriter;

public class CachingRasterDrawer extends RasterDrawerBase {
    public CachingRasterDrawer(RasterSource image) {
        super(image);
    }

    @Override
    public void drawRegion(Rectangle rect, RasterImage img, int[] out) {
        beginRegion(rect);
        bindPixels(out);
        PixelWriter.write(img, out, new Rectangle(0, 0, rect.getWidth(), rect.getHeight()));
        int salt = this.raster.hashCode() ^ ProcessorCache.salt.hashCode();
        // The key is the raster's hash XOR the shared ProcessorCache salt, the same expression the
        // pixel processors use for their source; the returned entry is applied without a null
        // check.
        CacheEntry item = ProcessorCache.getCache(this.raster, salt);
        item.apply(rect, out);
        ImageRenderer.render(rect, this, this.raster);
    }
}
