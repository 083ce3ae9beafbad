/*
 * Holds the colour models, hints and flags shared by the blend contexts that extend it, each of
 * which supplies compose. The constructor reads preserveAlpha from the Metafile.FORMAT_HINT_KEY
 * hint and defaults it to false when hints are null or the value is not a Boolean.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import com.belvovio.metadata.internal.c.a.e.internal.metafile.Metafile;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public abstract class BaseCompositeContext implements CompositeContext {

    BaseCompositeContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        this.srcModel = srcColorModel;
        this.dstModel = dstColorModel;
        this.hints = hints;
        if (hints != null) {
            Object val = hints.get(Metafile.FORMAT_HINT_KEY);
            if (val != null && val instanceof Boolean) preserveAlpha = (Boolean) val;
            else preserveAlpha = false;
        } else preserveAlpha = false;
    }

    @Override
    public void dispose() {
    }

    ColorModel srcModel;
    ColorModel dstModel;
    RenderingHints hints;
    boolean preserveAlpha;

    /**
     * The AND and OR contexts treat a destination alpha at or below 25 as nearly transparent.
     */
    final int alphaThreshold = 25;
}
