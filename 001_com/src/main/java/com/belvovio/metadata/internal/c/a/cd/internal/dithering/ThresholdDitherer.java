/*
 * Maps each pixel of a block on its own to the nearest colour of the default palette for the bit
 * depth, with no error spread. It rewrites the buffer in place, then forwards the whole block to
 * the loader. Pixels equal to the transparent key are left as they are. Results are cached by
 * input colour in a dictionary that lasts across calls, so each distinct colour is matched once.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering;

import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

class ThresholdDitherer extends Ditherer {
    private final int[] paletteArgb;
    private final IPartialArgb32PixelLoader loader;
    private final Dictionary<Integer, Integer> colorCache = new Dictionary<Integer, Integer>();

    public ThresholdDitherer(int w,  int h, Rectangle bounds, int bitsPerPixel, IPartialArgb32PixelLoader loader,
                             boolean transparencyEnabled,  int transparentColor,  int replacementColor) {
        super(w, h, bitsPerPixel, bounds.Clone(), loader, transparencyEnabled, transparentColor, replacementColor, null);
        this.loader = loader;
        this.paletteArgb = palette.getArgb32Entries();
    }

    @Override
    public void process(Rectangle bounds, int[] buffer, Point startPoint, Point endPoint) {
        int totalPixels = bounds.getWidth() * bounds.getHeight();
        for (int i = 0; i < totalPixels; i++) {
            int colorToProcess = buffer[i];

            if (this.transparencyEnabled) {
                if (colorToProcess == this.transparentKey) {
                    continue;
                }
            }

            // The cache is keyed by the original colour, which is read before buffer[i] is
            // overwritten.
            if (this.colorCache.containsKey(colorToProcess)) {
                buffer[i] = this.colorCache.get_Item(colorToProcess).intValue();
                continue;
            }

            int nearestIndex = this.paletteMatcher.getNearestColorIndex(buffer[i]);
            int mappedColor = this.mapTransparent(this.paletteArgb[nearestIndex]);
            buffer[i] = mappedColor;
            this.colorCache.set_Item(colorToProcess, mappedColor);
        }
        // The block goes on with its original bounds and points.
        loader.process(bounds.Clone(), buffer, startPoint.Clone(), endPoint.Clone());
    }
}
