/*
 * Maps each pixel on its own to the nearest entry of the default palette for the bit depth, with
 * no error spread, then passes the region on. Results are cached per input colour when the memory
 * scope is not limited. Pixels are rewritten in the caller's array, and the same region and points
 * are forwarded to the next processor.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.dithering;

import com.belvovio.metadata.internal.pdf.action2.internal.colors.Point2;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixels.PixelLimits;

public class NearestColorDithering extends Dithering {
    private final int[] paletteArgb;
    private final IntIntDictionary colorCache = new IntIntDictionary();

    public NearestColorDithering(int width, int height, Rectangle2 bounds, int bpp, PixelProcessor next,
            boolean hasTransparentColor, int transparentColor, int replacementColor) {
        // A null palette always makes the base class choose the palette from bpp alone.
        super(width, height, bpp, bounds, next, hasTransparentColor, transparentColor, replacementColor, null);
        this.paletteArgb = this.palette.getArgb32Entries();
    }

    @Override
    public void process(Rectangle2 region, int[] pixels, Point2 firstPixel, Point2 lastPixel) {
        int numToProcess = region.getWidth() * region.getHeight();
        if ((PixelLimits.getMaxPixels() > 0) && (numToProcess > PixelLimits.getMaxPixels()))
            throw new OutOfMemoryError();
        // Limited memory scopes skip the cache and query the palette directly for every pixel.
        boolean hasCache = !getPixelFormat().isLimited();
        for (int i = 0; i < numToProcess; i++) {
            int colorValue = pixels[i];
            // Transparent pixels keep their exact value, and no cache entry is made for them.
            if (hasTransparentIndex && (colorValue == transparentColor))
                continue;
            if (hasCache) {
                // The cache is a field, so a colour mapped in one call is reused in later calls
                // without another palette search.
                if (colorCache.ContainsKey(colorValue)) {
                    pixels[i] = colorCache.get_Item(colorValue);
                } else {
                    int nearestIndex = colorMatcher.getNearestColorIndex(colorValue);
                    int color = paletteArgb[nearestIndex];
                    int transparent = mapTransparent(color);
                    pixels[i] = transparent;
                    colorCache.setValue(colorValue, transparent);
                }
            } else
                pixels[i] = mapTransparent(paletteArgb[palette.getNearestColorIndex(colorValue)]);
        }
        next.process(region, pixels, firstPixel, lastPixel);
    }
}
