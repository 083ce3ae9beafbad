/*
 * Applies red, green and blue levels to an image through ColorBalance.apply. It adjusts the pixels
 * of every frame and, when the image has a palette, the palette entries as well. The boundary
 * rectangle is cloned before it is passed to the base filter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.ColorBalance;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p3.ImageFilterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FrameItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArgbPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Iterator;

public class ColorBalanceFilter extends ImageFilterBase {
    private final float redLevel;
    private final float greenLevel;
    private final float blueLevel;

    public ColorBalanceFilter(ImageSource image, Rectangle2 boundary, float redLevel, float greenLevel, float blueLevel) {
        super(image, boundary.Clone());
        this.blueLevel = blueLevel;
        this.greenLevel = greenLevel;
        this.redLevel = redLevel;
    }

    @Override
    protected void applyToFrames(Functions.Func0Result<Enumerable<FrameItem>> frames) {
        // The frame sequence is fetched once. The finally block disposes the iterator if it is
        // Disposable, even when adjusting a frame throws.
        Iterator<FrameItem> f = frames.get().iterator();

        try {
            while (f.hasNext()) {
                FrameItem frame = (FrameItem) f.next();
                ColorBalance.apply(frame.getPixels(), redLevel, greenLevel, blueLevel);
            }
        } finally {
            if (TypeCast.isEnumeratorOf(f, Disposable.class)) {
                ((Disposable) f).dispose();
            }

        }

    }

    @Override
    protected void applyToPalette() {
        Palette palette = getImage().getPalette();
        // A null palette skips this step. Otherwise the adjusted ARGB entries are set back as a
        // new ArgbPalette, since the array is changed in place.
        if (palette != null) {
            int[] colors = palette.getArgb32Entries();
            ColorBalance.apply(colors, redLevel, greenLevel, blueLevel);
            getImage().setPalette(new ArgbPalette(colors));
        }
    }
}
