/*
 * Base class for the bounds scanners. It holds the image source and the background ARGB value that
 * scanning treats as empty, and subclasses supply hasBounds, apply and reset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;

abstract class PixelBoundsScanner implements FillRenderer {
    protected final ImageSource source;
    protected final int background;

    protected PixelBoundsScanner(ImageSource source, int background) {
        this.source = source;
        this.background = background;
    }

    abstract boolean hasBounds();

    @Override
    public abstract void apply(Rectangle2 rect);

    abstract void reset();
}
