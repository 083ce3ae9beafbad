/*
 * Binarises pixels by luminance against a byte threshold. Pixels brighter than the threshold get
 * white RGB and the rest black, with alpha kept. process rewrites each frame's pixels in place,
 * and finish rewrites a paletted image's colour table the same way, so pixels and palette stay
 * consistent. Subclasses can change the threshold through setThreshold before process runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FrameItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func0Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ImageFilterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ThresholdFilter extends ImageFilterBase {
    /**
     * Read as unsigned 0..255 when compared.
     */
    private byte threshold;

    public ThresholdFilter(ImageSource source, Rectangle2 rect, byte threshold) {
        super(source, rect);

        this.threshold = threshold;
    }

    /**
     * Must be called before process to affect the pixels, since both process and finish read the
     * field.
     */
    protected void setThreshold(byte threshold) {
        this.threshold = threshold;
    }

    @Override
    protected void process(Func0Result<Enumerable<FrameItem>> items) {
        Iterator enumerator = items.get().iterator();
        try {
            while (enumerator.hasNext()) {
                ThresholdFilter.applyThreshold(((FrameItem) enumerator.next()).getPixels(), this.threshold);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    protected void finish() {
        Palette palette = this.getImage().getPalette();
        if (palette != null) {
            int[] colorTable = palette.getArgb32Entries();
            ThresholdFilter.applyThreshold(colorTable, this.threshold);
            this.getImage().setPalette(new ArgbPalette(colorTable));
        }
    }

    /**
     * Rewrites each entry in place, so the same routine serves frame pixels and palette entries.
     */
    private static void applyThreshold(int[] colorTable, byte threshold) {
        for (int i = 0, length = colorTable.length; i < length; i++) {
            int pixel = colorTable[i];
            // BT.709 luma of the RGB channels. Alpha plays no part in the decision.
            double y = (0.2126 * (((pixel & 0x00ff0000) >> 16) & 0xff)) + (0.7152 * (((pixel & 0x0000ff00) >> 8) & 0xff)) + (0.0722 * (pixel & 0xff));
            int r = ValueConverter.doubleToByteMasked(y);
            // Both sides are compared unsigned, so a threshold byte of -1 means 255 and no pixel
            // can pass. Example: a grey of 128 with threshold 100 becomes white.
            if ((r & 0xff) > (threshold & 0xff)) {
                // Setting the low 24 bits gives white and clearing them gives black. Both keep the
                // original alpha byte.
                colorTable[i] = pixel | 0x00ffffff;
            } else {
                colorTable[i] = pixel & 0xff000000;
            }
        }
    }
}
