/*
 * Maps each pixel of a region to its nearest palette color and hands the rewritten pixels to the
 * next sink, with no error diffusion. A dictionary remembers the output for each input color, so a
 * repeated color skips the nearest-color search. The cache belongs to the ditherer, so it lasts
 * across all dither calls.
 */
package com.belvovio.metadata.internal.imaging.core.lib.internal.dithering;

import com.belvovio.metadata.internal.imaging.core.lib.internal.raster.PixelSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.lib.system.collections.Generic.Dictionary;

public class CachedPaletteDitherer extends Ditherer {
    private final PixelSink sink;
    private final int[] paletteColors;
    /**
     * Keyed by the input color. The value is the final color after transparency mapping, so a
     * cache hit needs no further work.
     */
    private final Dictionary<Integer, Integer> colorCache = new Dictionary<Integer, Integer>();

    public CachedPaletteDitherer(int width, int height, ByteSink source, int bits, PixelSink sink, boolean useTransparency, int initialTransparent, int transparentReplacement) {
        super(width, height, bits, source.copy(), sink, useTransparency, initialTransparent, transparentReplacement, null);
        this.sink = sink;
        this.paletteColors = this.palette.getColors();
    }

    @Override
    public void dither(ByteSink region, int[] buffer, PixelBuffer descriptor, PixelBuffer destination) {
        final int totalPixels = region.getWidth() * region.getHeight();

        for (int index = 0; index < totalPixels; index++) {
            Integer paletteIndex;
            int originalColor = buffer[index];

            // Pixels equal to the transparent key keep their value and are never added to the
            // cache.
            if (this.useTransparency && originalColor == this.transparentKey) {
                continue;
            }

            if (this.colorCache.containsKey(originalColor)) {
                paletteIndex = this.colorCache.get_Item(originalColor);
                buffer[index] = paletteIndex;
                continue;
            }

            paletteIndex = this.colorIndexer.getNearestIndex(buffer[index]);
            // From here on the variable holds a palette color, not an index.
            paletteIndex = this.paletteColors[paletteIndex];
            paletteIndex = this.mapTransparent(paletteIndex);
            buffer[index] = paletteIndex;
            this.colorCache.set_Item(originalColor, paletteIndex);
        }

        // The buffer has been rewritten in place and is passed on unchanged in size.
        this.sink.dither(region.copy(), buffer, descriptor.copy(), destination.copy());
    }
}
