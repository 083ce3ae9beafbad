/*
 * Fills a rectangle of an image writer with values computed per pixel from fill settings and from
 * the size of the bounds given at construction. The constructor builds the helper once. The fill
 * method then asks it for the value at each column and row of the requested bounds, collects the
 * values in a row-major array and writes that array to the target in a single call.
 */
package com.belvovio.metadata.internal.psd.internal.fillsettings;

import com.belvovio.metadata.internal.codecs.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.pixels.PixelProcessor;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.pixels.ImageWriter2;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.fillsettings.FillSettings;

public class GradientFillOperation implements PixelProcessor {
    private final ImageWriter2 target;
    private Dimensions interpolator;

    public GradientFillOperation(ImageWriter2 target, Rectangle2 bounds, FillSettings fillSettings) {
        this.target = target;
        this.interpolator = new Dimensions(fillSettings, bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public final void fill(Rectangle2 bounds) {
        int[] pixels = new int[bounds.getHeight() * bounds.getWidth()];
        for (int row = 0; row < bounds.getHeight(); row++) {
            for (int column = 0; column < bounds.getWidth(); column++) {
                // Row-major index relative to the requested bounds: with a width of 10, column 3
                // of row 2 lands at index 23.
                pixels[(row * bounds.getWidth()) + column] = this.interpolator.valueAt(column, row);
            }
        }

        this.target.writePixels(bounds, pixels);
    }
}
