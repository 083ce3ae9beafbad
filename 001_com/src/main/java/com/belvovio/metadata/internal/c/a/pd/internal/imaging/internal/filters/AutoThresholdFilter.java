/*
 * Chooses a single global threshold from a luminance histogram of the whole region, then binarises
 * with the inherited ThresholdFilter logic. process calls the frame supplier twice: once to build
 * the histogram and once, through super.process, to apply the threshold, so the threshold is fixed
 * before any pixel changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FrameItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func0Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.ColorBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class AutoThresholdFilter extends ThresholdFilter {
    public AutoThresholdFilter(ImageSource source, Rectangle2 rect) {
        // The threshold of 0 given here is replaced in process before it is used.
        super(source, rect.Clone(), (byte) 0);
    }

    @Override
    protected boolean requiresCopy() {
        return true;
    }

    @Override
    protected void process(Func0Result<Enumerable<FrameItem>> items) {
        // The threshold must be set before super.process runs, because
        // ThresholdFilter.applyThreshold reads it for each frame and for the palette in finish.
        this.setThreshold(AutoThresholdFilter.computeThreshold(items));

        super.process(items);
    }

    private static byte computeThreshold(Func0Result<Enumerable<FrameItem>> items) {
        int[] histogram = new int[256];
        int pixelCount = 0;
        Iterator enumerator = items.get().iterator();
        try {
            while (enumerator.hasNext()) {
                FrameItem frame = (FrameItem) enumerator.next();
                for (int pixel : frame.getPixels()) {
                    // Luma uses the BT.709 weights, which sum to 1, so y stays within 0..255 for
                    // any pixel and indexes the 256-bin histogram. Alpha is ignored.
                    double y = (0.2126 * (((pixel & 0x00ff0000) >> 16) & 0xff)) + (0.7152 * (((pixel & 0x0000ff00) >> 8) & 0xff)) + (0.0722 * (pixel & 0xff));
                    histogram[ValueConverter.doubleToInt(y)] += 1;
                }

                pixelCount += frame.getPixels().length;
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // The histogram and the total pixel count are passed to ColorBalance.findThreshold, which
        // returns the byte used as the threshold.
        return ColorBalance.findThreshold(histogram, pixelCount);
    }
}
