/*
 * Java2D composite-context base that keeps the source and destination color models and the
 * rendering hints. It derives an anti-alias flag from the hint stored under
 * Metafile.BOOLEAN_HINT_KEY. dispose releases nothing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

abstract class BlendContextBase implements CompositeContext {
    ColorModel srcColorModel;
    ColorModel dstColorModel;
    RenderingHints renderingHints;
    boolean antiAliased;
    final int typeCode = 25;

    BlendContextBase(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        this.srcColorModel = srcColorModel;
        this.dstColorModel = dstColorModel;
        this.renderingHints = hints;
        if (hints != null) {
            // Only a Boolean value under this key sets the flag; a missing hint map, a missing key
            // or a value of another type leaves it false.
            Object nap = hints.get(Metafile.BOOLEAN_HINT_KEY);
            if ((nap != null) && (nap instanceof Boolean)) {
                antiAliased = (Boolean) nap;
            } else {
                antiAliased = false;
            }
        } else {
            antiAliased = false;
        }
    }

    @Override
    public void dispose() {
    }
}
