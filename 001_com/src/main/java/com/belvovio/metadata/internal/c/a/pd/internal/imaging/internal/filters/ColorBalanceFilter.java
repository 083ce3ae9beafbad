/*
 * Applies ColorBalance.adjust with one fixed level to the pixels of every frame in process. finish
 * then applies the same adjustment to the colour table of a paletted image. Both steps change
 * values in place, so for a paletted image the palette and the pixel data are both run through the
 * same level.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FrameItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions.Func0Result;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.processing.ImageFilterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.ColorBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class ColorBalanceFilter extends ImageFilterBase {
    /**
     * Passed unchanged to every ColorBalance.adjust call.
     */
    private final int level;

    public ColorBalanceFilter(ImageSource source, Rectangle2 rect, int level) {
        super(source, rect);

        this.level = level;
    }

    @Override
    protected void process(Func0Result<Enumerable<FrameItem>> items) {
        Iterator enumerator = items.get().iterator();
        try {
            while (enumerator.hasNext()) {
                // Each frame's pixel array is adjusted in place, so no result needs to be written
                // back.
                ColorBalance.adjust(((FrameItem) enumerator.next()).getPixels(), this.level);
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    protected void finish() {
        // Without a palette there is nothing more to adjust.
        Palette palette = this.getImage().getPalette();
        if (palette != null) {
            // The entries are adjusted as a plain ARGB array and then installed as a new
            // ArgbPalette, because the palette is replaced rather than changed.
            int[] colorTable = palette.getArgb32Entries();
            ColorBalance.adjust(colorTable, this.level);
            this.getImage().setPalette(new ArgbPalette(colorTable));
        }
    }
}
