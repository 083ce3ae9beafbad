/*
 * Turns pixels black or white by comparing their luminance with a stored threshold, always keeping
 * alpha. process runs thresholdPixels in place on every span's pixel array. finish applies the
 * same rule to the target's palette entries and installs a new ColorPalette built from them.
 * Subclasses can change the threshold with setThreshold before process runs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.ColorPalette;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.codec2.ColorSpan;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.delegates.Accessor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.processing.PixelFilterBase;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

public class ThresholdFilter extends PixelFilterBase {
    /**
     * Compared as an unsigned value from 0 to 255, so a byte of -1 means 255.
     */
    private byte threshold;

    public ThresholdFilter(ColorTarget target, Rectangle bounds, byte threshold) {
        super(target, bounds);
        this.threshold = threshold;
    }

    protected byte getThreshold() {
        return this.threshold;
    }

    protected void setThreshold(byte value) {
        this.threshold = value;
    }

    @Override
    protected void process(Accessor.ValueGetter<IGenericEnumerable<ColorSpan>> colorValueGetter) {
        Iterator buffers = colorValueGetter.getValue().iterator();
        try {
            while (buffers.hasNext()) {
                thresholdPixels(((ColorSpan) buffers.next()).getPixels(), this.threshold);
            }
        } finally {
            if (TypeConverter.typeIs(buffers, Disposable.class)) {
                ((Disposable) buffers).dispose();
            }
        }
    }

    @Override
    protected void finish() {
        IColorPalette palette = this.getTarget().getPalette();
        if (palette != null) {
            int[] paletteData = palette.getArgb32Entries();
            // Palette entries are mapped by the same rule as pixels, and the mapped array becomes
            // the target's new palette.
            thresholdPixels(paletteData, this.getThreshold());
            this.getTarget().setPalette(new ColorPalette(paletteData));
        }
    }

    // Sets pixels whose luminance is above the threshold to white and the rest to black, keeping alpha.
    private static void thresholdPixels(int[] pixels, byte threshold) {
        int index = 0;

        for (int length = pixels.length; index < length; ++index) {
            int color = pixels[index];
            byte elementB = (byte) (TypeConverter.castToByte(0.2126D * (double) (color >> 16 & 255) + 0.7152D * (double) (color >> 8 & 255) + 0.0722D * (double) (color & 255)) & 255);
            // Unsigned comparison. Example: with threshold 128, 0x80C8C8C8 (luminance 200) becomes
            // 0x80FFFFFF, while luminance 100 becomes 0x80000000. A luminance equal to the
            // threshold goes black.
            if ((elementB & 255) > (threshold & 255)) {
                pixels[index] = color | 0xffffff;
            } else {
                pixels[index] = color & ~0xffffff;
            }
        }
    }
}
